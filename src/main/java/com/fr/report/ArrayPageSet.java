package com.fr.report;

/**
 * 由报表页数组组成的PageSet.
 */
public class ArrayPageSet extends PageSet {

    private ReportPage[] pages;
    /**
     * 为true时release会释放每一页.
     */
    private boolean releasePages;

    public ArrayPageSet(ReportPage[] pages, boolean releasePages) {
        this.pages = pages == null ? new ReportPage[0] : pages;
        this.releasePages = releasePages;
    }

    public int size() {
        return this.pages.length;
    }

    public ReportPage getPage(int index) {
        if (index < 0 || index >= this.pages.length) {
            return null;
        }
        return this.pages[index];
    }

    public void release() {
        if (this.releasePages) {
            this.pages = new ReportPage[0];
        }
    }
}
