/*
 * Holds scatter chart data as series names plus two parallel [series][point] arrays of X and Y
 * cells, and lets a TopDefinition filter and format it. dealDiscard drops series in which no point
 * has a numeric X or Y. It then trims or folds extra series and points through the shared
 * TopChartData helpers and rebuilds the arrays. dealPresent then fills formatted series names,
 * which getPresentItem prefers over the raw ones. The getters and the demo table model read the
 * same three fields.
 */
package com.fr.chart.chartdata.datatype;

import com.fr.base.present.Present;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ScatterChartData extends TopChartData implements ScatterData {

	/**
	 * Series names; index i names row i of scatterX and scatterY.
	 */
	private Object[] items;
	/**
	 * X and Y cells per series and point, kept in parallel: dealDiscard reads scatterY[s][p] for
	 * every p of scatterX[s], so each Y row must be at least as long as its X row.
	 */
	private Object[][] scatterX, scatterY;

	public ScatterChartData() {
	}

	/**
	 * Keeps the given arrays as they are, without copying; values becomes the X cells and scatter2
	 * the Y cells.
	 */
	public ScatterChartData(Object[] items, Object[][] values,
			Object[][] scatter2) {
		this.items = items;
		this.scatterX = values;
		this.scatterY = scatter2;
	}

	/**
	 * Returns the formatted name from dealPresent when one exists for this index, otherwise the
	 * raw name, which is null past the end.
	 */
	public Object getPresentItem(int index) {
		if (seriesPresentList != null && index < seriesPresentList.size()) {
			return seriesPresentList.get(index);
		}
		return getOriginalItem(index);
	}

	public Object getOriginalItem(int index) {
		if (items != null && index < items.length) {
			return items[index];
		}
		return null;
	}

	public int getItemCount() {
		if (items != null) {
			return items.length;
		}
		return 0;
	}

	/**
	 * getDataValue returns null for a series or point out of range, otherwise the cell converted
	 * to a Number.
	 */
	public Number getX(int seriesIndex, int dataIndex) {

		return getDataValue(seriesIndex, dataIndex, scatterX);
	}

	public Number getY(int seriesIndex, int dataIndex) {
		return getDataValue(seriesIndex, dataIndex, scatterY);

	}

	public Object getCategoryOriginalLabel(int i) {
		return "";
	}

	public int getCategoryLabelCount() {
		// Reads the first series' point count, so it needs scatterX non-null with at least one
		// row; the demo table uses it as the point count for every series.
		return scatterX[0].length;
	}
	

    protected void dealDiscard(int topCate, int topSeries, boolean isDiscardOtherCate,
            boolean isDiscardOtherSeries,boolean isDiscardNullCate,boolean isDiscardNullSeries) {
    	// With no top counts and no null-series removal there is nothing to do, so the arrays stay
    	// untouched.
    	if(!isDiscardNullSeries && topSeries == -1 && topCate == -1){
    		return;
    	}
        List list = new ArrayList(Arrays.asList(items));
        List values = new ArrayList();
        List scatter2s = new ArrayList();
        
        // Each flag starts true and stays true only while every point is empty, so a series with
        // zero points is also dropped.
        boolean[] isEmptySerise = new boolean[list.size()];
        Arrays.fill(isEmptySerise, true);
        for (int dataIndex = 0; dataIndex < items.length; dataIndex++) {
        	List<Object> v = new ArrayList<Object>();
        	List<Object> k = new ArrayList<Object>();
        	values.add(v);
        	scatter2s.add(k);
        	for (int valueIndex = 0; valueIndex < scatterX[dataIndex].length; valueIndex++) {
                v.add(scatterX[dataIndex][valueIndex]);
                k.add(scatterY[dataIndex][valueIndex]);
                // A point counts as empty only when neither X nor Y converts to a number.
                boolean isNull = Utils.objectToNumber(scatterX[dataIndex][valueIndex], true) == null
                        && Utils.objectToNumber(scatterY[dataIndex][valueIndex], true) == null;
                isEmptySerise[dataIndex] = isEmptySerise[dataIndex] && isNull;
            }
        }
        // Walks backwards so that removing index i leaves the lower indexes still matching across
        // the three lists.
        for (int i = isEmptySerise.length - 1; i >= 0; i--) {
            if (isEmptySerise[i]) {
                list.remove(i);
                values.remove(i);
                scatter2s.remove(i);
            }
        }
        
        // The helpers cast each entry to List, so the rows stay Lists until trimming is done.
        // Names are trimmed with the same topSeries and, when not discarded, end with one
        // localized other label for the folded series.
        dealDiscardOther2DValue(topCate, topSeries, isDiscardOtherCate, isDiscardOtherSeries, values);
        dealDiscardOther2DValue(topCate, topSeries, isDiscardOtherCate, isDiscardOtherSeries, scatter2s);
        dealDiscardOtherList(topSeries, isDiscardOtherSeries, list, true);

        
        // remove(i) followed by add(i, ...) swaps each List for its array in place, keeping the
        // order.
        for (int i = 0; i < values.size(); i++) {
            values.add(i, ((List) values.remove(i)).toArray());
            scatter2s.add(i, ((List) scatter2s.remove(i)).toArray());
        }
        items = list.toArray();
        scatterX = (Object[][]) values.toArray(new Object[values.size()][]);
        scatterY = (Object[][]) scatter2s.toArray(new Object[scatter2s.size()][]);        
    }

    protected void dealPresent(Present categoryPresent, Present seriesPresent,
            Calculator calculator) {
        // Only series names are formatted; categoryPresent is not used, since every category label
        // here is empty.
        if (seriesPresent != null) {
            List list = new ArrayList();

            for (int index = 0; index < getItemCount(); index++) {
                list.add(seriesPresent.present(getOriginalItem(index), calculator).toString());
            }
            this.setSeriesPresentList(list);
        }
    }

    protected void dealHugeData() {
    }

    public AbstractTableModel createTableModel4Demo() {
        return new AbstractTableModel() {
            /**
             * serialVersionUID
             */
            private static final long serialVersionUID = -6050790362043167442L;

            public int getRowCount() {
                // One row per point of each series; with 2 series of 3 points there are 6 rows.
                return ScatterChartData.this.getItemCount() * ScatterChartData.this.getCategoryLabelCount();
            }

            public String getColumnName(int column) {
                if (column == 1) {
                    return "x";
                }
                if (column == 2) {
                    return "y";
                }
                return "";
            }

            public int getColumnCount() {
                return 3;
            }

            public Object getValueAt(int r, int c) {
                if (c == 0) {
                    // Row r maps to series r % itemCount and point r / itemCount: with 2 series,
                    // row 5 is series 1, point 2.
                    return ScatterChartData.this.getOriginalItem(r % ScatterChartData.this.getItemCount());
                } else if (c == 1) {
                    return ScatterChartData.this.getX(r % ScatterChartData.this.getItemCount(), r
                            / ScatterChartData.this.getItemCount());
                } else if (c == 2) {
                    return ScatterChartData.this.getY(r % ScatterChartData.this.getItemCount(), r
                            / ScatterChartData.this.getItemCount());
                }
                return "";
            }
        };
    }

}
