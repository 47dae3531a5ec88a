package edu.raldalor.cs.mir.prototypes.composer;

import java.util.List;

/**
 * Base class for composers that combine result lists using one weight per list.
 */
public abstract class AbstractWeightedComposer implements IComposer {
    protected List<Double> weights;

    /**
     * @param weights
     *            a {@link java.util.List} object.
     */
    public AbstractWeightedComposer(List<Double> weights) {
        // The list is kept, not copied; subclasses pair weight i with input list i.
        this.weights = weights;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getName() {
        return "Weighted Composer";
    }

}
