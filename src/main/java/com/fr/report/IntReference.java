package com.fr.report;

/**
 * 可以改变的int, 用于在对象之间共享一个计数.
 */
public class IntReference {
    private int i;

    public IntReference() {
        this(0);
    }

    public IntReference(int i) {
        this.i = i;
    }

    public int getI() {
        return this.i;
    }

    public void setI(int i) {
        this.i = i;
    }
}
