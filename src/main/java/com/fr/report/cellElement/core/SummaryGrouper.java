/*
 * Collapses a set of data-model rows into one Group whose value is produced by a DataFunction.
 * group resets the function, feeds it one value per row from the chosen column, then reads its
 * result, so the single function instance carries state only across those three steps within a
 * call. Without a function the group value is Integer 0. readXML and writeXML persist the function
 * as its class name inside an "FN" element.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.script.Calculator;

public class SummaryGrouper extends RecordGrouper {

    /**
     * Aggregation used by group; null makes every group value 0. writeXML records only its class
     * name.
     */
    private DataFunction function;

    /**
     * 函数
     *
     * @return 函数
     */
    public DataFunction getFunction() {
        return this.function;
    }

    public void setFunction(DataFunction function) {
        this.function = function;
    }

    /**
     * Always returns exactly one group, holding the summary value and the row indices it covered;
     * null rows means all rows of dm.
     */
    public Group[] group(DataModel dm, int column, int[] rows, Calculator c) {
        Object value;

        if (function == null) {
            value = new Integer(0);
        } else {
            // Clears what a previous call accumulated, because the same function instance is
            // reused for every group call.
            function.reset();

            if (rows == null) {
                try {
                    rows = IntList.range(dm.getRowCount());
                } catch (TableDataException tde) {
                    FRContext.getLogger().error(tde.getMessage(), tde);
                }
            }

            for (int i = 0; i < rows.length; i++) {
                try {
                    // column -1 summarizes the 1-based row numbers
                    if (column == -1) {
                        function.addData(new Integer(rows[i] + 1));
                    } else {
                        // A failing read is logged and that row skipped, so the result covers only
                        // the rows that were read.
                        function.addData(dm.getValueAt(rows[i], column));
                    }
                } catch (TableDataException tde) {
                    FRContext.getLogger().error(tde.getMessage(), tde);
                }
            }

            value = function.getResult();
        }

        // The group keeps the rows array it was computed from, including the one built when rows
        // was null.
        return new Group[]{new Group(value, rows)};
    }

    public void readXML(XMLableReader reader) {
        // Only an "FN" child node sets the function; any other tag leaves it unchanged.
        if (reader.isChildNode() && ("FN".equals(reader.getTagName()))) {
            this.setFunction(DataXMLUtils.readXMLDataFunction(reader.getElementValue()));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (function != null) {
            writer.startTAG("FN").textNode(function.getClass().getName()).end();
        }
    }

}
