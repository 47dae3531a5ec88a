package edu.raldalor.cs.mir.prototypes.composer;

/**
 * Base class for the results produced by a composer.
 */
public abstract class AbstractCompose implements ICompose {

}
