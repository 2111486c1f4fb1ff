/*
 * Binds a Widget to a 1-based index and a clickShow flag. createJSONConfig passes the index to the
 * client as a zero-based "columnIndex". The index doubles as the Nameable name: getName prints it,
 * and setName parses a name string back into it. The config JSON is the widget's own config with
 * clickShow and columnIndex added. In XML, index and clickShow are attributes of the "IndexWidget"
 * tag, and the widget is nested under a "Widget" child.
 */
package com.fr.form.ui;

import com.fr.base.EBaseXMLUtils;
import com.fr.base.Nameable;
import com.fr.base.XMLable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.Repository;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IndexWidget implements XMLable, Nameable {

    public static final String XML_TAG = "IndexWidget";

    private int index; // 1-based
    private boolean clickShow = false;
    private Widget widget;// 点击后显示的控件


    public IndexWidget() {
        // Default pair of index 0 and a new TextEditor.
        this(0, new TextEditor());
    }

    public IndexWidget(int index, Widget widget) {
        this.index = index;
        this.widget = widget;
    }

    /**
     * 直接用index作为name
     *
     * @return 返回index
     */
    @Override
    public String getName() {
        // The name is the decimal index, for example 3 gives "3".
        return index + "";
    }

    /**
     * 设置index
     *
     * @param name index
     */
    @Override
    public void setName(String name) {
        // Strips leading zeros but keeps the character after them: "007" becomes "7" and "000"
        // becomes "0", while "0.5" does not match because a dot follows the zero.
        Matcher match = Pattern.compile("^0+[^\\.]").matcher(name);
        if (match.find()) {
            name = name.substring(match.end() - 1);
        }

        Number num = Utils.string2Number(name);
        // A name that does not parse leaves the index unchanged; intValue drops any fractional
        // part.
        if (num != null) {
            this.setIndex(num.intValue());
        }
    }

    public JSONObject createJSONConfig(Object ob, Repository repository, Calculator parentCal) throws JSONException {
        // With no widget there is no config, and the method returns null instead of an object.
        if (widget == null) {
            return null;
        }
        JSONObject jo = widget.createJSONConfig(ob, repository, parentCal);
        jo.put("clickShow", clickShow);
        // The stored index is 1-based, so index 3 is sent as columnIndex 2.
        jo.put("columnIndex", index - 1);
        return jo;
    }

    public boolean isClickShow() {
        return clickShow;
    }

    public void setClickShow(boolean clickShow) {
        this.clickShow = clickShow;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }


    /**
     * 读取XML，按照对应的Xml文档结构读取，与writeXML方法对应
     *
     * @param reader 读取XML的Reader
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Attributes are read before the child check, so missing ones fall back to index 0 and
        // clickShow false.
        this.setIndex(reader.getAttrAsInt("index", 0));
        this.setClickShow(reader.getAttrAsBoolean("clickShow", false));
        if (reader.isChildNode()) {
            Object o = new Object();
            XMLObject xml = new XMLObject(o) {

                /**
                 * 从xml中读取
                 *
                 * @param reader Xml读取流
                 */
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Widget".equals(reader.getTagName())) {
                        obj = EBaseXMLUtils.readWidget(reader);
                    }
                }
            };
            reader.readXMLObject(xml);
            // If no "Widget" child was parsed, the placeholder object fails the instanceof test
            // and the widget is set to null.
            setWidget(xml.getObject() instanceof Widget ? (Widget) xml.getObject() : null);
        }
    }

    /**
     * 输出文本中对应的xml文档结构
     *
     * @param writer 输出流
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("IndexWidget").attr("index", index).attr("clickShow", clickShow);
        BaseXMLUtils.writeXMLable(writer, widget, "Widget");
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof IndexWidget)
                && this.index == ((IndexWidget) obj).index
                && this.clickShow == ((IndexWidget) obj).clickShow
                && this.widget.equals(((IndexWidget) obj).widget);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        IndexWidget indexWidget = null;
        indexWidget = (IndexWidget) super.clone();
        indexWidget.setIndex(this.index);
        indexWidget.setClickShow(this.clickShow);
        // The widget is cloned as well, so the copy does not share it with the original.
        indexWidget.setWidget((Widget) this.widget.clone());
        return indexWidget;
    }
}
