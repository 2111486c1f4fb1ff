package com.fr.form;

import com.fr.base.EBaseXMLUtils;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.io.BaseIOHelper;
import com.fr.base.io.IOFile;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WBorderLayout;
import com.fr.form.ui.container.WLayout;
import com.fr.report.parameter.FormParameterUI;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.Repository;

import java.io.InputStream;

/**
 * 表单模板: 表单用到的数据集, 和放置表单控件的根布局.
 * 由FormIO读写, XML的根标签为XML_TAG. 也是报表的参数界面(模板的ParameterUI标签).
 */
public class Form extends IOFile implements FormParameterUI {
	private static final long serialVersionUID = 4405185532418893270L;

	public static final String XML_TAG = "Form";
	public static final String LAYOUT_TAG = "Layout";

	/**
	 * 根布局, 新表单为一个空的边框布局
	 */
	private WLayout container = new WBorderLayout();

	/**
	 * 表单在环境中的路径, 不写进XML
	 */
	private transient String path;

	/**
	 * 作为参数界面时控件取数用的数据源, 为空时用表单自己的数据集
	 */
	private transient TableDataSource tableDataSource;

	public Form() {
	}

	public Form(WLayout container) {
		this.container = container;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 按名字找表单中的控件(不区分大小写), 找不到为null
	 */
	public Widget getWidgetByName(String name) {
		if (container == null || name == null) {
			return null;
		}
		if (name.equalsIgnoreCase(container.getWidgetName())) {
			return container;
		}
		return container.getWidgetByName(name);
	}

	/**
	 * 表单页面的配置: 根布局及其中所有控件的JSON配置
	 */
	public JSONObject createJSONConfig(Repository repo, Calculator calculator) throws JSONException {
		if (container == null) {
			return new JSONObject();
		}
		return container.createJSONConfig(null, repo, calculator);
	}

	public void setTableDataSource(TableDataSource dataSource) {
		this.tableDataSource = dataSource;
	}

	/**
	 * 参数面板的配置: 面板属性jo中加上以参数值计算的表单配置(config)
	 */
	public JSONObject excutedFormJS(Repository repository, JSONObject jo, CalculatorMap c) throws JSONException {
		Calculator calculator = Calculator.createCalculator();
		calculator.pushNameSpace(ParameterMapNameSpace.create(c));
		calculator.setAttribute(TableDataSource.class, tableDataSource == null ? this : tableDataSource);
		return jo.put("config", createJSONConfig(repository, calculator));
	}

	/**
	 * 表单本身就是表单参数界面
	 */
	public FormParameterUI convert() {
		return this;
	}

	protected String openTag() {
		return XML_TAG;
	}

	protected void mainContent(XMLPrintWriter writer) {
		this.writeXML(writer);
	}

	/**
	 * 根标签不是XML_TAG时只记日志, 仍然照读
	 */
	public void readStream(InputStream in) throws Exception {
		XMLableReader reader = BaseIOHelper.createXMLableReader(in, "UTF-8");
		String name = reader.getTagName();
		if (!XML_TAG.equals(name)) {
			FRContext.getLogger().info("nodeName[" + name + "] does not match as " + XML_TAG + ", might not read success");
		}
		reader.readXMLObject(this);
		reader.close();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			if (LAYOUT_TAG.equals(reader.getTagName())) {
				Widget widget = EBaseXMLUtils.readWidget(reader);
				if (widget instanceof WLayout) {
					this.container = (WLayout) widget;
				}
			}
		}
	}

	/**
	 * 先写数据集, 再写带类名的根布局
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (container != null) {
			writer.startTAG(LAYOUT_TAG).attr("class", container.getClass().getName());
			container.writeXML(writer);
			writer.end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof Form
				&& ComparatorUtils.equals(((Form) obj).container, this.container)
				&& ComparatorUtils.equals(((Form) obj).tableDataNameList, this.tableDataNameList)
				&& ComparatorUtils.equals(((Form) obj).tableDataList, this.tableDataList);
	}

	public Object clone() throws CloneNotSupportedException {
		Form cloned = (Form) super.clone();
		if (container != null) {
			cloned.container = (WLayout) container.clone();
		}
		return cloned;
	}
}
