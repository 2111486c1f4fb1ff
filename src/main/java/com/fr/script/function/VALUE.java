/*
 * Reads from a named data set: a whole column, a single cell, or the entries of a column whose row
 * matches a value in another column. The model is looked up first as a shared live data model, and
 * otherwise it is built from the table data of that name. Columns may be given as 1-based numbers
 * or by name through columnToInt. Missing data, out-of-range indices and TableDataException give
 * Primitive.NULL, while too few arguments give ERROR_NAME.
 */
package com.fr.script.function;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.script.AbstractFunction;
import com.fr.script.Calculator;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.util.SynchronizedLiveDataModelUtils;

/**
 * <p/>
 * VALUE(tableData,col,row)
 * <p/>
 * 返回tableData中列号为col的值, 行号为row
 * tableData:tableData的名字，字符串形式的。
 * row:行号
 * col:列号
 * <p/>
 * 备注:
 * 先从报表数据集中查找，然后再从服务器数据集中查找，返回的是tableData的行数。
 * <p/>
 * 例子:
 * VALUE("country",5,3)等于South America
 * VALUE("Simple",8,3)等于jonnason
 */
public class VALUE extends AbstractFunction {


	/**
	 * 函数运行的核心方法。
	 *
	 * @param ob 函数的参数
	 * @return 函数的运行结果
	 * @see com.fr.script.AbstractFunction#run(Object[])
	 */
	public Object run(Object[] ob) {
		if (ob.length < 2) {
            return Primitive.ERROR_NAME;
        }
		String n = ob[0].toString();
        Object a1 = ob[1];
        // Stays -1 when the column argument is neither a String nor an Integer, and the range
        // check below turns that into NULL.
        int col = -1;
		FArray array = new FArray();
		Calculator cal = getCalculator();

		DataModel dm = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(cal, n);

        if (dm == null) {
			TableData td = DataUtils.getTableData(cal, n);
			dm = td == null ? null : td.createDataModel(cal);
		}

        //根据表的列名查找
        if (a1 instanceof String) {
            col = this.columnToInt(dm, a1.toString());
        } else if (a1 instanceof Integer) {
            col = Integer.parseInt(a1.toString());
        }

		try {
			if (dm == null || col > dm.getColumnCount() || col < 0) {
                return Primitive.NULL;
            }
			// Loads the whole target column, one entry per row in row order; col is 1-based, hence
			// col - 1.
			for (int i = 0; i < dm.getRowCount(); i++) {
				array.add(dm.getValueAt(i, col - 1));
			}
			if (ob.length <= 2) {
                return array;
            }

            // Four or more arguments select filter mode, where ob[2] is the column to test and
            // ob[3] is the value it must equal.
            if (ob.length > 3) {
                Object a3 = ob[2];
                int orgCol = -1;

                if (a3 instanceof String) {
                    orgCol = this.columnToInt(dm, a3.toString());
                } else if (a3 instanceof Integer) {
                    orgCol = Integer.parseInt(a3.toString());
                }
                if (orgCol > dm.getColumnCount() || orgCol < 1) {
                    return Primitive.NULL;
                }

                Object element = ob[3];
                // 匹配值
                FArray element_array = new FArray();
                // Index i of array is row i of the model, so a match in the test column picks the
                // target value from the same row; for the table co in the help text,
                // VALUE("co",2,1,"中国") keeps the provinces of the three 中国 rows.
                for (int i = 0; i < array.length(); i++) {
                    Object k = dm.getValueAt(i, orgCol - 1);
                    if (ComparatorUtils.equals(element, k)) {
                        element_array.add(array.elementAt(i));
                    }
                }
                // When no row matches, the result is NULL, not an empty array.
                if (element_array.length() == 0) {
                    return Primitive.NULL;
                }
                if (ob.length == 4) {
                    return element_array;
                }
                int idx = 0;
                //默认值为第一个
                try {
                    // The fifth argument is a 1-based position; if it does not parse, idx stays 0
                    // and the first match is used.
                    idx = Integer.parseInt(ob[4].toString()) - 1;
                } catch (Exception e) {
                }
                // Clamps to the range of matches: with three matches, 5 gives idx 4, which becomes
                // 2 (the last), and 0 gives -1, which becomes 0 (the first).
                if (idx < 0) {
                    idx = 0;
                } else if (idx > element_array.length() - 1) {
                    idx = element_array.length() - 1;
                }
                return element_array.elementAt(idx);
            }

            int row;
            try {
                // With exactly three arguments, ob[2] is a 1-based row number, and a non-numeric
                // value gives NULL.
                row = Integer.parseInt(ob[2].toString());
            } catch (NumberFormatException nfe) {
                return Primitive.NULL;
            }
			if (row > dm.getRowCount() || row < 1) {
                return Primitive.NULL;
            }
			return array.elementAt(row - 1);
		} catch (TableDataException te) {
			return Primitive.NULL;
		}
	}

    //根据表列名，返回该列在表中的列号
    private int columnToInt(DataModel dm, String name) {
        // Returns the 1-based position of the first column whose name matches, or -1 when the
        // model is null, no name matches, or reading the names fails; in the last case the error
        // is logged.
        if (dm == null) {
            return -1;
        }
        try {
            for (int i = 0; i < dm.getColumnCount(); i++) {
                if (ComparatorUtils.tableDataColumnNameEquals(dm.getColumnName(i), name)) {
                    return i + 1;
                }
            }
        } catch (TableDataException e1) {
            FRContext.getLogger().error(e1.getMessage(), e1);
        }
        return -1;
    }


    /**
     * 获取函数的类型(这里为ReportType)
     */
    public Function.Type getType() {
        return REPORT;
    }

    /**
     * 获取函数的中文定义
     */
    public String getCN() {
		return "VALUE(tableData,col,row)返回tableData中列号为col的值, 行号为row。\n"
				+ "tableData:tableData的名字，字符串形式的。\n"
				+ "row:行号。\n"
				+ "col:列号。\n"
				+ "备注:\n"
				+ "    先从报表数据集中查找，然后再从服务器数据集中查找，返回的是tableData的行数。\n"
				+ "示例:\n"
				+ "VALUE(\"country\",5,3)等于South America。\n"
				+ "VALUE(\"Simple\",8,3)等于jonnason。\n"
				+ "示例：VALUE(\"country\",5,\"大陆\")等于South America。\n" +
				"\n" +
				"VALUE(tableData,col)返回tableData中列号为col的一列值。\n" +
				"VALUE(tableData,targetCol, orgCol, element)返回tableData中第targetCol列中的元素，这些元素对应的第orgCol列的值为element。\n" +
				"示例：\n" +
				"tableData : co\n" +
				"国家 省份\n" +
				"\n" +
				"中国 江苏\n" +
				"中国 浙江\n" +
				"中国 北京\n" +
				"美国 纽约\n" +
				"美国 新泽西\n" +
				"VALUE(\"co\",2, 1, \"中国\")等于[\"江苏\", \"浙江\", \"北京\"]。\n" +
				"特别说明：列号也可以写为列名。\n" +
				"VALUE(tableData,targetCol, orgCol, element, idx)返回VALUE(tableData,targetCol, orgCol, element)数组的第idx个值。\n" +
				"特别说明：idx的值小于0时，会取数组的第一个值，idx的值大于数组长度时，会取数组的最后一个值。\n";
    }

    /**
     * 获取函数的英文定义
     */
    public String getEN() {
        return "";
    }

}
