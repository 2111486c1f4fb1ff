/*
 * A field editor whose options come from a Dictionary and whose default value comes from a
 * WidgetValue. The callback built by getControlAttr computes the widget's value through
 * createAttrResult, then packs it with the dictionary options into joData. createJSONConfig later
 * places joData under "controlAttr". Option lists leave out entries with empty display text and,
 * when removeRepeat is on, duplicates. The request-time createJSONData pushes the session's
 * parameters and the request's dependence values onto the calculator so dictionary formulas can
 * see them.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.ControlAttr;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataBinding;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.Repository;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.WidgetService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class WriteUnableRepeatEditor extends FieldEditor implements DictionaryContainer, DataControl {
    private boolean removeRepeat = true;
	protected Dictionary model;
	private Map depandenceMap = null;
	private WidgetValue widgetValue;
	/**
	 * Created once by createJSONDataByDefalutValue and reused afterwards. Once it exists,
	 * createJSONConfig switches to the controlAttr form.
	 */
	private JSONObject joData;
	
	public boolean isRemoveRepeat() {
		return removeRepeat;
	}

	public void setRemoveRepeat(boolean removeRepeat) {
		this.removeRepeat = removeRepeat;
	}

	/**
	 * 设置字典
	 * @param dictionary 字典
	 */
	public void setDictionary(Dictionary dictionary) {
		this.model = dictionary;
	}
	
	/**
	 * 返回字典
	 * @return 返回字典
	 */
	public Dictionary getDictionary() {
		return this.model;
	}
	
	public void setWidgetValue(WidgetValue value) {
		this.widgetValue = value;
		// Property listeners are notified on every assignment.
		this.firePropertyChange();
	}
	
	public WidgetValue getWidgetValue() {
		return widgetValue;
	}
	
	/**
	 * 返回与控件可更新性相关的公式依赖
	 * @return 公式依赖
	 */
	public String[] dependence(Calculator ca) {
		return model == null ? new String[0] : model.getDependence(ca);
	}
	
	public Map getDepandenceMap() {
		return depandenceMap;
	}
	
	protected JSONObject createJSONDataByDefalutValue(Object defaultValue, Calculator ca) throws Exception {
		if (joData == null) {
			joData = new JSONObject();
		}
		// "value" is overwritten on each call, with null stored as "". "data" is rebuilt only the
		// first time, or whenever the dictionary has dependences. A dictionary with no dependences
		// is listed once, and later calls reuse that array.
		joData.put("value", (defaultValue == null ? "" : defaultValue));
		if (model == null) {
		} else if (!joData.has("data") || dependence(ca).length != 0) {
			JSONArray jsonArray = new JSONArray();
			createJSONData(ca, jsonArray);
			joData.put("data", jsonArray);
		}

		return joData;
	}
	
	public JSONArray createJSONData(SessionIDInfor sessionIDInfo, Calculator calculator, HttpServletRequest req)
            throws Exception {
        JSONArray ja = super.createJSONData(sessionIDInfo, calculator, req);
        if (model == null) {
            return ja;
        }

		// Session parameters and the request's "dependence" values are pushed as namespaces so the
		// dictionary can resolve them.
		ParameterMapNameSpace pmapNameSpace = ParameterMapNameSpace.create(sessionIDInfo.getParameterMap4Execute());
		WidgetService.DependenceNameSpace dependenceNamespace = new WidgetService.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence"));
		calculator.pushNameSpace(pmapNameSpace);
		calculator.pushNameSpace(dependenceNamespace);
        createJSONData(calculator, ja);
        // Namespaces are removed in reverse order of pushing, restoring the calculator's earlier
        // stack.
        calculator.removeNameSpace(dependenceNamespace);
		calculator.removeNameSpace(pmapNameSpace);
		return ja;
	}
	
	public void createJSONData(Calculator ca, JSONArray jsonArray) throws Exception {

		// Needs a non-null model. The dictionary is reset before its entries are read for this
		// calculator.
		model.reset();

		Iterator<Dictionary.MV> it;
		it = model.entrys(ca);
        List<Dictionary.MV> occurs = new ArrayList<Dictionary.MV>();
		while (it.hasNext()) {
			Dictionary.MV mv = it.next();
			String m = WidgetService.toJSONString(mv.getModel());
			String v = WidgetService.toJSONString(mv.getView());
			// Entries whose display text is empty are dropped.
			if (StringUtils.isNotEmpty(v)) {//显示值为空的数据不显示
                if (isRemoveRepeat()) {
                    // Duplicates are detected with List.contains, which relies on the entry's
                    // equals; only the first occurrence is kept.
                    if (!occurs.contains(mv)) {
                        jsonArray.put(new JSONObject().put("value", m).put("text", v));
                        occurs.add(mv);
                    }

                } else {
                    jsonArray.put(new JSONObject().put("value", m).put("text", v));
                }

			}
		}
	}
    
    public ControlAttr getControlAttr(){
		// A WidgetValue is created lazily so the callback always has one to work with.
		if (widgetValue == null) {
			widgetValue = new WidgetValue();
		}
    	return new ControlAttr(){
           	public void createAttrResult(String sessionIDInfo, Calculator ca, JSONObject repoinstance, JSONObject baseData) {
           		// The upper-cased widget name serves both as the parameter name for the lookup and
           		// as the key in repoinstance. CheckBoxGroup instances ask for array results.
           		String widgetName = WriteUnableRepeatEditor.this.widgetName.toUpperCase();
           		Object res = widgetValue.createAttrResult(new WidgetValue.WidgetInfo(widgetName, WriteUnableRepeatEditor.this instanceof CheckBoxGroup, removeRepeat), ca, baseData);
				try {
					repoinstance.put(widgetName, createJSONDataByDefalutValue(res, ca));
				} catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
           	}
    		public String[] getDependence(Calculator ca){
    			// Value dependences and dictionary dependences are merged into one array.
    			return (String[]) ArrayUtils.addAll(widgetValue.getDependence(ca), WriteUnableRepeatEditor.this.dependence(ca));
    		}
    	};
    }
	
	/**
	 * 重写基类createConfig方法。增加了其创建JSONData
	 * @param obj 对象
	 * @param config 参数
     * @param ca 计算器
	 * @return 配置信息
     * @throws JSONException
	 */
	public JSONObject createJSONConfig(Object obj, Repository config, Calculator ca) throws JSONException {
		JSONObject jo = super.createJSONConfig(obj, config, ca);
        //norepeat
        if (isRemoveRepeat()) {
            // "norepeat" appears only when removal is on.
            jo.put("norepeat", true);
        }
		String[] attentionName = dependence(ca);
		// joData exists only after the control-attribute callback has run. In that case, value
		// dependences from both sources are sent. Otherwise only a non-empty dictionary dependence
		// is sent.
		if (joData != null) {
			jo.put("controlAttr", joData);
			jo.put("valueDependence", getControlAttr().getDependence(ca));
		} else {
			if (!ArrayUtils.isEmpty(attentionName)) {
				jo.put("dependence", attentionName);
			}
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// The tag name is read before the node kind is checked. Character content handles
		// noRepeat, and child nodes carry the dictionary or the value.
		String tagName = reader.getTagName();
		if (reader.isCharacters()) {
			if ("noRepeat".equals(tagName)) {
				setRemoveRepeat(Boolean.valueOf(reader.getContent()));
			}
		} else if (reader.isChildNode()) {
			String name = reader.getTagName();
			if (tagName.equals("Dictionary")) {
				model = DataXMLUtils.readXMLDictionary(reader);
			} else if (WidgetValue.XML_TAG.equals(name)) {
				widgetValue = new WidgetValue();
				reader.readXMLObject(widgetValue);
			} else if ("text".equals(name)) {
				// A later value tag replaces any widgetValue read earlier. "text" stores the plain
				// string, and "databinding" stores a binding parsed from the element text.
				widgetValue = new WidgetValue(reader.getElementValue());
			} else if ("databinding".equals(name)) {
				widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// noRepeat is written only when it is false, matching the default of true.
		if (!removeRepeat) {
			writer.startTAG("noRepeat").textNode(String.valueOf(removeRepeat)).end();
		}
        if (model != null) {
			BaseXMLUtils.writeXMLable(writer, model, "Dictionary");
		}
        if (widgetValue != null) {
			// Written under the widgetValue tag, which readXML reads back through
			// WidgetValue.readXML.
			widgetValue.writeXML(writer);
		}
    }

	/**
	 * 是否相等
	 * @param obj 比较对象
	 * @return 相等则返回true
	 */
    public boolean equals(Object obj) {
		// Compares depandenceMap by reference and the dictionaries through ComparatorUtils.
		return obj instanceof WriteUnableRepeatEditor
				&& depandenceMap == ((WriteUnableRepeatEditor) obj).depandenceMap
				&& ComparatorUtils.equals(model, ((WriteUnableRepeatEditor) obj).model);
	}
}
