/*
 * Holds the numeric-axis settings that the subclasses share: a display unit, a log-scale flag with
 * a base formula, a percentage flag and an array of alert values. These settings are loaded by
 * readXML and saved by writeXML. dealFormula evaluates their formulas, and modFormulaString shifts
 * their cell references. initAxisGlyph then copies them onto a NumberAxisGlyph for drawing.
 * alertValues is the live state; alertValueList is only a buffer used during readXML, and the
 * array is rebuilt from it after each read. readXML handles its own tags and then always passes
 * the same node on to super.readXML.
 */
package com.fr.chart.plot.axis;

import com.fr.base.ArrayUtils;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.plotglyph.axisglyph.NumberAxisGlyph;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数值型坐标轴.
 */
public abstract class NumberAxis extends Axis {
	/** 用于序列化的标识符. */
	private static final long serialVersionUID = 3873330991309244365L;

    /**
     * When this stays null, writeXML emits no ShowUnit tag.
     */
    private String showUnit = null; // 单位.

    private boolean isLog = false; // 对数否.
    /**
     * The base is kept as a formula, so it can hold an expression. initAxisGlyph falls back to 10
     * when the formula does not yield a number.
     */
    private Formula logBase = new Formula("10"); // 对数基数.

    private boolean isPercentage = false; // 百分比.
    /**
     * This array is what dealFormula, equals, writeXML, clone and initAxisGlyph all read. It may
     * be set to null.
     */
    private ChartAlertValue[] alertValues = new ChartAlertValue[0];
    /**
     * Filled only while readXML runs, and cleared at the start of each alertValueList or AxisAlert
     * tag.
     */
    private List alertValueList = new ArrayList();

    public NumberAxis() {

    }

    /**
     * Accepts null; every method that walks the array guards against null or an empty array
     * itself.
     */
    public void setAlertValues(ChartAlertValue[] alertValues) {
        this.alertValues = alertValues;
    }

    public ChartAlertValue[] getAlertValues() {
        // Hands out a fresh empty array for a null field but leaves the field itself null.
        return this.alertValues == null ? new ChartAlertValue[0] : this.alertValues;
    }

	/**
	 * Clearing to null is enough here; getAlertValues then reports an empty array and writeXML
	 * skips the alertValueList tag.
	 */
	@Override
	public void checkSimpleAxis4PlotDemo() {
		// 清除警戒线.
		setAlertValues(null);
	}

    /**
     * 设置坐标轴单位.
     *
     * @param showUnit 坐标轴单位.
     */
    public void setShowUnit(String showUnit) {
        this.showUnit = showUnit;
    }

    /**
     * 返回坐标轴单位.
     *
     * @return 坐标轴单位.
     */
    public String getShowUnit() {
        return showUnit;
    }

    /**
     * 设置基数.
     *
     * @param logBase 基数.
     */
    public void setLogBase(Formula logBase) {
        this.logBase = logBase;
    }

    /**
     * 返回基数.
     * @return 基数.
     */
    public Formula getLogBase() {
        return this.logBase;
    }

    /**
     * 设置是否是对数.
     * @param isLog 是否是对数.
     */
    public void setLog(boolean isLog) {
        this.isLog = isLog;
    }

    /**
     * 返回是否是对数.
     * @return 是否是对数.
     */
    public boolean isLog() {
        return isLog;
    }

    /**
     * 设置百分比.
     * @param isPercentage
     */
    public void setPercentage(boolean isPercentage) {
        this.isPercentage = isPercentage;
    }

    /**
     * 是否是百分制.
     * @return 是否是百分制.
     */
    public boolean isPercentage() {
        return isPercentage;
    }

    /**
     * 处理公式.
     * @param calculator 计算器.
     */
    public void dealFormula(Calculator calculator) {
        // Parent formulas are evaluated first, then the log base, then each alert value in array
        // order.
        super.dealFormula(calculator);
        if (logBase != null) {
            Utils.dealFormulaValue(logBase, calculator);
        }
		// The null test sits in the loop condition, so a null array simply skips the loop.
		for (int i = 0; alertValues != null && i < alertValues.length; i++) {
			alertValues[i].dealFormula(calculator);
		}
    }

