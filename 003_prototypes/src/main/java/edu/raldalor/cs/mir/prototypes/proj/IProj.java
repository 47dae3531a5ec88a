package edu.raldalor.cs.mir.prototypes.proj;

import edu.raldalor.cs.mir.prototypes.feature.AWSS3Source;
import edu.raldalor.cs.mir.prototypes.feature.IFeature;
import edu.raldalor.cs.mir.prototypes.index.IIndex;
import edu.raldalor.cs.mir.prototypes.model.IModel;

import java.io.Serializable;

/**
 * Interface that all prjectors should implement. 
 * Pipes work with an IProj instance, not its concrete implementations.   
 *
 */
public interface IProj extends AWSS3Source, Serializable {

	/**
	 * Processes the parameter and returns a possible different structure
	 * 
	 * @param f
	 * @return
	 */
	public IFeature apply(IFeature f);

	/**
	 * Returns the name of the projector
	 * 
	 * @return
	 */
	public String getName();
	
	/**
	 * Sets the index to the necessary projectors
	 * 
	 * @param index
	 */
	public void setIndex(IIndex index);
	
	/**
	 * Sets the model to the necessary projectors
	 * 
	 * @param model
	 */
	public void setModel(IModel model);
}
