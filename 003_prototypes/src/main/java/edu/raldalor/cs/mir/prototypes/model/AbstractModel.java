/*
 * Shared base for models, fixing the serialization version at 1.
 */
package edu.raldalor.cs.mir.prototypes.model;

public abstract class AbstractModel implements IModel {
	private static final long serialVersionUID = 1L;
}
