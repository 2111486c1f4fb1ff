/*
 * Adds a style-name prefix, "x-btn" by default, to a button. The prefix is sent to the client
 * config when not blank and persisted as a "Prefix" XML element only when it differs from the
 * default. Two buttons are equal only if their prefixes match as well as the Button fields. The
 * button handles "afteredit" and "click" events.
 */
package com.fr.form.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 * 自定义按钮.
 *
 */
public class CustomButton extends Button {
    private String prefix = "x-btn";

    @Override
    public String getXType() {
        return "custombutton";
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * @param prefix 样式名前缀
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * 支持的事件.
     *
     * @return 支持事件名的数组
     *
     */
    public String[] supportedEvents() {
        return new String[] {
            "afteredit",
            "click"
        };
    }

    public JSONObject createJSONConfig(Object model, Repository reportRepository, Calculator calculator) throws JSONException {
        JSONObject jo = super.createJSONConfig(model, reportRepository, calculator);
        
        // A blank prefix is left out of the config.
        if (StringUtils.isNotBlank(prefix)) {
            jo.put("prefix", getPrefix());
        }
        return jo;
    }

    /**
     * 读取按钮对象.
     *
     * @param reader XML读取器
     *
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        String value;
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Prefix")) {
                // An element with no value keeps the current prefix.
                if ((value = reader.getElementValue()) != null) {
                    this.setPrefix(value);
                }
            }
        }
    }

    /**
     * 输出按钮对象.
     *
     * @param writer XML输出器
     *
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Skipping the default means a file without a "Prefix" element reads back as "x-btn".
        if (StringUtils.isNotBlank(prefix) && !"x-btn".equals(prefix)) {
            writer.startTAG("Prefix").
                    textNode(prefix).
                    end();
        }
    }

    /**
     * 判断两个对象是否相等.
     *
     * @param obj  按钮对象
     * @return  相等返回true
     */
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof CustomButton)){
            return false;
        }
        CustomButton customButton = (CustomButton)obj;
        return super.equals(obj) && ComparatorUtils.equals(this.getPrefix(), customButton.getPrefix());
    }

    /**
     * 克隆对象
     */
    public Object clone() throws CloneNotSupportedException {
        // Copying is left to Button's clone; the result is cast back to CustomButton.
        return (CustomButton)super.clone();
    }
}
