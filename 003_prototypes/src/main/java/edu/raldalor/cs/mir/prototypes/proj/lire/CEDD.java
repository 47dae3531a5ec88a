package edu.raldalor.cs.mir.prototypes.proj.lire;

/**
 * Projects an Image to its LIRE CEDD feature.
 */
public class CEDD extends LireProjAdaptor {

	private static final long serialVersionUID = 1L;

	public CEDD(int width, int height) {
		super("CEDD", width, height);
	}
}
