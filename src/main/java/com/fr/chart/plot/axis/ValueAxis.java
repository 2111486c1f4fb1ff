/*
 * Numeric value axis that adds the alignZeroValue flag to NumberAxis. It also keeps a static table
 * mapping localized unit names, and the legacy numeric unit strings, to divisors. writeXML nests
 * an attribute tag and the parent's content inside one element whose tag name the caller can
 * choose. createAxisGlyph and createRangeAxisGlyph build glyphs and fill them through
 * initAxisGlyph.
 */
package com.fr.chart.plot.axis;

import com.fr.base.Inter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.RangeAxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.ValueAxisGlyph;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * 数值轴.
 */
public class ValueAxis extends NumberAxis {
    /** 版本. */
	private static final long serialVersionUID = 6083137730386866219L;
    public static final String XML_TAG = "ValueAxis";
    /**
     * The names are localized once, when the class loads. getDivideUnit relies on their order,
     * since the position sets the divisor.
     */
    public static final String[] UNIT_STRING = {
        Inter.getLocText("DataFunction-None"),
        Inter.getLocText("Unit_Hundred"),
        Inter.getLocText("Unit_Thousand"),
        Inter.getLocText("Unit_Ten_Thousand"),
        new StringBuffer().append(Inter.getLocText("Unit_Ten")).append(Inter.getLocText("Unit_Ten_Thousand")).toString(),
        Inter.getLocText("Unit_Million"),
        new StringBuffer().append(Inter.getLocText("Unit_Thousand")).append(Inter.getLocText("Unit_Ten_Thousand")).toString(),
        Inter.getLocText("Unit_Hundred_Million"),
        Inter.getLocText("Unit_Billion")
    };

    /**
     * Built on the first getDivideUnit call and reused afterwards.
     */
    private static Map unit = null;

    /**
     * An unknown key makes get return null, and the unboxing cast then throws
     * NullPointerException.
     */
    public static double getDivideUnit(String key) {
        if(unit == null) {
            unit = new HashMap();

            unit.put(UNIT_STRING[0], new Double(1));
            // From index 1 each divisor is ten times the one before, starting at 100. Index 3
            // (Unit_Ten_Thousand) gets 100×10×10 = 10000, and index 8 gets 1e9.
            double i = 100;
            for(int n = 1; n < UNIT_STRING.length; n++) {
                unit.put(UNIT_STRING[n], new Double(i));
                i *= 10;
            }

            // 旧格式中以数字表示的单位
            unit.put("10000", new Double(10000));
            // These numeric keys let old unit strings that readXML left untranslated still
            // resolve.
            unit.put("100000", new Double(100000));
            unit.put("10000000", new Double(10000000));
            unit.put("100000000", new Double(100000000));
        }

        return ((Double)unit.get(key)).doubleValue();
    }

    /**
     * 数值轴是否通过零点.
     */
    private boolean alignZeroValue = false;

    /**
     * 构造函数.
     */
    public ValueAxis() {
    	// Position 2 is the default.
    	this(2);
	}

    public ValueAxis(int position) {
    	// Sets the position field inherited from Axis directly; nothing else here reads it.
    	this.position = position;
    	
    	setMainGridStyle(1);
    	setMainGridColor(new Color(237,237,237));

    }
    
    /**
     * 设置是否通过零点.
     * @param align 是否通过零点.
     */
    public void setAlignZeroValue(boolean align) {
        this.alignZeroValue = align;
    }

    /**
     * 返回是否通过零点.
     *
     * @return 是否通过零点.
     */
    public boolean isAlignZeroValue() {
        return this.alignZeroValue;
    }

	/**
	 * 创建ValueAxisGlyph对象  
	 */
    public AxisGlyph createAxisGlyph(ChartData data){
		ValueAxisGlyph axisGlyph =new ValueAxisGlyph();
		
		// Resolves to the ValueAxisGlyph overload, so the align flag is applied after the
		// NumberAxis settings.
		initAxisGlyph(axisGlyph);
		return axisGlyph;
	}
    
    /**
	 * 创建RangeAxisGlyph对象  
	 */
    public RangeAxisGlyph createRangeAxisGlyph(){
		// Builds a range glyph from the same settings as the value glyph.
		RangeAxisGlyph rangeAxisGlyph = new RangeAxisGlyph();
		
		initAxisGlyph(rangeAxisGlyph);

		return rangeAxisGlyph;
	}
    
	public void initAxisGlyph(ValueAxisGlyph axisGlyph) {
		super.initAxisGlyph(axisGlyph);
		
		axisGlyph.setAlignZeroValue(alignZeroValue);
	}

    /**
     * 判断两个对象是否相等.
     * @param obj 需要比较的对象.
     * @return 相等返回true,否则返回 false.
     */
    public boolean equals(Object obj) {
        return obj instanceof ValueAxis && 
               ((ValueAxis)obj).isAlignZeroValue() == this.isAlignZeroValue() && 
               super.equals(obj);
    }
    
    /**
     * 读取xml文件.
     *
     * @see com.fr.base.xml.XMLReadable#readXML(com.fr.base.xml.XMLableReader)
     * @param reader 读取xml的流.
     */
    public void readXML(XMLableReader reader) {
        // The parent reads each node first; only ValueAxisAttr201108 is handled here.
        super.readXML(reader);
        if (reader.isChildNode()) {
        	String tagName = reader.getTagName();
            if (tagName.equals("ValueAxisAttr201108")) {
                this.setAlignZeroValue(reader.getAttrAsBoolean("alignZeroValue", false));
            }
        }
    }
    
    public void writeXML(XMLPrintWriter writer){
		// Uses ValueAxis as the tag; the two-argument form lets a caller write the same content
		// under another name.
		writeXML(writer, XML_TAG);
	}
	
    /**
     * 输出为XML文件.
     *
     * @param writer xml输出流.
     */
    public void writeXML(XMLPrintWriter writer, String xmlTag) {
        writer.startTAG(xmlTag).attr("class", this.getClass().getName());
        
        // Written before the parent content, inside the same element, and the attribute is always
        // included.
        writer.startTAG("ValueAxisAttr201108").attr("alignZeroValue", this.alignZeroValue).end();
        
        super.writeXML(writer);

        writer.end();
    }
    
    /**
     * 克隆一个对象.
     *
     * @see java.lang.Object#clone()
     * @return 克隆的对象.
     * @throws CloneNotSupportedException 克隆不支持.
     */
    public Object clone() throws CloneNotSupportedException {
        // Adds no copying of its own; alignZeroValue is a primitive and comes across with
        // super.clone.
        ValueAxis axis = (ValueAxis) super.clone();
        return axis;
    }
    
}
