package com.dravomex.dynamicpdf;

/**
 * An abstract base class for all Actions assigned to Outline elements. 
 *
 */

public abstract class OutlineAnnotationAction extends Action
{
    // Instance Variables
    private OutlineAnnotationAction nextAction;

    /**
     * Allows the StructureElement with which the Action is associated to perform a chain of Actions when triggered.
     *
     * @return An OutlineAnnotationAction. 
     */
    public OutlineAnnotationAction getNextAction()
    {
        return nextAction;
    }

    /**
     * Allows the StructureElement with which the Action is associated to perform a chain of Actions when triggered.
     *
     * @param action The next OutlineAnnotationAction
     */
    public void setNextAction(OutlineAnnotationAction action)
    {
        nextAction = action;
    }
}
