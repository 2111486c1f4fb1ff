/*
 * Holds a widget's configured value, which may be a plain object, a Formula, a Date or a
 * DataBinding, and turns it into runtime results for JSON and XML output. convert coerces the
 * value in place to a type the editor accepts. createAttrResult finds the widget's current value
 * by trying several sources in turn, caches that result and sets calculated. The next
 * createJSONConfig writes the cached result once and clears the flag, and later calls derive the
 * output again from the stored value. Bound data models are cached in the caller's baseData
 * object, keyed by data source name, so widgets bound to the same source share one model.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataBinding;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataUtils;
import com.fr.log.FRLogLevel;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.parser.UtilEvalError;
import antlr.ANTLRException;
import com.fr.web.Repository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WidgetValue implements XMLable {

	private static final long serialVersionUID = -2725281684697677231L;

    public static final String XML_TAG = "widgetValue";

    public final static String DEFAULTPARAMETVALUES = "defaultParametValue";

	/**
	 * The configured value. The cast helpers replace it in place, so after convert it may hold a
	 * different type than the one that was set.
	 */
	private Object value;

	/**
	 * Result of the last createAttrResult or setCalculatedValue call. createJSONConfig reads it
	 * only while calculated is true.
	 */
	private Object calculatedValue;

    private boolean calculated;// 在成功创建计算结果后为true，创建JSON后为false;

	public WidgetValue() {

	}

	public WidgetValue(Object value) {
		super();
		this.value = value;
	}

    public void setCalculatedValue(Object calculatedValue){
        // Setting the flag makes the next createJSONConfig emit this value instead of working it
        // out from the stored value.
        this.calculatedValue = calculatedValue;
        this.calculated = true;
    }

    public boolean isCalculated(){
        return calculated;
    }

	/**
	 * 将设置的参数，转换为double值。
	 * 
	 * @return 如果存在这样的value的转化，则返回true.
	 */
	private boolean castToDouble() {
		// Any value whose string form parses as a double becomes a Double, e.g. "3.5" becomes 3.5.
		// A parse failure leaves the value unchanged and reports false.
		if (value instanceof Double) {
			return true;
		}

		Double res = null;
		try {
			res = Double.valueOf(value.toString());
		} catch (Exception e) {
			return false;
		}

		value = res;
		return true;
	}

	/**
	 * 将设置的参数设置为公式格式.
	 * 
	 * @return 如果存在这样的value的转化，则返回true.
	 */
	private boolean castToFormula() {
		if (value instanceof Formula) {
			return true;
		}
		// Only text that Formula.canBeFormula accepts is wrapped in a new Formula. Anything else
		// stays as it was.
		if (Formula.canBeFormula(value.toString())) {
			value = new Formula(value.toString());
			return true;
		}

		return false;
	}

	/**
	 * 将设置的参数设置为boolean格式.
	 * 
	 * @return 如果存在这样的value的转化，则返回true.
	 */
	private boolean castToBoolean() {
		if (value instanceof Boolean) {
			return true;
		}

		// Only the exact lowercase strings "true" and "false" convert, so "TRUE" keeps its
		// original value and the method reports false.
		if (value.toString().equals("true") || value.toString().equals("false")) {
			value = new Boolean(value.toString());
			return true;
		}

		return false;
	}

	/**
	 * 将设置的参数设置为日期格式.
	 * 
	 * @return 如果存在这样的value的转化，则返回true.
	 */
	private boolean castToDate(String format) {
		if (value instanceof Date) {
			return true;
		}

		try {
			// The text is parsed with the editor's format pattern. A ParseException leaves the
			// value unchanged, and control falls through to return false.
			Date d = new SimpleDateFormat(format).parse(value.toString());
			if (d != null) {
				value = d;
				return true;
			}
		} catch (ParseException e) {

		}

		return false;
	}

	private boolean castToString() {
		// This cast cannot fail, so in convert the string branch is the last resort whenever type
		// 1 is allowed.
		value = value.toString();
		return true;
	}

	/**
	 * 根据情况，转换value值为适合控件的类别.
	 * 
	 * @param editor
	 *            控件对象。
	 */
	public WidgetValue convert(DataControl editor) {
		// The branches run in a fixed order: formula, number, boolean, date, string. The first
		// type the editor allows whose cast succeeds wins, and the rest are skipped. E.g. with tp
		// = {0, 1}, "12" becomes Double 12.0, while "abc" fails the double cast and becomes a
		// String.
		int[] tp = editor.getValueType();
		// 值类型：3 公式，0 数字，5 布尔，4 日期，1 字符串
		if (ArrayUtils.contains(tp, 3) && castToFormula()){
				;
		} else if (ArrayUtils.contains(tp, 0) && castToDouble()){
				;
		} else if (ArrayUtils.contains(tp, 5) && castToBoolean()){
				;
		} else if (ArrayUtils.contains(tp, 4)
				&& castToDate(((DateEditor) editor).getFormatText())){
			;
		} else if (ArrayUtils.contains(tp, 1) && castToString()){
				;
		}
			
		// Returns the same instance, whose value may now have been changed.
		return this;
	}

	public static Object text2Config(String text, Repository config) {
		Calculator ca = config.getCalculator();
		// Only text starting with "=" is evaluated by the repository's calculator. Evaluation
		// errors, other text and null all come back unchanged.
		if (text != null && text.startsWith("=")) {
			try {
				Object v = ca.eval(text);
				return v;
			} catch (UtilEvalError e) {
				return text;
			}
		} else {
			return text;
		}
	}
	
	public Object getCalculatedValue(Calculator ca) throws UtilEvalError {
		// Formulas are evaluated. Bindings yield the bound table data's parameter names. Any other
		// value yields null.
		if (value instanceof Formula) {
			return ca.eval((Formula) value);
		} else if (value instanceof DataBinding) {
			// The TableDataSource class is loaded once and cached in the static field. It then
			// serves as the attribute key that finds the data source in the calculator.
			TableDataSource ds = (TableDataSource)ca.getAttribute(tableDataSourceClass == null ? tableDataSourceClass = loadClass("com.fr.data.TableDataSource") : tableDataSourceClass);
			if (ds != null) {
				Parameter[] ts = ds.getTableData(((DataBinding) value).getDataSourceName()).getParameters(ca);
				String[] sk = new String[ts.length];
				for (int i = 0; i < ts.length; i++) {
					// Adds a leading "$" only when it is missing, e.g. "area" becomes "$area" and
					// "$area" is left as it is.
					sk[i] = (ts[i].getName().startsWith("$") ? ts[i].getName() : "$" + ts[i].getName());
				}
				return sk;
			}
			return null;
		}
		return null;
	}
	
	/**
	 * 依赖度
	 * @param ca 计算器
	 * @return 依赖的控件集
	 */
	public String[] getDependence(Calculator ca) {
		if (value instanceof Formula) {
			try {
				// The dependences of a formula are the parameter names its content references. If
				// the formula cannot be parsed, the error is logged and an empty array is
				// returned.
				return Calculator.relatedParameters(((Formula) value).getContent());
			} catch (ANTLRException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                return new String[0];
            }
		} else if (value instanceof DataBinding) {
			DataBinding binding = (DataBinding) value;
			// Only a binding with a key column contributes. Its table data's parameters are
			// returned with the same "$" prefixing as in getCalculatedValue.
			if (binding.getDataBindingKey() != null) {
				TableData tableData = DataUtils.getTableData(ca, binding.getDataSourceName());
				if (tableData != null) {
					Parameter[] ts = tableData.getParameters(ca);
					String[] sk = new String[ts.length];
					for (int i = 0; i < ts.length; i++) {
						sk[i] = (ts[i].getName().startsWith("$") ? ts[i].getName() : "$" + ts[i].getName());
					}
					return sk;
				}
			}
		}
		// Other values, and bindings whose table data is missing, fall back to an empty array.
		return new String[0];
	}

    public Object createAttrResult(WidgetInfo widget, Calculator ca, JSONObject baseData) {
		Object resultValue = null;
		try {
			// 先从计算器中获取widget当前的Value
			 resultValue = ca.eval("$" + widget.widgetName);
		} catch (UtilEvalError e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		// isValueEmpty treats null, "" and Primitive.NULL alike. E.g. if "$CITY" evaluates to ""
		// and the stored value is "Paris", the result becomes "Paris".
		if (isValueEmpty(resultValue)) {
			if (value instanceof DataBinding) {
                resultValue = calculatorDataBinding((DataBinding) value, ca, baseData, widget);
            } else {
                resultValue = value;
            }
		}
		if (isValueEmpty(resultValue)) {
			// Last fallback: a map stored in the calculator under DEFAULTPARAMETVALUES, keyed by
			// widget name.
			Map parmap = (Map) ca.getAttribute(DEFAULTPARAMETVALUES);
			if (parmap != null) {
				resultValue = parmap.get(widget.widgetName);
			}
		}
		// A formula from any of these sources is evaluated. If evaluation fails, the Formula
		// object itself remains the result.
		if (resultValue instanceof Formula) {
			try {
				resultValue = ca.eval((Formula) resultValue);
			} catch (UtilEvalError e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
		}

        // The cached result replaces null with "", but the method returns the raw result, which
        // may be null.
        this.calculatedValue = resultValue == null ? "" : resultValue;
        this.calculated = true;
        return resultValue;
    }

    private Object calculatorDataBinding(DataBinding binding, Calculator ca, JSONObject baseData,
                                         WidgetInfo widget) {
        Object defaultValue = null;
        // Takes the value from the column whose name equals the binding key. An invalid binding,
        // an empty model or a missing column yields null.
        if (binding.validate()) {
            // 从绑定中获取参数的默认值
            String dataSourceName = binding.getDataSourceName();
            // Builds the model only the first time a data source is seen. Later widgets reuse the
            // entry stored in baseData.
            if (!baseData.has(dataSourceName)) {
                setDataBindingValue(dataSourceName, ca, baseData);
            }
            try {
                DataModel dataModel = (DataModel) baseData.get(dataSourceName);
                try {

                    int rowcount = dataModel.getRowCount();
                    if (rowcount > 0) {
                        int colScount = dataModel.getColumnCount();
                        for (int i = 0; i < colScount; i++) {
                            if (dataModel.getColumnName(i).equals(binding.getDataBindingKey())) {
                                // Example with rows "a", "a", "": with returnArray and
                                // removeRepeat the result is {"a"}, in HashSet order; with
                                // returnArray alone it is {"a", "a", ""}. A model with one row
                                // always yields the single cell, not an array.
                                if (widget.returnArray && rowcount > 1) {
									if (widget.removeRepeat) {
										Set res = new HashSet();
										for (int j = 0; j < rowcount; j++) {
											Object cell = dataModel.getValueAt(j, i);
											if (! isValueEmpty(cell)) {
												res.add(cell);
											}
										}
										defaultValue = res.toArray();
									}  else {
										Object[] c = new Object[rowcount];
										for (int j = 0; j < rowcount; j ++) {
											c[j] = dataModel.getValueAt(j, i);
										}
										defaultValue = c;
									}
                                } else {
                                	// Widgets that do not return arrays get only the first row's
                                	// cell.
                                	defaultValue = dataModel.getValueAt(0, i);
                                }
                                // Stops at the first column whose name matches.
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failure while reading the model is logged, and the method returns null.
                    FRContext.getLogger().error(ex.getMessage(), ex.getCause());
                }
            } catch (JSONException e) {
            }
        }
        return defaultValue;
    }

	private boolean isValueEmpty(Object tempObj) {
		// Primitive.NULL is matched by identity.
		return tempObj == null || tempObj.equals("") || tempObj == Primitive.NULL;
	}

    private void setDataBindingValue(String datasourceName, Calculator ca, JSONObject baseData){
        try {
            TableData tableData = DataUtils.getTableData(ca, datasourceName);
            if(tableData != null){
                // Builds the data model with the same calculator and stores it under the source
                // name.
                baseData.put(datasourceName, tableData.createDataModel(ca));
            } else {
                // A missing table data is stored as the empty model, so the source counts as
                // loaded and is not looked up again. The miss is logged as an error.
                baseData.put(datasourceName, DataModel.EMPTY_DATAMODEL);
                FRContext.getLogger().log(
                        FRLogLevel.ERROR,
                        new StringBuffer("TableData:'").append(datasourceName)
                        		.append("' not found").toString());
        	}
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            the value to set.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

    public void createJSONConfig(JSONObject jo, Calculator ca) {
        if (calculated) {
            // The flag is cleared before writing, so each cached result is emitted at most once,
            // even if a JSONException follows.
            calculated = false;
            try {
                // Dates are written as an object holding their epoch milliseconds, not as the Date
                // itself.
                if (calculatedValue instanceof java.util.Date) {
                    jo.put("value", new JSONObject().put("date_milliseconds",
                            ((java.util.Date) calculatedValue).getTime()));
                } else {
                    jo.put("value", calculatedValue);
                }
                String[] valueDependence = getDependence(ca);
                if (!ArrayUtils.isEmpty(valueDependence)) {
                    jo.put("valueDependence", valueDependence);
                }

                // A stored Date replaces the "value" just written from the cache.
                if (value instanceof java.util.Date) {
                    jo.put("value", new JSONObject().put("date_milliseconds",
                            ((java.util.Date) value).getTime()));
                }

                if (value instanceof DataBinding) {
                    // The binding's string form is parsed as JSON and added beside the value.
                    jo.put("Databinding", new JSONObject(getValue().toString()));
                }
            } catch (JSONException e) {
                FRContext.getLogger().error(e.getMessage(), e.getCause());
            }
        } else {
            try {
                // Uncalculated path: bindings emit only their description, formulas are evaluated
                // now, and a null value writes nothing.
                if (value instanceof DataBinding) {
                    jo.put("Databinding", new JSONObject(getValue().toString()));
                } else if (value instanceof Formula) {
                    try {
                        jo.put("value", ca.eval((Formula) value));
                    } catch (UtilEvalError e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                } else if (value instanceof java.util.Date) {
                    jo.put("value", new JSONObject().put("date_milliseconds",
                            ((java.util.Date) value).getTime()));
                } else if (value != null) {
                    jo.put("value", value);
                }
            } catch (JSONException e) {
                FRContext.getLogger().error(e.getMessage(), e.getCause());
            }
        }
    }
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Bindings are written as text under "databinding". Other values go through the generic
		// object writer, which readXML reads back from an "O" tag.
		if (value instanceof DataBinding) {
			writer.startTAG("databinding").textNode(getValue().toString()).end();
		} else {
            BaseXMLUtils.writeObject(writer, value);
		}
		writer.end();
	}

	public void readXML(XMLableReader reader) {
        // Only child nodes are handled, and tags other than "O" and "databinding" are ignored.
        if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("O".equals(tagName)) {
				this.value = BaseXMLUtils.readObject(reader);
			} else if ("databinding".equals(tagName)) {
				this.value = DataBinding.String2DataBinding(reader.getElementValue());
			}
		}
	}

	public String toString() {
		// A null value prints as an empty string.
		return value == null ? "" : value.toString();
	}

	/**
	 * Equal when the stored values are equal; calculated state is not compared.
	 */
	public boolean equals(Object obj) {
		return obj instanceof WidgetValue && ComparatorUtils.equals(value, ((WidgetValue) obj).value);
	}

	public int hashCode() {
		// The hash comes from the string form, so a null value hashes like "".
		return toString().hashCode();
	}

	public Object clone() {
		// The clone receives the same value reference, and no calculated state is carried over.
		return new WidgetValue(value);
	}

	/**
	 * Carries a widget name and two flags to createAttrResult. The one-argument constructor turns
	 * both flags off, so a bound value resolves to the first row's cell.
	 */
	public static class WidgetInfo {
		private String widgetName;
		private boolean returnArray;
		private boolean removeRepeat;

		public WidgetInfo(String widgetName) {
			this(widgetName, false, false);
		}
		
		public WidgetInfo(String widgetName, boolean returnArray, boolean removeRepeat) {
            this.widgetName = widgetName;
            this.returnArray = returnArray;
			this.removeRepeat = removeRepeat;
        }
    }

    /**
     * Class loader bridge method.
     * 
     * @param name
     *            name
     * 
     * @return return class correspond to name
     */
    static Class loadClass(String name) {
        try {
			// A ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, with the
			// original as its cause.
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		} 
    }
    
    /**
     * Filled on first use by getCalculatedValue.
     */
    static Class tableDataSourceClass;
}
