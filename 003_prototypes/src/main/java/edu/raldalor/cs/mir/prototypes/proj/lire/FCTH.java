package edu.raldalor.cs.mir.prototypes.proj.lire;

/**
 * Projects an Image to its LIRE FCTH feature.
 */
public class FCTH extends LireProjAdaptor {

	private static final long serialVersionUID = 1L;

	public FCTH(int width, int height) {
		super("FCTH", width, height);
	}
}
