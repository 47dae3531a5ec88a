package edu.raldalor.cs.mir.prototypes.composer;

/**
 * Marker for the result produced by a composer.
 */
public interface ICompose {

}
