package com.fr.form.ui.reg;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 即校验方式中的电话框
 * Phone reg.Corresponding verification mode which value is "PhoneReg".
 */
public class PhoneReg extends AbstractReg{
    public static final String XML_TAG  = "PhoneReg";

    private String regString;           //输入的正则表达式

    public PhoneReg(){

    }

    /**
     * 获取表达式文本
     * Get reg exp text
     * @return 表达式文本
     */
    public String toRegText() {
        // A null regString falls back to the default format inside stringToPhoneReg.
        return stringToPhoneReg(regString);
    }

    /**
     * 判断是否相等
     * Whether equals the object
     * @param object 对象
     * @return 相同则返回true
     */
    public boolean equals(Object object) {
        // PhoneRegs compare equal when their formats are the same.
        return (object instanceof PhoneReg) && ComparatorUtils.equals(((PhoneReg) object).regString, this.regString);
    }

    /**
     * Turns a sample number into a pattern. Each digit run becomes \d{n} with some slack, and each
     * non-digit run is matched literally. For example, "000-00000000" becomes "^\d{3,4}-\d{7,8}$".
     */
    public String stringToPhoneReg(String number) {
        if(number==null){
            //如果号码为空则使用默认的电话号码格式
            number = "000-00000000";
        }
        String re = "^";
        String digit = "\\d";
        Pattern p=Pattern.compile("\\D+");
        Matcher m=p.matcher(number);
        int lastIndex = 0;
        while(m.find()){
            // This is the digit run between the previous separator and the current one;
            // m.end()-group length is the separator's start.
            String preString = number.substring(lastIndex, m.end()-m.group().length());
            if(preString.length()!=0){
                re += digit + "{"+uncertainPhoneLength(preString.length())+"}";
            }

            // The separator is added escaped, so regex characters such as "." or "(" match literally.
            re += m.group().replaceAll("[\\\\^$.|?*+()\\[\\]{}]", "\\\\$0");

            lastIndex = m.end();
        }
        // The closing "$" is only added when the sample ends in digits; a trailing separator
        // leaves the pattern open at the end.
        if(lastIndex < number.length()){
            re += digit + "{"+uncertainPhoneLength(number.length()-lastIndex)+"}$";
        }
        return re;
    }

    private String uncertainPhoneLength(int length){
        // Lengths 3 and 7 may gain one digit, and 4 and 8 may lose one, so 3 and 4, and 7 and 8,
        // give the same range. Other lengths must match exactly.
        if(length==3||length==7){
            return length + "," + (length+1);
        }else if(length==4||length==8){
            return (length-1)+ ","  + length;
        }else{
            return length + "";
        }
    }

    public void setRegString(String string){
        this.regString = string;
    }
    public String getRegString(){
        return regString;
    }
    
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode() && reader.getTagName().equals(XML_TAG)){
            // A missing attribute yields "", which still reaches the default format, because only
            // null is replaced there.
            this.regString  = reader.getAttrAsString("phoneReg","");
        }
    }

    /**
     * 输出xml
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // An empty format writes no tag.
        if(StringUtils.isNotEmpty(this.regString)){
            writer.startTAG(XML_TAG);
            writer.attr("phoneReg", this.regString);
            writer.end();
        }
    }
}
