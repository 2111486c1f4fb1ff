/*
 * Holds bubble chart data as series names plus three parallel 2D arrays of x, y and size, each
 * indexed as [series][point], and answers the BubbleData getters through TopChartData's
 * getDataValue. dealDiscard drops series that have no numeric cell, applies the inherited discard
 * rules to what remains, then replaces all four arrays together so series positions stay aligned.
 * dealPresent fills the inherited seriesPresentList, which getPresentItem prefers over the raw
 * names. createTableModel4Demo shows the first series as a small table.
 */
package com.fr.chart.chartdata.datatype;

import com.fr.base.present.Present;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class BubbleChartData extends TopChartData implements BubbleData {
    /**
     * Series names; position i names row i of bubbleX, bubbleY and bubbleSize.
     */
    private Object[] items;
    private Object[][] bubbleX;
    private Object[][] bubbleY;
    private Object[][] bubbleSize;

    public BubbleChartData() {

    }

    public BubbleChartData(Object[] items, Object[][] bubbleX, Object[][] bubbleY, Object[][] bubbleSize) {
        this.setItems(items);
        this.setBubbleX(bubbleX);
        this.setBubbleY(bubbleY);
        this.setBubbleSize(bubbleSize);
    }

    @Override
    public Object getCategoryOriginalLabel(int index) {
        return null;
    }

    @Override
    public int getCategoryLabelCount() {
        // Uses the point count of the first series for every series, so bubbleX must hold at least
        // one row when this is called.
        return this.bubbleX[0].length;
    }

    @Override
    public Object getPresentItem(int index) {
        // Falls back to the raw name when dealPresent has not built a list or the list is shorter
        // than index.
        if (seriesPresentList != null && index < seriesPresentList.size()) {
            return seriesPresentList.get(index);
        }

        return getOriginalItem(index);
    }

    @Override
    public Object getOriginalItem(int index) {
        if (this.items != null && index < this.items.length) {
            return this.items[index];
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.length;
        } else {
            return 0;
        }
    }

    @Override
    public Number getSize(int seriesIndex, int itemIndex) {
        return getDataValue(seriesIndex, itemIndex, this.bubbleSize);
    }

    @Override
    public Number getX(int seriesIndex, int itemIndex) {
        return getDataValue(seriesIndex, itemIndex, this.bubbleX);
    }

    @Override
    public Number getY(int seriesIndex, int itemIndex) {
        return getDataValue(seriesIndex, itemIndex, this.bubbleY);
    }

    public void setItems(Object[] items) {
        this.items = items;
    }

    public Object[] getItems() {
        return this.items;
    }

    public void setBubbleX(Object[][] bubbleX) {
        this.bubbleX = bubbleX;
    }

    public Object[][] getBubbleX() {
        return this.bubbleX;
    }

    public void setBubbleY(Object[][] bubbleY) {
        this.bubbleY = bubbleY;
    }

    public Object[][] getBubbleY() {
        return this.bubbleY;
    }

    public void setBubbleSize(Object[][] bubbleSize) {
        this.bubbleSize = bubbleSize;
    }

    public Object[][] getBubbleSize() {
        return this.bubbleSize;
    }

    /**
     * 丢弃 x、y、大小 全为空的系列，再按其他丢弃规则处理剩余数据。
     */
    @Override
    protected void dealDiscard(int index, int currentState, boolean categoryFlag, boolean seriesFlag,
                               boolean tableHeaderIncluded, boolean tableColumnIncluded) {
        // With the header column excluded and both discard states at -1 there is nothing to apply,
        // so the arrays are left as they are.
        if (!tableColumnIncluded && (currentState == -1) && (index == -1)) {
            return;
        }

        List itemList = new ArrayList(Arrays.asList(this.items));
        List xLists = new ArrayList();
        List yLists = new ArrayList();
        List sizeLists = new ArrayList();
        // Each series starts marked for deletion and stays marked only while every visited point
        // is non-numeric; a series with no row in bubbleX, bubbleY or bubbleSize is never visited
        // and is therefore deleted.
        boolean[] deleteItems = new boolean[itemList.size()];

        Arrays.fill(deleteItems, true);

        for (int i = 0; i < this.items.length; i++) {
            List xList = new ArrayList();
            List yList = new ArrayList();
            List sizeList = new ArrayList();

            // 只有都为null时才丢弃
            xLists.add(xList);
            yLists.add(yList);
            sizeLists.add(sizeList);

            // Points are walked by the length of the series' x row, so its y and size rows must be
            // at least as long.
            for (int j = 0; (i < this.bubbleX.length) && (j < this.bubbleX[i].length)
                    && (i < this.bubbleY.length)
                    && (i < this.bubbleSize.length); j++) {
                xList.add(this.bubbleX[i][j]);
                yList.add(this.bubbleY[i][j]);
                sizeList.add(this.bubbleSize[i][j]);


                boolean isNull = true;

                // A point counts as non-empty as soon as any one of x, y or size converts to a
                // number, so a single such point keeps the whole series.
                if ((Utils.objectToNumber(this.bubbleX[i][j], true) != null) || (Utils.objectToNumber(this.bubbleY[i][j], true) != null) || (Utils.objectToNumber(this.bubbleSize[i][j], true) != null)) {
                    isNull = false;
                }

                deleteItems[i] = deleteItems[i] && isNull;
            }
        }

        // Removal runs from the last index down so earlier indices still name the same series; all
        // four lists are cut at the same position to stay parallel.
        for (int i = deleteItems.length - 1; i >= 0; i--) {
            if (deleteItems[i]) {
                itemList.remove(i);
                xLists.remove(i);
                yLists.remove(i);
                sizeLists.remove(i);
            }
        }

        // The inherited rules run on x, y and size with identical arguments, then the names are
        // filtered with the series state and flag.
        dealDiscardOther2DValue(index, currentState, categoryFlag, seriesFlag, xLists);
        dealDiscardOther2DValue(index, currentState, categoryFlag, seriesFlag, yLists);
        dealDiscardOther2DValue(index, currentState, categoryFlag, seriesFlag, sizeLists);

        dealDiscardOtherList(currentState, seriesFlag, itemList, true);

        // Each inner list is swapped in place for its array: remove(i) then add(i, ...) keeps size
        // and order, so the toArray calls below yield Object[][] rows.
        for (int i = 0; i < xLists.size(); i++) {
            xLists.add(i, ((List) xLists.remove(i)).toArray());
            yLists.add(i, ((List) yLists.remove(i)).toArray());
            sizeLists.add(i, ((List) sizeLists.remove(i)).toArray());
        }

        this.items = itemList.toArray();
        this.bubbleX = (Object[][]) xLists.toArray(new Object[xLists.size()][]);
        this.bubbleY = (Object[][]) yLists.toArray(new Object[yLists.size()][]);
        this.bubbleSize = (Object[][]) sizeLists.toArray(new Object[sizeLists.size()][]);

    }

    @Override
    protected void dealPresent(Present cp, Present sp, Calculator cal) {
        // Only the series presenter is used and cp is ignored; this type returns null for every
        // category label. Each name is formatted through sp and stored as text.
        if (sp != null) {
            List list = new ArrayList();

            for (int i = 0; i < getItemCount(); i++) {
                list.add(sp.present(getOriginalItem(i), cal).toString());
            }

            setSeriesPresentList(list);
        }
    }

    @Override
    protected void dealHugeData() {

    }

    @Override
    public AbstractTableModel createTableModel4Demo() {
        // Demo table of three fixed rows: column 0 repeats the first name, columns 1 to 3 read x,
        // y and size of points 0 to 2 of series 0.
        return new AbstractTableModel() {

            private static final long serialVersionUID = -6050790362043167442L;

            public int getRowCount() {
                return 3;
            }

            public String getColumnName(int col) {
                if (col == 1) {
                    return "x";
                } else if (col == 2) {
                    return "y";
                } else if (col == 3) {
                    return "大小";
                } else {
                    return "";
                }
            }

            public int getColumnCount() {
                return 4;
            }

            public Object getValueAt(int row, int col) {
                if (col == 0) {
                    return getItems()[0];
                } else if (col == 1) {
                    return getX(0, row);
                } else if (col == 2) {
                    return getY(0, row);
                } else if (col == 3) {
                    return getSize(0, row);
                } else {
                    return "";
                }
            }

        };
    }

}
