/*
 * Serves a drop-down whose options come from a Dictionary of model/view pairs, in two ways: an
 * initial block of options built around a default value, and pages of options fetched by later web
 * requests. getControlAttr's callback computes the default through widgetValue and stores the
 * result of createJSONDataByDefalutValue in the joData field. The next createJSONConfig call moves
 * that block into the widget config under "controlAttr" and clears the field, so the callback must
 * run before the config is built. createJSONData answers later requests using startIndex,
 * limitIndex and filter. XML reading and writing persist the dictionary and widgetValue.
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
import com.fr.util.PinYinUtils;
import com.fr.web.Repository;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.WidgetService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class ComboBox extends WriteAbleRepeatEditor implements DictionaryContainer, DataControl {
    private Map depandenceMap = null;

    public Map getDepandenceMap() {
        return depandenceMap;
    }

    public void setDepandenceMap(Map m) {
        this.depandenceMap = m;
    }

    private WidgetValue widgetValue;

    protected Dictionary mvList;

    /**
     * When true, every createJSONData call resets the dictionary and evaluates it with the session
     * parameters and the request's dependence values, as the request parameter reload=true does
     * for one call.
     */
    private boolean alwaysReload = false;

    public String getXType() {
        return "combo";
    }

    public int[] getValueType() {
        return new int[] { 1, 2, 3 };
    }

    public void setWidgetValue(WidgetValue widgetValue) {
        this.widgetValue = widgetValue;
    }

    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    public void setDictionary(Dictionary mvList) {
        this.mvList = mvList;
    }

    public Dictionary getDictionary() {
        return this.mvList;
    }

    /**
     * Returns no names when there is no dictionary, so callers can merge the result without a null
     * check.
     */
    public String[] dependence(Calculator calculator) {
        return mvList == null ? new String[0] : mvList.getDependence(calculator);
    }

    /**
     * Holds the block from the last createJSONDataByDefalutValue call until createJSONConfig
     * consumes it; null means nothing is waiting.
     */
    private JSONObject joData;

    /**
     * A null default is sent as an empty string, and then only "value" is returned. The same
     * happens for an empty default or a missing dictionary. widgetValue must be non-null, because
     * its dependence names are read below; getControlAttr makes sure of that.
     */
    public JSONObject createJSONDataByDefalutValue(Object defaultValue, Calculator calculator) throws Exception {
        joData = new JSONObject();
        // 这里是设置默认值的地方，默认值为空时value为空字符串
        joData.put("value", defaultValue == null ? "" : defaultValue);

        // 如果默认值为空，就不返回数据集了，否则返回全部数据缓存到前台没什么用
        if (defaultValue == null || defaultValue.toString().length() == 0 || mvList == null) {
            return joData;
        }
        JSONArray ja = new JSONArray();
        // 为优化展示速度，只展示一部分（但前提是能同时展示defaultValue的值）
        int loadNum = 500;
        // Loading stops only after at least 500 options are collected and the default has been
        // seen, so the default is always among the sent options. If the default is never matched,
        // every entry is sent.
        boolean getDefaultValue = false;
        mvList.reset();

        Iterator iterator = mvList.entrys(calculator);
        Set set = new HashSet();
        int index = 0;
        while (iterator.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV) iterator.next();
            // "start" tells the client where its next page request should begin. With the default
            // at the 10th option, the loop stops at index 500 and start is 500. With the default
            // as the 701st option, start is 701.
            if (index >= loadNum && getDefaultValue) {
                joData.put("start", index);

                break;
            }
            Object model = mv.getModel();
            Object view = mv.getView();

            // The default may match either the stored value or the shown text. The flag is set
            // even if this entry is then skipped for having empty text.
            if (ComparatorUtils.equals(defaultValue, model) || ComparatorUtils.equals(defaultValue, view)) {
                getDefaultValue = true;
            }

            // 过滤空余的字符串
            if (StringUtils.isNotEmpty(WidgetService.toJSONString(view))) {
                // With repeat removal on, an entry whose MV equals one already seen is dropped and
                // does not count toward index.
                if (isRemoveRepeat()) {
                    if (!set.contains(mv)) {
                        set.add(mv);
                        ja.put(new JSONObject().put("value", mv.getModel()).put("text", view));
                        index++;
                    }
                } else {
                    ja.put(new JSONObject().put("value", mv.getModel()).put("text", view));
                    index++;
                }
            }
        }

        // Dependence names from widgetValue and from the dictionary are merged. Each is evaluated
        // now and keyed in upper case, so the client gets the values these options were computed
        // with.
        joData.put("data", ja);

        // 客户端这一块没有合并自定义值的编辑器，所以标准值依赖也需要放进去
        String dependence[] = (String[]) ArrayUtils.addAll(widgetValue.getDependence(calculator),
                this.dependence(calculator));
        if (dependence.length > 0) {
            JSONObject jo = new JSONObject();

            for (int i = 0; i < dependence.length; i++) {
                String d = dependence[i];

                jo.put(d.toUpperCase(), calculator.evalValue(d));
            }

            joData.put("dependence", jo);
        }

        return joData;
    }

    /**
     * The result starts with the superclass's array, and matching options are appended to it.
     */
    public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator calculator, HttpServletRequest request)
            throws Exception {
        String startIndex = WebUtils.getHTTPRequestParameter(request, "startIndex");
        String limitIndex = WebUtils.getHTTPRequestParameter(request, "limitIndex");
        String filter = WebUtils.getHTTPRequestParameter(request, "filter");
        int start = 0, limit = 0;

        // If a parameter is missing or not a number, both bounds stay 0, meaning no offset and no
        // cap. If startIndex parses but limitIndex fails, start keeps its parsed value.
        try {
            start = Integer.valueOf(startIndex);
            limit = Integer.valueOf(limitIndex);

        } catch (Exception e) {

        }

        JSONArray ja = super.createJSONData(sessionIDInfor, calculator, request);

        if (mvList == null) {
            return ja;
        }

        // 判断是否允许始终从后台取数据
        ParameterMapNameSpace nameSpace = null;
        WidgetService.DependenceNameSpace depandenceNameSpace = null;

        // The session parameter map is pushed first and the request's dependence values last, so
        // on a name clash the dependence value is found first. Both are removed again before the
        // method returns.
        if (alwaysReload || "true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(request, "reload"))) {
            mvList.reset();

            nameSpace = ParameterMapNameSpace.create(sessionIDInfor.getParameterMap4Execute());
            depandenceNameSpace = new WidgetService.DependenceNameSpace(WebUtils.getHTTPRequestParameter(request,
                    "dependence"));
            calculator.pushNameSpace(nameSpace);
            calculator.pushNameSpace(depandenceNameSpace);
        }

        /**
         * 这里根据 start,limit,filter换取数据集
         */
        Iterator iterator = mvList.entrys(calculator);
        // 过滤掉相同的dic值
        Set set = new HashSet();
        // index counts options actually sent, which the limit checks. count counts every kept
        // entry, which the offset checks when repeats are allowed.
        int index = 0;
        int count = 0;
        while (iterator.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV) iterator.next();
            // The check runs before the next entry is read, so exactly limit options are sent. For
            // example, startIndex=20 and limitIndex=10 send the 21st to 30th kept entries.
            if (limit != 0 && index >= limit) { // limit用于搜索和滚动载入时限制一次取的数量
                break;
            }
            Object model = mv.getModel();
            Object view = mv.getView();
            String modelStr = WidgetService.toJSONString(model);
            String viewStr = WidgetService.toJSONString(view);

            // An entry is kept if either its value or its text matches the filter. A null filter
            // keeps all entries.
            if (filter != null && !matchs(modelStr, filter) && !matchs(viewStr, filter)) {
                continue;
            }

            if (!StringUtils.isNotEmpty(viewStr)) {
                continue;
            }

            // With repeat removal, the offset counts distinct entries through the set size, so
            // duplicates never use up the offset.
            if (isRemoveRepeat()) {
                if (!set.contains(mv)) {
                    set.add(mv);

                    if (set.size() > start) {
                        index++;
                        ja.put(new JSONObject().put("value", model).put("text", view));
                    }
                }
            } else {
                if (++count > start) {
                    index++;
                    ja.put(new JSONObject().put("value", model).put("text", view));
                }
            }
        }

        calculator.removeNameSpace(depandenceNameSpace);
        calculator.removeNameSpace(nameSpace);

        return ja;
    }

    /**
     * Matches case-insensitively, first as a plain substring of the string, then as a substring of
     * the string's pinyin first letters as given by PinYinUtils. An empty str matches everything.
     */
    public static boolean matchs(String string, String str) {
        if (string.toUpperCase().indexOf(str.toUpperCase()) != -1) {
            return true;
        }

        if (PinYinUtils.pinyinFirstLetters(string).toUpperCase().indexOf(str.toUpperCase()) != -1) {
            return true;
        }

        return false;
    }

    /**
     * 返回必要的控制属性 <br>
     *
     * 需要给 FormWidget的 compute 返回一个 [value:[data:[....]]]的格式
     */
    public ControlAttr getControlAttr() {
        // Created here so that the callback and createJSONDataByDefalutValue can always read
        // widgetValue.
        if (widgetValue == null) {
            widgetValue = new WidgetValue();
        }

        // The callback writes the option block into jo under the widget name in upper case. That
        // is the [value:[data:[...]]] shape the form compute step expects.
        return new ControlAttr() {
            @Override
            public void createAttrResult(String xCreatorID, Calculator ca, JSONObject jo, JSONObject values) {
                String widgetName = ComboBox.this.widgetName.toUpperCase();

                // WidgetInfo tells the widget value whether this box is the multi-select subclass
                // and whether repeats are removed. The default it returns selects the first block
                // of options.
                Object value = ComboBox.this.widgetValue
                        .createAttrResult(new WidgetValue.WidgetInfo(widgetName, ComboBox.this instanceof ComboCheckBox,
                                ComboBox.this.isRemoveRepeat()), ca, values);

                try {
                    jo.put(widgetName, ComboBox.this.createJSONDataByDefalutValue(value, ca));
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }

            @Override
            public String[] getDependence(Calculator calculator) {
                return (String[]) ArrayUtils.addAll(ComboBox.this.widgetValue.getDependence(calculator),
                        ComboBox.this.dependence(calculator));
            }
        };
    }

    /**
     * The config always asks for remote mode, so the client fetches pages of options through
     * createJSONData.
     */
    @Override
    public JSONObject createJSONConfig(Object model, Repository reportRepository, Calculator calculator)
            throws JSONException {
        JSONObject jo = super.createJSONConfig(model, reportRepository, calculator);

        try {
            jo.put("autoMode", true);
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        // proxy中的baseParams，这个ds中的参数优先级最低了  客户端在请求数据时还得加上预览时的参数
        jo.put("mode", "remote");

        // Only the dictionary's dependence names are sent here; widgetValue's are already inside
        // controlAttr.
        String dependence[] = dependence(calculator);
        if (!ArrayUtils.isEmpty(dependence)) {
            jo.put("dependence", dependence);
        }

        // Cleared after use, so one computed block goes into one config only.
        if (joData != null) {
            // jo 就是widget.js中的config，所以到客户端这就是config.controlAttr，就可以取出来给data值了
            jo.put("controlAttr", joData);
            joData = null;
        }

        return jo;
    }

    /**
     * 读取组合框对象
     *
     * @param reader
     *            XML读取器
     *
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // "Dictionary", "MVList" and "Dict" are read the same way, and whichever appears last
            // wins.
            if (tagName.equals("Dictionary") || tagName.equals("MVList")) {
                mvList = DataXMLUtils.readXMLDictionary(reader);
            } else if ("Dict".equals(tagName)) {
                mvList = DataXMLUtils.readXMLDictionary(reader);
            } else if ("widgetValue".equals(tagName)) {
                this.widgetValue = new WidgetValue();

                reader.readXMLObject(this.widgetValue);
            } else if ("text".equals(tagName)) {
                widgetValue = new WidgetValue(reader.getElementValue());

            } else if ("databinding".equals(tagName)) {
                this.widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
            }
        }
    }

    /**
     * 输出组合框对象
     *
     * @param writer
     *            XML输出器
     *
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The dictionary is always written under the "Dictionary" tag, whichever tag it was read
        // from.
        if (mvList != null) {
            BaseXMLUtils.writeXMLable(writer, mvList, "Dictionary");
        }

        // A missing widgetValue is created so that its XML is always written.
        if (this.widgetValue == null) {
            this.widgetValue = new WidgetValue();
        }

        widgetValue.writeXML(writer);
    }

    /**
     * 判断两个对象值是否相等
     * @return 相等返回true，否则false
     *
     */
    public boolean equals(Object obj) {
        // depandenceMap is compared by identity; widgetValue is compared by its value.
        return obj instanceof ComboBox && super.equals(obj)
                && ComparatorUtils.equals(mvList, ((ComboBox) obj).mvList)
                && this.depandenceMap == ((ComboBox) obj).depandenceMap && ComparatorUtils.equals(widgetValue, ((ComboBox) obj).widgetValue);
    }

    public Object clone() throws CloneNotSupportedException {
        ComboBox combo = (ComboBox) super.clone();
        // The dictionary is cloned, so editing the copy's dictionary leaves this one unchanged.
        if (mvList != null) {
            combo.mvList = (Dictionary) this.mvList.clone();
        }
        return combo;
    }

}
