/*
 * Eager singleton with a private constructor; its creator method returns a new
 * DefaultPageCellElement on each call.
 */
package com.fr.report;

public class PageCellCaseCreator implements CellElementCaseCreator {

    private static PageCellCaseCreator SC = new PageCellCaseCreator();

    private PageCellCaseCreator() {
    }
    
    public static PageCellCaseCreator getInstance(){
        return SC;
    }

    public CellElement createDefaultCellElementCase() {
        return new DefaultPageCellElement();
    }
}
