/*
 * Holds meter data as two parallel arrays, names used as category labels and values read as
 * numbers through TopChartData's getObjectNumber. dealDiscard removes name-value pairs whose value
 * is not numeric, applies the inherited list rules to both lists and stores them back; dealPresent
 * formats the names into the inherited category list; the demo table shows every value in a single
 * row.
 */
package com.fr.chart.chartdata.datatype;

import com.fr.base.present.Present;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MeterChartData extends TopChartData implements MeterData {
    private Object[] names;
    private Object[] values;

    public MeterChartData() {

    }

    public MeterChartData(Object[] category, Object[] series) {
        this.names = category;
        this.values = series;
    }

    public Object getCategoryOriginalLabel(int index) {
        return this.names != null && index < this.names.length ? this.names[index] : "";
    }

    public int getCategoryLabelCount() {
        return this.names != null ? this.names.length : 0;
    }

    /**
     * Counted apart from names, so the two counts differ when the constructor receives arrays of
     * unequal length.
     */
    public int getValuesCount() {
        return this.values != null ? this.values.length : 0;
    }

    public Number getValue(int idx) {
        return getObjectNumber(idx, values);
    }

    @Override
    protected void dealDiscard(int index, int currentState, boolean categoryFlag, boolean seriesFlag,
                               boolean tableHeaderIncluded, boolean tableColumnIncluded) {
        // With the header excluded and the category index at -1 there is nothing to discard.
        if (!tableHeaderIncluded && (index == -1)) {
            return;
        }

        List nameList = new ArrayList(Arrays.asList(this.names));
        List valueList = new ArrayList(Arrays.asList(this.values));


        // Walks from the end so removals do not shift pending indices; values must be at least as
        // long as names, since each name's index is looked up in valueList.
        for (int i = nameList.size() - 1; i >= 0; i--) {
            // 删除值为空的
            if (Utils.objectToNumber(valueList.get(i), true) == null) {
                nameList.remove(i);
                valueList.remove(i);
            }
        }

        dealDiscardOtherList(index, categoryFlag, valueList, false);

        dealDiscardOtherList(index, categoryFlag, nameList, true);

        this.names = nameList.toArray();
        this.values = valueList.toArray();

    }

    @Override
    protected void dealPresent(Present cp, Present sp, Calculator cal) {
        if (cp != null) {
            List list = new ArrayList();

            for (int i = 0; i < getCategoryLabelCount(); i++) {
                list.add(cp.present(getCategoryOriginalLabel(i), cal).toString());
            }

            setCategoryPresentList(list);
        }
    }

    @Override
    public AbstractTableModel createTableModel4Demo() {
        return new AbstractTableModel() {

            private static final long serialVersionUID = -6050790362043167442L;

            public int getRowCount() {
                return 1;
            }

            // Column 0 is a blank corner and column c names category c - 1, matching getValueAt,
            // which shifts by one the same way.
            public String getColumnName(int col) {
                if (col == 0) {
                    return "";
                } else {
                    return getCategoryOriginalLabel(col - 1).toString();
                }
            }

            public int getColumnCount() {
                return getCategoryLabelCount() + 1;
            }

            public Object getValueAt(int row, int col) {
                if (col == 0) {
                    return "值";
                } else {
                    return MeterChartData.this.getValue(col - 1);
                }
            }

        };
    }

    @Override
    protected void dealHugeData() {

    }
}
