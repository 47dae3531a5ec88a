package edu.raldalor.cs.mir.prototypes.composer;

import edu.raldalor.cs.mir.prototypes.feature.IFeature;

import java.util.List;

/**
 * A composer that combines multiple feature result lists into one result.
 */
public interface IComposer {
    /**
     * Applies the composer to the given objects.
     * 
     * @param objects
     *            a {@link java.util.List} object.
     * @return a {@link edu.raldalor.cs.mir.prototypes.composer.ICompose} object.
     */
    ICompose apply(List<? extends List<? extends IFeature>> objects);

    /**
     * Returns the name of the composer.
     * 
     * @return a {@link java.lang.String} object.
     */
    String getName();
}
