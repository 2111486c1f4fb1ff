package com.fr.form.ui.reg;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 规定文本框输入文本长度的规则
 * The rule for text box input text length.
 */
public class LengthReg extends AbstractReg{
    public static final String XML_TAG = "LenReg";

    /**
     * Defaults 0 and 13 are repeated in readXML and writeXML and must stay in step with them.
     */
    private int minLen = 0;
    private int maxLen = 13;

    public LengthReg(){

    }

    /**
     * 获取最小长度
     * Get mininum length.
     *
     * @return 整型长度
     */
    public int getMinLen(){
        return this.minLen;
    }

    /**
     * 设置最小长度
     * Set minimum length.
     *
     * @param minLen 整型长度
     */
    public void setMinLen(int minLen){
        this.minLen = minLen;
    }

    /**
     * 获取最大长度
     * Get maximum length
     */
    public int getMaxLen(){
        return this.maxLen;
    }

    /**
     * 设置最大长度
     * Set maximum length
     */
    public void setMaxLen(int maxLen){
        this.maxLen = maxLen;
    }

    /**
     * 获取表达式文本
     * Get reg exp text
     * @return 表达式文本
     */
    public String toRegText() {
        // With the defaults this gives "^.{0,13}$", and with min 2 and max 5 it gives "^.{2,5}$".
        // No check makes min at most max, and a negative value yields an invalid pattern.
        return new StringBuffer().append("^.{").append(minLen).append(",").append(maxLen).append("}$").toString();
    }

    /**
     * 判断与当前对象是否相等
     * Whether equals the object
     * @param object 对象
     * @return 相同则返回true
     */
    public boolean equals(Object object) {
        // Equality depends on both bounds, so rules with different lengths count as different.
        return (object instanceof LengthReg)
                && ((LengthReg)object).minLen == this.minLen
                && ((LengthReg)object).maxLen == this.maxLen;
    }

    /**
     * 读取xml
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode() && reader.getTagName().equals(XML_TAG)){
            // A missing attribute falls back to the same default the field starts with.
            this.minLen = reader.getAttrAsInt("min", 0);
            this.maxLen = reader.getAttrAsInt("max", 13);
        }
    }

    /**
     * 输出xml
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The tag is skipped when both bounds are still at their defaults, so a rule with no tag
        // reads back as 0..13.
        if(this.minLen != 0 || this.maxLen != 13){
            writer.startTAG(XML_TAG);
            writer.attr("min", this.minLen);
            writer.attr("max", this.maxLen);
            writer.end();
        }
    }
}
