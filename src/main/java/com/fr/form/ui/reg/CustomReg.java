package com.fr.form.ui.reg;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 自定义的文本框校验规则
 * Custom text box validation rules.
 */
public class CustomReg extends AbstractReg {
    /**
     * Child tag that wraps the expression; reading ignores any other tag name.
     */
    public static final String XML_TAG = "CusReg";//自定义

    //表达式文本
    private String regText;

    public CustomReg(){

    }

    public CustomReg(String regText){
        setRegText(regText);
    }

    /**
     * 设置表达式文本
     * Set reg exp text.
     *
     * @param regText 表达式文本
     */
    public void setRegText(String regText){
        this.regText = regText;
    }

    /**
     * 获取表达式文本
     * Get reg exp text
     *
     * @return 表达式文本
     */
    public String toRegText() {
        return this.regText;
    }

    /**
     * 判断与当前对象是否相等
     * Whether equals the object
     *
     * @param object 对象
     * @return 相同则返回true
     */
    public boolean equals(Object object) {
        // Two CustomReg objects compare equal when their regText is the same, and no hashCode override
        // is shown.
        return (object instanceof CustomReg) && ComparatorUtils.equals(((CustomReg) object).regText, this.regText);
    }

    /**
     * 读取xml
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only a child node named CusReg carries the text; on other nodes regText keeps its value.
        if(reader.isChildNode() && reader.getTagName().equals(XML_TAG)){
            // A missing "ct" attribute sets regText to null, not to the empty string.
            this.regText = reader.getAttrAsString("ct", null);
        }
    }

    /**
     * 输出xml
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Null or empty text writes no tag, so reading back leaves regText unset.
        if(!StringUtils.isEmpty(this.regText)){
            writer.startTAG(XML_TAG);
            writer.attr("ct", this.regText);
            writer.end();
        }

    }

}
