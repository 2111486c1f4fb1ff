/*
 * Holds Gantt chart data: step names serve as category labels, itemID lists project ids, and plan
 * start and end, real start and end and progress are 2D arrays read through TopChartData's
 * getDataValue. The demo table reads these arrays as [project][step], one row per pair. Discarding
 * and huge-data thinning do nothing here, so the arrays keep the shape given to the constructor;
 * dealPresent only builds category labels from the step names.
 */
package com.fr.chart.chartdata.datatype;

import com.fr.base.present.Present;
import com.fr.chart.base.ChartUtils;
import com.fr.script.Calculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class GanttChartData extends TopChartData implements GanttData {

    private Object[] stepName;
    private Object[][] planStart;
    private Object[][] planEnd;
    private Object[][] realStart;
    private Object[][] realEnd;
    private Object[][] progress;
    private Object[] itemID;

    public GanttChartData() {

    }

    public GanttChartData(Object[] stepName, Object[][] planStart, Object[][] planEnd, Object[][] realStart, Object[][] realEnd,
                          Object[][] progress, Object[] itemID) {
        this.stepName = stepName;
        this.planStart = planStart;
        this.planEnd = planEnd;
        this.realStart = realStart;
        this.realEnd = realEnd;
        this.progress = progress;
        this.itemID = itemID;
    }



    @Override
    public Object getIDName(int index) {
        return this.itemID != null && index < this.itemID.length ? this.itemID[index] : null;
    }

    @Override
    public int getIDCount() {
        // Reports at least 1 even when itemID is null or empty, so the demo row count equals the
        // step count and row % getIDCount() and row / getIDCount() never divide by zero.
        return this.itemID != null ? Math.max(this.itemID.length, 1) : 1;
    }

    @Override
    public int getPlanStartCount() {
        return this.planStart != null ? this.planStart.length : 0;
    }

    @Override
    public int getPlanEndCount() {
        return this.planEnd != null ? this.planEnd.length : 0;
    }

    @Override
    public Number getPlanEnd(int i, int j) {
        return getDataValue(i, j, this.planEnd);
    }

    @Override
    public Number getPlanStart(int i, int j) {
        return getDataValue(i, j, this.planStart);
    }

    @Override
    public Number getProgress(int i, int j) {
        return getDataValue(i, j, this.progress);
    }

    @Override
    public Number getRealEnd(int i, int j) {
        return getDataValue(i, j, this.realEnd);
    }

    @Override
    public Number getRealStart(int i, int j) {
        return getDataValue(i, j, this.realStart);
    }

    @Override
    public Object getCategoryOriginalLabel(int i) {
        // A missing array or out-of-range index gives an empty string, whereas getIDName gives
        // null.
        return this.stepName != null && i < stepName.length ? stepName[i] : "";
    }

    @Override
    public int getCategoryLabelCount() {
        return this.stepName != null ? this.stepName.length : 0;
    }

    @Override
    protected void dealDiscard(int index, int currentState, boolean categoryFlag, boolean seriesFlag,
                               boolean tableHeaderIncluded, boolean tableColumnIncluded) {
        // 不处理
    }

    @Override
    protected void dealPresent(Present cp, Present sp, Calculator cal) {
        // Only the category presenter is applied; each step name is formatted through cp and
        // stored as text in the inherited category list.
        if (cp != null) {
            List list = new ArrayList();

            for (int i = 0; i < getCategoryLabelCount(); i++) {
                list.add(cp.present(getCategoryOriginalLabel(i), cal).toString());
            }

            setCategoryPresentList(list);
        }
    }

    @Override
    protected void dealHugeData() {
        // 不处理
    }

    @Override
    public AbstractTableModel createTableModel4Demo() {
        return new AbstractTableModel() {
            private static final long serialVersionUID = -6050790362043167442L;

            public int getRowCount() {
                // One row per project and step pair; 2 ids and 3 steps give 6 rows.
                return getIDCount() * getCategoryLabelCount();
            }

            public String getColumnName(int col) {
                if (col == 1) {
                    return "步骤";
                } else if (col == 2) {
                    return "计划开始";
                } else if (col == 3) {
                    return "计划结束";
                } else if (col == 4) {
                    return "实际开始";
                } else if (col == 5) {
                    return "实际结束";
                } else if (col == 6) {
                    return "完成百分比";
                } else {
                    // Column 0 and any column past 6 share this header.
                    return "项目id";
                }
            }

            public int getColumnCount() {
                return 7;
            }

            public Object getValueAt(int row, int col) {
                Object result = null;
                if (col == 0) {
                    // Projects cycle fastest down the rows: with 2 ids, row 3 is project 3 % 2 = 1
                    // at step 3 / 2 = 1.
                    return getIDName(row % getIDCount());
                } else if (col == 1) {
                    return getCategoryOriginalLabel(row / getIDCount());
                } else if (col == 2) {
                    result = getPlanStart(row % getIDCount(), row / getIDCount());
                } else if (col == 3) {
                    result = getPlanEnd(row % getIDCount(), row / getIDCount());
                } else if (col == 4) {
                    result = getRealStart(row % getIDCount(), row / getIDCount());
                } else if (col == 5) {
                    result = getRealEnd(row % getIDCount(), row / getIDCount());
                } else if (col == 6) {
                    // Progress is returned as the raw number rather than formatted as a date.
                    return getProgress(row % getIDCount(), row / getIDCount());
                } else {
                    return "";
                }

                // Columns 2 to 5 fall through to here and are shown as month-day text after
                // conversion through ChartUtils.long2Date; a missing value is shown as the current
                // day instead of being left blank.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                Object date = result == null ? (Object) new Date() : (Object) ChartUtils.long2Date(((Number) result).longValue(), 6);

                return sdf.format(date);
            }

        };
    }
}
