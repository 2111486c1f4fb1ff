package com.fr.report.poly;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * Poly块的属性
 */
public class PolyBlockAttr implements XMLable, Cloneable, Serializable{
    
    public static final String XML_TAG = "PolyBlockAttr";
    
    /**
     * These back the freeze flags and are stored in XML as fw and fh.
     */
    private boolean fixWidth;
    
    private boolean fixHeight;

    /**
     * 检测宽度是否冻结
     * 
     * @return 如果冻结宽度, 则返回{@code true}, 否则返回{@code false}
     */
    public boolean isFreezeWidth() {
        return fixWidth;
    }

    /**
     * 设置是否冻结宽度
     * 
     * @param fixWidth 如果宽度冻结，则为{@code true}, 否则为{@code false}
     */
    public void setFreezeWidth(boolean fixWidth) {
        this.fixWidth = fixWidth;
    }

    /**
     * 检测是否冻结高度
     * 
     * @return 如果高度被冻结, 则返回{@code true}, 否则返回{@code false}
     */
    public boolean isFreezeHeight() {
        return fixHeight;
    }

    /**
     * 设置是否冻结高度
     * 
     * @param fixHeight 如果高度被冻结, 则为{@code true}, 否则返回{@code false}
     */
    public void setFreezeHeight(boolean fixHeight) {
        this.fixHeight = fixHeight;
    }

    /**
     * 从输入流中读取
     * 
     * @param reader 输入流
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()){
            String tagName = reader.getTagName();
            if("PBAttr".equals(tagName)){
                // Missing attributes read as false, which matches writeXML leaving false flags
                // out.
                this.fixWidth = reader.getAttrAsBoolean("fw", false);
                this.fixHeight = reader.getAttrAsBoolean("fh", false);
            }
        }
    }

    /**
     * 写入xml流中
     * 
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // The PBAttr tag is always written. Only true flags get an attribute, so a bare tag means
        // both are false.
        writer.startTAG("PBAttr");
        if (this.fixWidth) {
            writer.attr("fw", this.fixWidth);
        }
        if (this.fixHeight) {
            writer.attr("fh", this.fixHeight);
        }
        writer.end();
    }

    /**
     * Clone
     * @return Clone结果
     * @throws CloneNotSupportedException 不支持Clone
     */
    public Object clone() throws CloneNotSupportedException{
        // A shallow copy is complete, since the only state is two booleans.
        return super.clone(); 
    }
}