    /**
     * 处理列号和行号的影响.
     *
     * @param fromcr 原单元格.
     */
    public void modFormulaString(MOD_COLUMN_ROW fromcr) {
        // Passes fromcr to the parent, then to the log base formula and to each alert value, in
        // the same order as dealFormula.
        super.modFormulaString(fromcr);
        if (logBase != null) {
            logBase.modColumnRow(fromcr);
        }
		for (int i = 0; alertValues != null && i < alertValues.length; i++) {
			alertValues[i].modFormulaString(fromcr);
		}
    }

    /**
     * 判断两个对象是否相等.
     * @param obj 需要比较的对象.
     * @return 相等返回true,否则返回 false.
     */
    public boolean equals(Object obj) {
        // Arrays are compared through ComparatorUtils; the alertValueList buffer plays no part in
        // equality.
        return obj instanceof NumberAxis
            && super.equals(obj)
            && ComparatorUtils.equals(((NumberAxis) obj).showUnit, this.showUnit)
            && ComparatorUtils.equals(((NumberAxis) obj).logBase, this.logBase)
			&& ComparatorUtils.equals(((NumberAxis) obj).alertValues, this.alertValues)
            && ((NumberAxis) obj).isLog == this.isLog
            && ((NumberAxis) obj).isPercentage == this.isPercentage;
    }

