/*
 * Base class for chart data definitions that take their inputs from report cells; it keeps a
 * category object and offers static helpers that turn user text into formulas and evaluate such
 * formulas into arrays. Subclasses call its readXML before their own tag dispatch, and call its
 * writeXML inside their own element, so the Category tag nests within it. The category takes part
 * in clone, formula row/column adjustment and equals, each of which subclasses extend.
 */
package com.fr.chart.chartdata.datatype.reportdata;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.TopDefinition;
import com.fr.script.Calculator;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.Utils;

/**
 * 单元格数据定义基类.
 * 
 */
public abstract class ReportDataDefinition extends TopDefinition {
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -7944306985328284088L;

	/**
	 * Holds whatever was set or read, for example a Formula from string2FormulaStr; null means no
	 * category and suppresses the Category tag.
	 */
	private Object categoryName = null;
	public static final String XML_TAG = "ReportDataDefinition";
	
	public ReportDataDefinition() {

	}

	public void setCategoryName(Object categoryName) {
		this.categoryName = categoryName;
	}

	public Object getCategoryName() {
		return this.categoryName;
	}
	
	public String[] getDependence(com.fr.script.Calculator calculator) {
		return new String[0];
	}
	
	/**
	 * 计算图表数据定义.
	 */
	public static FArray calculateChartDataDefinition(Object obj, Calculator calculator) {
	    Formula formula = null;
	    
    	// step one: check whether the input is a string or a formula.
        if(obj instanceof String){
            StringBuffer sb = new StringBuffer();
            sb.append("\"").append(obj).append("\"");
            formula = new Formula(sb.toString());
        } else if(obj instanceof Formula){
            formula = (Formula)obj;
        } else {
            return new FArray();
        }
        
        // step two : calculator the formula.
        Object val = null;
        
        try {
            val = calculator.eval(formula.getContent());
        } catch (UtilEvalError e) {
        	// A failed evaluation is logged and treated as an empty result instead of being thrown
        	// to the caller.
        	val = new FArray();
        	FRContext.getLogger().error(e.getMessage(), e);
        }

        if (val instanceof FArray) {
            return (FArray) val;
        }

        // A single result, such as the number 5, is wrapped in a one-element array so callers
        // always get an FArray.
        return new FArray(new Object[] { val });
	}
	
	/**
	 * 将逗号分隔的字符串转换为公式, 非单元格引用的部分作为字符串常量.
	 */
	public static Object string2FormulaStr(String str) {
		if (str == null || str.trim().length() == 0) {
			return "";
		}

		String ret = "";

		// Each comma piece is checked on its own; it counts as a cell reference only when every
		// colon part validates, so A1:B3 is kept as written while a piece with any failing part is
		// quoted. For example A1:B3, Total gives [A1:B3, "Total"] when Total fails the check.
		String[] strs = Utils.splitString(str.trim(), ',');
		if (strs != null && strs.length > 0) {
			for (int i = 0; i < strs.length; i++) {
				String[] c = Utils.splitString(strs[i].trim(), ':');
				if (c == null || c.length <= 0) {
					continue;
				}

				boolean isColumnRow = true;
				for (int j = 0; j < c.length; j++) {
					if (!ColumnRow.validate(BaseUtils.convertCellStringToColumnRow(c[j].trim()))) {
						isColumnRow = false;
					}
				}

				if (isColumnRow) {
					if (i == 0) {
						ret = strs[i].trim();
					} else {
						ret = ret + ", " + strs[i].trim();
					}
				} else {
					if (i == 0) {
						ret = "\"" + strs[i].trim() + "\"";
					} else {
						ret = ret + ", " + "\"" + strs[i].trim() + "\"";
					}
				}
			}

			// Several pieces become an array formula; a single quoted piece is returned as the
			// bare trimmed string without quotes, and a single cell piece as a Formula, so a lone
			// A1 becomes Formula A1.
			if(strs.length > 1){
				return new Formula("[" + ret + "]");
			} else if(strs.length == 1 && (ret.startsWith("\"") && ret.endsWith("\""))){
				return strs[0].trim();
			} else{
				return new Formula(ret);
			}
		} else {
			return ret;
		}
	}
	
	public void readXML(XMLableReader reader) {
	    super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			if (tagName.equals("Category")) {
			    reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "O".equals(reader.getTagName())) {
                            categoryName = BaseXMLUtils.readObject(reader);
                        }
                    }
                });
			} else if (tagName.equals("CategoryDefinition") || tagName.equals("CategoryDefintion")) {
				String val = null;
				if ((val = reader.getAttrAsString("value", null)) != null) {
					this.setCategoryName(string2FormulaStr(val));
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
	    
		if (this.getCategoryName() != null) {
		    writer.startTAG("Category");
            BaseXMLUtils.writeObject(writer, getCategoryName());
            writer.end();
		}
		super.writeXML(writer);
	}

	/**
	 * Clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		// A category that is not FCloneable is shared by reference with the copy.
		ReportDataDefinition de = (ReportDataDefinition) super.clone();
		if(this.categoryName instanceof FCloneable){
			de.categoryName = ((FCloneable)this.categoryName).clone();
		} else{
			de.setCategoryName(this.getCategoryName());
		}
		
		return de;
	}
	
	 /**
     * 调整定义中公式引用的行列
     */
    public void modDefinitionFormulaString(MOD_COLUMN_ROW mod_col_row) {
        // Only the category is adjusted here; subclasses adjust their own fields.
        mod_col_row.mod_object(this.categoryName);
    }
    
    public boolean equals(Object o) {
		return o instanceof ReportDataDefinition
				&& ComparatorUtils.equals(((ReportDataDefinition) o).categoryName, this.categoryName)
				&& super.equals(o);
	}
}
