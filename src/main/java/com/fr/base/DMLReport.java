package com.fr.base;

import com.fr.base.write.DBWritable;
import com.fr.script.Calculator;

public interface DMLReport {

	/**
	 * @param colrow the Column-Rows of Report.
	 * @param columnrow set the Column-Row of Report.
	 * @param calculator the calculator of report
	 * @param action the dbwriteable type
	 */
    public int setCurrentColumnRow(ColumnRow[] colrow, ColumnRow columnrow,
                                   Calculator calculator, DBWritable.Action action);
}
