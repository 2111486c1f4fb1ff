/*
 * A single shared creator whose factory method returns a new, separate
 * EditResultWorkSheet.EditCellELement cell instance on every call.
 */
package com.fr.report;

public class EditCellCaseCreator implements CellElementCaseCreator {

    private static EditCellCaseCreator instance = new EditCellCaseCreator();

    private EditCellCaseCreator() {
    }

    public static EditCellCaseCreator getInstance() {
        return instance;
    }

    public CellElement createDefaultCellElementCase() {
        return new EditResultWorkSheet.EditCellELement();
    }

}
