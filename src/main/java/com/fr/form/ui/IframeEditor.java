/*
 * Field editor that embeds a page given by a src address, with two scrollbar flags and a list of
 * named parameters. createJSONConfig sends the template-rendered src and the overflow flags.
 * createJSONData appends one single-key object per parameter, evaluating formula values against
 * the session's parameter map. In XML, src and both flags are attributes of a single "Iframe" tag,
 * and the parameters go in a separate "Parameters" element.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.Repository;
import com.fr.web.core.SessionIDInfor;

import javax.servlet.http.HttpServletRequest;

public class IframeEditor extends FieldEditor {

    public static final String XML_TAG = "Iframe";
    private String src;
    /**
     * May be null; getParameters hides that from callers by returning an empty array.
     */
    private Parameter[] parameters;
    /**
     * Both flags default to true, which is also the value readXML uses when an attribute is
     * missing.
     */
    private boolean overflowx = true;
    private boolean overflowy = true;

    /**
     * 空的构造函数
     */
    public IframeEditor() {

    }

    /**
     * 构造函数
     */
    public IframeEditor(String src) {
        this.src = src;
    }

    /**
     * 获取网址
     */
    public String getSrc() {
        return src;
    }

    /**
     * 设置网址
     */
    public void setSrc(String src) {
        this.src = src;
        firePropertyChange();
    }

    public boolean isOverflowx() {
        return overflowx;
    }

    public void setOverflowx(boolean overflowx) {
        this.overflowx = overflowx;
    }

    public boolean isOverflowy() {
        return overflowy;
    }

    public void setOverflowy(boolean overflowy) {
        this.overflowy = overflowy;
    }

    public Parameter[] getParameters() {
        // When unset, a new empty array is returned on each call, so callers can loop without a
        // null check.
        return parameters == null ? new Parameter[0] : parameters;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    /**
     * 控件类型
     *
     * @return 控件类型
     */
    @Override
    public String getXType() {
        return "iframe";
    }

    /**
     * 支持的事件
     *
     * @return 支持事件
     */
    @Override
    public String[] supportedEvents() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator parCal, HttpServletRequest request) throws Exception {
        JSONArray ja = super.createJSONData(sessionIDInfor, parCal, request);
        // The session's parameters are pushed as a name space so that parameter formulas can refer
        // to them; the name space is removed once the loop ends.
        ParameterMapNameSpace ns = ParameterMapNameSpace.create(sessionIDInfor.getParameterMap4Execute());
        parCal.pushNameSpace(ns);
        for (int i = 0, len = parameters == null ? 0 : parameters.length; i < len; i++) {
            Object val = parameters[i].getValue();
            // Formula values are replaced by their evaluated result, and other values pass through
            // unchanged; a parameter "a" with constant 5 adds {"a":5} to the array.
            if (val instanceof Formula) {
                val = parCal.evalValue(((Formula) val).getContent());
            }
            ja.put(new JSONObject().put(parameters[i].getName(), val));
        }
        parCal.removeNameSpace(ns);
        return ja;
    }

    @Override
    public JSONObject createJSONConfig(Object ob, Repository repository, Calculator parentCal) throws JSONException {
        JSONObject jo = super.createJSONConfig(ob, repository, parentCal);
        // The src is rendered as a template; if that fails, the error is logged, the "src" key is
        // omitted and the flags are still sent.
        if (StringUtils.isNotBlank(src)) {
            try {
                jo.put("src", TemplateUtils.render(src));
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        jo.put("showOverFlowX", this.isOverflowx());
        jo.put("showOverFlowY", this.isOverflowy());
        return jo;
    }

    /**
     * 读取XML
     * reader 输入流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (!reader.isChildNode()) {
            return;
        }

        if (reader.getTagName().equals(XML_TAG)) {
            // Assigned directly, so reading fires no property change, unlike setSrc.
            src = reader.getAttrAsString("src", null);
            setOverflowx(reader.getAttrAsBoolean("overflowx", true));
            setOverflowy(reader.getAttrAsBoolean("overflowy", true));
        } else if ("Parameters".equals(reader.getTagName())) {
            setParameters(BaseXMLUtils.readParameters(reader));
        }
    }

    /**
     * 重写xml的写方法
     *
     * @param writer 生成XML的Writer
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The Iframe tag holds the flags too, so with a blank src neither flag is saved, and both
        // read back as true.
        if (StringUtils.isNotBlank(src)) {
            writer.startTAG(XML_TAG)
                    .attr("src", src)
                    .attr("overflowx", this.isOverflowx())
                    .attr("overflowy", this.isOverflowy())
                    .end();
        }
        // Always written, as an empty array when no parameters are set.
        BaseXMLUtils.writeParameters(writer, getParameters());
    }

    public boolean equals(Object obj) {
        return obj instanceof IframeEditor &&
                super.equals(obj) &&
                ComparatorUtils.equals(this.src, ((IframeEditor) obj).src)
                && this.isOverflowx() == ((IframeEditor) obj).isOverflowx()
                && this.isOverflowy() == ((IframeEditor) obj).isOverflowy()
                && ComparatorUtils.equals(this.parameters, ((IframeEditor) obj).parameters);
    }
}
