/*
 * Mutable pair of `IndentedElement` references, one previous and one next, with plain getters and
 * setters and no linking logic of its own.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class Link2 {

    private IndentedElement prev;

    private IndentedElement next;

    Link2(IndentedElement prev, IndentedElement next) {
        this.prev = prev;
        this.next = next;
    }

    IndentedElement getPrev() {
        return prev;
    }

    void setPrev(IndentedElement prev) {
        this.prev = prev;
    }

    IndentedElement getNext() {
        return next;
    }

    void setNext(IndentedElement next) {
        this.next = next;
    }

}
