package edu.raldalor.cs.mir.prototypes.utils;

/**
 * Tells which file name separator the paths of this host use.
 */
public class OSChecker {

	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}
}
