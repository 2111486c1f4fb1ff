/*
 * A summary column that carries an aggregate function key and optional weekly, monthly and yearly
 * summary column names. Keys resolve lazily: getFunction fills a per-instance map of function
 * objects on first use, while getFunctionName fills a static map of localized labels. XML saves
 * all the fields together. createJSON emits only one of them, chosen in a fixed order, while
 * parseJSON accepts any combination.
 */
package com.fr.report.adhoc;

import com.fr.base.BrowserInter;
import com.fr.base.Formula;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.web.core.service.EmbResourceService;

import java.util.HashMap;
import java.util.Map;

public class ADHOCSummaryColumn extends SimpleADHOCColumn {
	private String weeklySummaryColumn;
	private String monthlySummaryColumn;
	private String yearlySummaryColumn;
	private String function;

	/**
	 * Per-instance cache keyed by function string and filled once by initMap. An unknown key, or a
	 * null function string passed to HashMap.get, makes getFunction return null.
	 */
	private Map funMap = new HashMap();

	public void initMap() {
		if (funMap.size() < 1) {
			funMap.put("sum", new SumFunction());
			funMap.put("ave", new AverageFunction());
			funMap.put("max", new MaxFunction());
			funMap.put("min", new MinFunction());
			funMap.put("count", new CountFunction());

			// The three period keys all aggregate by summing.
			funMap.put("weeksummary", new SumFunction());
			funMap.put("monthsummary", new SumFunction());
			funMap.put("yearsummary", new SumFunction());
		}
	}

	/**
	 * Shared by every instance and filled only once, so labels keep the locale in effect at the
	 * first call. The period keys have no entry here and yield a null name.
	 */
	private static Map funNameMap = new HashMap();

	public static void initNameMap() {
		if (funNameMap.size() < 1) {
			funNameMap.put("sum", BrowserInter.getLocText("DataFunction-Sum",EmbResourceService.lastLocale));
			funNameMap.put("ave", BrowserInter.getLocText("DataFunction-Average",EmbResourceService.lastLocale));
			funNameMap.put("max", BrowserInter.getLocText("DataFunction-Max",EmbResourceService.lastLocale));
			funNameMap.put("min", BrowserInter.getLocText("DataFunction-Min",EmbResourceService.lastLocale));
			funNameMap.put("count", BrowserInter.getLocText("DataFunction-Count",EmbResourceService.lastLocale));
		}
	}

	public Formula createWMYFormula() {
		String formulaString = null;

		if (getFunctionString().equals("weeksummary")
				|| getFunctionString().equals("monthsummary")
				|| getFunctionString().equals("yearsummary")) {

		} 

		return new Formula(formulaString);
	}

	public DataFunction getFunction() {
		if (funMap.size() < 1) {
			initMap();
		}
		return (DataFunction) funMap.get(getFunctionString());
	}

	public String getFunctionName() {
		if (funNameMap.size() < 1) {
			initNameMap();
		}
		return (String) funNameMap.get(getFunctionString());
	}

	public String getWeeklySummaryColumn() {
		return weeklySummaryColumn;
	}

	public void setWeeklySummaryColumn(String weeklySummaryColumn) {
		this.weeklySummaryColumn = weeklySummaryColumn;
	}

	public String getMonthlySummaryColumn() {
		return monthlySummaryColumn;
	}

	public void setMonthlySummaryColumn(String monthlySummaryColumn) {
		this.monthlySummaryColumn = monthlySummaryColumn;
	}

	public String getYearlySummaryColumn() {
		return yearlySummaryColumn;
	}

	public void setYearlySummaryColumn(String yearlySummaryColumn) {
		this.yearlySummaryColumn = yearlySummaryColumn;
	}

	public String getFunctionString() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	/**
	 * 转为JSON对象
	 * 
	 * @throws Exception
	 */
	public JSONObject createJSON() throws Exception {
		JSONObject jo = super.createJSON();
		if (weeklySummaryColumn != null) {
			// Only the first non-null entry in the order weekly, monthly, yearly, function is
			// written. For example, a column with both a weekly name and function "sum" emits just
			// "weeksummary".
			jo.put("weeksummary", weeklySummaryColumn);
		} else if (monthlySummaryColumn != null) {
			jo.put("monthsummary", monthlySummaryColumn);
		} else if (yearlySummaryColumn != null) {
			jo.put("yearsummary", yearlySummaryColumn);
		} else if (function != null) {
			jo.put("funname", function);
		}

		return jo;
	}

	/**
	 * 根据json对象设置本对象
	 * 
	 * @param jo
	 *            json对象
	 * @throws Exception
	 */
	public void parseJSON(JSONObject jo) throws Exception {
		super.parseJSON(jo);
		// "funname" is absent when a summary key was written, so it is read only when present.
		if (jo.has("funname")) {
			setFunction(jo.getString("funname"));
		}
		if (jo.has("weeksummary")) {
			setWeeklySummaryColumn(jo.getString("weeksummary"));
		}
		if (jo.has("monthsummary")) {
			setMonthlySummaryColumn(jo.getString("monthsummary"));
		}
		if (jo.has("yearsummary")) {
			setYearlySummaryColumn(jo.getString("yearsummary"));
		}
	}

	/**
	 * 克隆对象
	 */
	public Object clone() throws CloneNotSupportedException {
		ADHOCSummaryColumn sc = (ADHOCSummaryColumn) super.clone();
		// The clone gets its own empty cache instead of sharing this instance's map, and
		// getFunction refills it on first use.
		sc.funMap = new HashMap();
		return sc;
	}

	/**
	 * Reads the summary columns and the function from XML.
	 * 
	 * @param reader
	 *            the reader
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Each call handles a single child tag and stores its text in the matching field; other
		// tags are left to the superclass.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("WSC".equals(tagName)) {
				weeklySummaryColumn = reader.getElementValue();
			} else if ("MSC".equals(tagName)) {
				monthlySummaryColumn = reader.getElementValue();
			} else if ("YSC".equals(tagName)) {
				yearlySummaryColumn = reader.getElementValue();
			} else if("FUNC".equals(tagName)){
				function = reader.getElementValue();
			}

		}
	}

	/**
	 * Writes the summary columns and the function to XML.
	 * 
	 * @param writer
	 *            the writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Unlike createJSON, every non-null field is written, so XML keeps all four values
		// together.
		if (weeklySummaryColumn != null) {
			writer.startTAG("WSC").textNode(weeklySummaryColumn).end();
		}
		if (monthlySummaryColumn != null) {
			writer.startTAG("MSC").textNode(monthlySummaryColumn).end();
		}
		if (yearlySummaryColumn != null) {
			writer.startTAG("YSC").textNode(yearlySummaryColumn).end();
		}
		if(function!= null){
			writer.startTAG("FUNC").textNode(function).end();
		}
	}

}
