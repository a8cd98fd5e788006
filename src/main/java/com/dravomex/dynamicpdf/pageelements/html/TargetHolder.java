/*
 * Mutable holder for one IndentedElement, which setTarget can replace; the constructor stores its
 * argument as given.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class TargetHolder
{
    private IndentedElement target;

    public TargetHolder(IndentedElement obj)
    {
        this.target = obj;
    }

    public IndentedElement getTarget()
    {
        return target;
    }

    public void setTarget(IndentedElement value)
    {
        target = value;
    }
}
