/*
 * Declares a trainer: apply builds an IModel from lists of features, getName labels it, and
 * instances are serializable and carry S3 config accessors.
 */
package edu.raldalor.cs.mir.prototypes.train;

import edu.raldalor.cs.mir.prototypes.feature.AWSS3Source;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.model.IModel;

import java.io.Serializable;
import java.util.List;

public interface ITrain extends AWSS3Source, Serializable {
	public IModel apply(List<? extends List<? extends IFeature>> qs);
	public String getName();
}