    /**
     * 读取xml文件.
     *
     * @see com.fr.base.xml.XMLReadable#readXML(com.fr.base.xml.XMLableReader)
     * @param reader 读取xml的流.
     */
    public void readXML(XMLableReader reader) {
        // Only child nodes are inspected, so attributes on the axis's own element are left to
        // super.readXML.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("ShowUnit")) {
                String value = reader.getAttrAsString("value", null);
                if (value != null) {
                    // 旧格式以数字保存单位, 转换为单位文字
                    if (Utils.string2Number(value) != null) {
                        HashMap<String, String> valstr2showUnit = new HashMap<String, String>();
                        valstr2showUnit.put("10000", Inter.getLocText("Unit_Ten_Thousand")); //万
                        valstr2showUnit.put("100000", new StringBuffer().append(Inter.getLocText("Unit_Ten")).append(Inter.getLocText("Unit_Ten_Thousand")).toString()); //拾万
                        valstr2showUnit.put("10000000", new StringBuffer().append(Inter.getLocText("Unit_Thousand")).append(Inter.getLocText("Unit_Ten_Thousand")).toString()); //千万
                        valstr2showUnit.put("100000000", Inter.getLocText("Unit_Hundred_Million")); //亿
                        // A number that is not one of the four keys, such as "500", is kept as the
                        // unit text.
                        value = valstr2showUnit.containsKey(value) ? valstr2showUnit.get(value) : value;
                    }
                    setShowUnit(value);
                }
            } else if (tagName.equals("Percentage")) {
                setPercentage(reader.getAttrAsBoolean("value", false));
            } else if ("Log".equals(tagName)) {
                setLog(reader.getAttrAsBoolean("value", false));
                // The base changes only when a baseLog attribute is present; otherwise the current
                // base (initially "10") remains.
                if (reader.getAttrAsString("baseLog", null) != null) {
                    setLogBase(new Formula(reader.getAttrAsString("baseLog", "10")));
                }
			} else if (tagName.equals("alertValueList")) {
				// Clearing first stops a second alertValueList tag from appending to values read
				// earlier.
				alertValueList.clear();
				reader.readXMLObject(new XMLReadable() {
					@Override
                    public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && reader.getTagName().equals("ChartAlertValue")) {
							alertValueList.add(reader.readXMLObject(new ChartAlertValue()));
							// The array is rebuilt after every added child, so at any point it
							// holds all the alert values read so far, in document order.
							alertValues = list2Array(alertValueList);
						}
					}
				});
			} else if (tagName.equals("AxisRangeIncr")) {
				// The same value attribute feeds both the main unit and the log base; when it is
				// absent they get 0 and 10 respectively.
				setCustomMainUnit(reader.getAttrAsBoolean("isCustomIncrement", false));
				setMainUnit(new Formula(reader.getAttrAsString("value", "0")));
				setLogBase(new Formula(reader.getAttrAsString("value", "10")));
			} else if (tagName.equals("TickUnit")) {
				// Reads the main and secondary tick units; each custom flag defaults to false and
				// each value defaults to 0.
				setCustomMainUnit(reader.getAttrAsBoolean("mainUnit", false));
				setMainUnit(new Formula(reader.getAttrAsString("mainUnitValue", "0")));
				setCustomSecUnit(reader.getAttrAsBoolean("secUnit", false));
				setSecUnit(new Formula(reader.getAttrAsString("secUnitValue", "0")));
            } else if (tagName.equals("AxisAlert")) {
                // Converts the single-tag alert form into list entries, replacing any earlier
                // alert values. Start and end lose one leading "=" and are wrapped as "=[...]", so
                // "=A1" becomes "=[A1]" and "5" becomes "=[5]". alertValue is used as written.
                // Entries are added in the order start, end, alert.
                alertValueList.clear();
                String startValue = reader.getAttrAsString("startValue", null);
                if (startValue != null) {
                    if (startValue.startsWith("=")) {
                        startValue = startValue.substring(1);
                    }
                    alertValueList.add(new ChartAlertValue(new Formula(new StringBuffer().append("=[").append(startValue).append("]").toString())));
                }
                String endValue = reader.getAttrAsString("endValue", null);
                if (endValue != null) {
                    if (endValue.startsWith("=")) {
                        endValue = endValue.substring(1);
                    }
                    alertValueList.add(new ChartAlertValue(new Formula(new StringBuffer().append("=[").append(endValue).append("]").toString())));
                }
				String alertValue = reader.getAttrAsString("alertValue", null);
				if (alertValue != null) {
					alertValueList.add(new ChartAlertValue(new Formula(alertValue)));
				}
            	alertValues = list2Array(alertValueList);
            }
        }
        super.readXML(reader);
    }
    
	/**
	 * An empty list yields a zero-length array, not null.
	 */
	private ChartAlertValue[] list2Array(List list) {
		return (ChartAlertValue[]) list.toArray(new ChartAlertValue[list.size()]);
	}

    /**
     * 输出为XML文件.
     *
     * @param writer xml输出流.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Parent content is written first. After it comes each local tag, written only when it
        // differs from its default.
        super.writeXML(writer);
        if (this.isPercentage) {
            writer.startTAG("Percentage").attr("value", this.isPercentage).end();
        }
        if (getShowUnit() != null) {
            writer.startTAG("ShowUnit").attr("value", getShowUnit()).end();
        }
        // The base is written only when log scale is on, so a base set while log is off is not
        // saved.
        if (isLog()) {
            writer.startTAG("Log").attr("value", this.isLog).
            attr("baseLog", this.logBase.toString()).end();
        }
		// Null and empty arrays both skip the tag; readXML then leaves alertValues as it was.
		if (!ArrayUtils.isEmpty(this.alertValues)) {
			writer.startTAG("alertValueList");
			for (int i = 0; i < this.alertValues.length; i++) {
				alertValues[i].writeXML(writer);
			}
			writer.end();
		}
    }

    /**
     * 克隆一个对象.
     *
     * @see java.lang.Object#clone()
     * @return 克隆的对象.
     * @throws CloneNotSupportedException 克隆不支持.
     */
    public Object clone() throws CloneNotSupportedException {
        // logBase and non-empty alert arrays get their own copies. Otherwise the clone keeps
        // whatever super.clone gave those fields.
        NumberAxis axis = (NumberAxis) super.clone();
        if (this.logBase != null) {
            axis.logBase = (Formula) this.logBase.clone();
        }
		if (!ArrayUtils.isEmpty(this.alertValues)) {
			List clonedAlertValues = new ArrayList();
			for (int i = 0; i < alertValues.length; i++) {
				clonedAlertValues.add(alertValues[i].clone());
			}
			axis.setAlertValues((ChartAlertValue[]) clonedAlertValues.toArray(new ChartAlertValue[clonedAlertValues.size()]));
		}
        return axis;
    }
	
	public void initAxisGlyph(NumberAxisGlyph axisGlyph) {
		super.initAxisGlyph(axisGlyph);
        
		//对数
		axisGlyph.setLog(isLog);
        
		// A base formula that does not evaluate to a number falls back to 10.
		Number logBase = ChartUtils.formula2Number(this.getLogBase());
		if(logBase != null) {
			axisGlyph.setBaseLog(logBase.doubleValue());
		} else {
			axisGlyph.setBaseLog(10);
		}
		
		axisGlyph.setPercentage(isPercentage);
        axisGlyph.setShowUnit(showUnit);

		// The glyph receives this axis's array itself, which may be null after
		// checkSimpleAxis4PlotDemo.
		axisGlyph.setAlertValues(alertValues);
	}
	
}
