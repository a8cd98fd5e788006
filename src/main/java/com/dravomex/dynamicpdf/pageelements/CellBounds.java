package com.dravomex.dynamicpdf.pageelements;

/**
 * Four BoxBorder references kept in constructor order. Nothing is copied or defaulted, so a null
 * argument stays null. Getters return the same instances, and each setter replaces only one of
 * them.
 */
class CellBounds {

    private BoxBorder first;
    private BoxBorder second;
    private BoxBorder third;
    private BoxBorder fourth;

    CellBounds(BoxBorder first, BoxBorder second, BoxBorder third, BoxBorder fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * @return the first
     */
    public BoxBorder getFirst() {
        return this.first;
    }

    /**
     * @param first the first to set
     */
    public void setFirst(BoxBorder first) {
        this.first = first;
    }

    /**
     * @return the second
     */
    public BoxBorder getSecond() {
        return this.second;
    }

    /**
     * @param second the second to set
     */
    public void setSecond(BoxBorder second) {
        this.second = second;
    }

    /**
     * @return the third
     */
    public BoxBorder getThird() {
        return this.third;
    }

    /**
     * @param third the third to set
     */
    public void setThird(BoxBorder third) {
        this.third = third;
    }

    /**
     * @return the fourth
     */
    public BoxBorder getFourth() {
        return this.fourth;
    }

    /**
     * @param fourth the fourth to set
     */
    public void setFourth(BoxBorder fourth) {
        this.fourth = fourth;
    }
}
