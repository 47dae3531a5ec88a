package edu.raldalor.cs.mir.prototypes.proj;

/**
 * TF-IDF text projector.  
 *
 */
public class TF_IDF extends TextProjAdaptor {
	/**
	 * Serial version id
	 */
	private static final long 	serialVersionUID = 1L;
	
	/* 
	 * (non-Javadoc)
	 * @see edu.raldalor.cs.mir.prototypes.proj.IProj#getName()
	 */
	@Override
	public String getName() {
		// apply is inherited from TextProjAdaptor; only the name differs.
		return "TF-IDF projector";
	}

}
