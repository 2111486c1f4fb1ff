/*
 * Holds stock chart data as one category array of dates and five parallel value arrays (open,
 * high, low, close, volume), all indexed by category. Each value getter converts its cell through
 * getObjectNumber and returns null past the array end. Each count getter returns 0 for a null
 * array, and the arrays may differ in length. Under a TopDefinition, dealDiscard and dealHugeData
 * leave the data as it is and dealPresent only formats the category labels. The demo table model
 * shows one row per category.
 */
package com.fr.chart.chartdata.datatype;

import com.fr.base.present.Present;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class StockChartData extends TopChartData implements StockData {

	// categories (date)
	private Object[] cate;
	// values
	private Object[] openValue;
	private Object[] highValue;
	private Object[] lowValue;
	private Object[] closeValue;
	private Object[] volumnValue;

	public StockChartData() {
	}

	/**
	 * Stores the given arrays without copying; date becomes the category array.
	 */
	public StockChartData(Object[] date, Object[] open, Object[] high,
			Object[] low, Object[] close, Object[] volumn) {
		this.cate = date;
		this.openValue = open;
		this.highValue = high;
		this.lowValue = low;
		this.closeValue = close;
		this.volumnValue = volumn;
	}

	public Object getCategoryOriginalLabel(int index) {
		return (cate != null && index < cate.length) ? cate[index] : null;
	}

	public int getCategoryLabelCount() {
		return cate == null ? 0 : cate.length;
	}

	public Number getCloseValue(int index) {
		return getObjectNumber(index, closeValue);
	}

	public Number getHighValue(int index) {
		return getObjectNumber(index, highValue);
	}

	public Number getLowValue(int index) {
		return getObjectNumber(index, lowValue);
	}

	public Number getOpenValue(int index) {
		return getObjectNumber(index, openValue);
	}

	public Number getVolumn(int index) {
		return getObjectNumber(index, volumnValue);

	}

	public int getCloseCount() {
		return closeValue == null ? 0 : closeValue.length;
	}

	public int getHighCount() {
		return highValue == null ? 0 : highValue.length;
	}

	public int getLowCount() {
		return lowValue == null ? 0 : lowValue.length;
	}

	public int getOpenCount() {
		return openValue == null ? 0 : openValue.length;
	}

	public int getVolumnCount() {
		return volumnValue == null ? 0 : volumnValue.length;
	}

    /**
     * Top and null filtering do not apply here: no series or category is removed.
     */
    protected void dealDiscard(int topCate, int topSeries, boolean isDiscardOtherCate,
            boolean isDiscardOtherSeries,boolean isDiscardNullCate,boolean isDiscardNullSeries) {

    }
    
    protected void dealPresent(Present categoryPresent, Present seriesPresent,
            Calculator calculator) {

        // Builds one formatted string per category, which getCategoryPresentLabel then returns
        // instead of the raw date; seriesPresent is not used.
        if (categoryPresent != null) {
            List list = new ArrayList();

            for (int i = 0; i < this.getCategoryLabelCount(); i++) {
                list.add(categoryPresent.present(getCategoryOriginalLabel(i),calculator)
                        .toString());
            }
            setCategoryPresentList(list);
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
                // The row count follows the category array; a value array shorter than it yields
                // null cells.
                return StockChartData.this.getCategoryLabelCount();
            }

            public String getColumnName(int column) {
                // The headers, in Chinese, read volume, open, high, low and close; column 0, the
                // date, has an empty header.
                if (column == 1) {
                    return "成交量";
                }
                if (column == 2) {
                    return "开盘";
                }
                if (column == 3) {
                    return "盘高";
                }
                if (column == 4) {
                    return "盘低";
                }
                if (column == 5) {
                    return "收盘";
                }
                return "";
            }

            public int getColumnCount() {
                return 6;
            }

            public Object getValueAt(int r, int c) {
                if (c == 0) {
                    return StockChartData.this.getCategoryOriginalLabel(r);
                } else if (c == 1) {
                    return StockChartData.this.getVolumn(r);
                } else if (c == 2) {
                    return StockChartData.this.getOpenValue(r);
                } else if (c == 3) {
                    return StockChartData.this.getHighValue(r);
                } else if (c == 4) {
                    return StockChartData.this.getLowValue(r);
                } else if (c == 5) {
                    return StockChartData.this.getCloseValue(r);
                }
                // Any column past 5 shows the date again.
                return StockChartData.this.getCategoryOriginalLabel(r);
            }
        };
    }
}
