/*
 * Marker type for models; it adds only Serializable.
 */
package edu.raldalor.cs.mir.prototypes.model;

import java.io.Serializable;

public interface IModel extends Serializable {

}
