package com.fr.report.cellElement;

import com.fr.base.ColumnRow;
import com.fr.base.present.AbstractPresent;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.CurrencyLinePainter;
import com.fr.script.Calculator;

import java.math.BigDecimal;

/**
 * 本类用于实现将数值转换为货币形式显示。
 */
public class CurrencyLinePresent extends AbstractPresent {

    /**
     * 数值转换为货币形式时用于存放设置的变量
     */
	private CurrencyLineAttr clAttr;

    /**
     * 默认构造函数
     */
	public CurrencyLinePresent() {
	}

    /**
     * 带CurrencyLineAttr参数的构造函数
     * @param tmpCurrencyLineAttr CurrencyLineAttr 数值转换为货币形式时用于存放设置的变量
     */
	public CurrencyLinePresent(CurrencyLineAttr tmpCurrencyLineAttr) {
		this.clAttr = tmpCurrencyLineAttr;
	}

    /**
     * 返回存放转换时用到的数据结构
     * @return CurrencyLineAttr 存放转换时用到的数据结构
     */
	public CurrencyLineAttr getCurrencyLineAttr() { return this.clAttr; }

    /**
     * 设置等转换时用的数据结构
     * @param tmpCurrencyLineAttr CurrencyLineAttr 转换数值原始形式到前台显示形式时的转换方式设置
     */
	public void setCurrencyLineAttr(CurrencyLineAttr tmpCurrencyLineAttr) { this.clAttr = tmpCurrencyLineAttr; }

    /**
     * 数值形式转化为规定的表示形式
     * @param obj Object 需要转化的数据
     * @param c Calculator 转化的计算条件
     * @return Object 转化后的显示表示形式
     */
	public Object present(Object obj, Calculator c) {
		// Always returns a painter, even when clAttr is null.
		Object returnObject = null;
		if (obj instanceof Double) {
            // The BigDecimal is built from the Double's string form, not from its binary value.
            // This way 0.1 stays "0.1" rather than gaining extra binary-fraction digits.
            BigDecimal tmpBigDecimal = new BigDecimal(obj.toString());
            returnObject = new CurrencyLinePainter(tmpBigDecimal.toPlainString(), this.clAttr);
		} else {
			// A null value is drawn as an empty string.
			returnObject = new CurrencyLinePainter((obj == null ? "" : obj.toString()), this.clAttr);
		}
		return returnObject;
	}

    /**
     * 数据格式读XML文件
     * @param reader XMLableReader XML读取器
     */
	public void readXML(XMLableReader reader) {
		// Every read replaces clAttr with a new instance filled from the reader.
		this.clAttr = new CurrencyLineAttr();
        reader.readXMLObject(this.clAttr);
	}

    
    /**
     * 用XML格式保存货币线属性
     * @param writer XMLPrintWriter 写XML器
     */
	public void writeXML(XMLPrintWriter writer) {
		if (this.clAttr != null) {
			this.clAttr.writeXML(writer);
		}
	}


    /**
     * 重写equals比较方法，所有CurrencyLinePresent均视为相同
     * @param obj Object 需要比较的对象
     * @return boolean 是否相同
     */
	public boolean equals(Object obj) {
		// The settings in clAttr are not compared, so any two instances of this class are equal.
		return obj instanceof CurrencyLinePresent;
	}

    /**
     * 重写clone操作
     * @throws CloneNotSupportedException 调用clone报错
     * @return Object
     */
	public Object clone() throws CloneNotSupportedException {
		// The clone shares the same CurrencyLineAttr instance as the original.
		CurrencyLinePresent tmpCurrencyLinePresent = (CurrencyLinePresent) super.clone();
		return tmpCurrencyLinePresent;
	}

    /**
     * 数值形式转化为规定的表示形式
     * @param obj Object 需要转化的数据
     * @param c Calculator 转化的计算条件
     * @param cr ColumnRow 转化的计算区域
     * @return Object 转化后的显示表示形式
     */
    public Object present(Object obj, Calculator c, ColumnRow cr) {
        return this.present(obj, c);
    }
}
