/*
 * Axis for radar charts: it reuses every NumberAxis setting and adds the isAllMaxMin flag. The
 * constructor presets the tick mark type and a light-grey main grid. The title is always reported
 * as null and setTitle does nothing. readXML lets the parent read each node first and then picks
 * out the radar tags. writeXML wraps the parent's output and a RadarAttr tag in a RadarAxis
 * element. createAxisGlyph builds a RadarAxisGlyph and fills it through the initAxisGlyph chain.
 */
package com.fr.chart.plot.axis;

import com.fr.base.Formula;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.RadarAxisGlyph;
import com.fr.chart.title.Title;

import java.awt.Color;

/**
 * 雷达图坐标轴.
 */
public class RadarAxis extends NumberAxis {
    /**
     * 版本ID
     */
    private static final long serialVersionUID = 1L;
    public static final String XML_TAG = "RadarAxis";

    /**
     * Defaults to true, yet a RadarAttr tag without the attribute reads as false.
     */
    private boolean isAllMaxMin = true;

    public RadarAxis() {
		super();
		
		setTickMarkType(0);
		setMainGridStyle(1);
		setMainGridColor(new Color(237,237,237));
	}

    /**
     * Always null, and setTitle ignores its argument, so a radar axis never has a title.
     */
    public Title getTitle() {
        return null;
    }

    public void setTitle(Title title) {
    }

    /**
     * 设置是否自动最大最小值.
     *
     * @param isAllMaxMin 是否自动最大最小值.
     */
    public void setAllMaxMin(boolean isAllMaxMin) {
        this.isAllMaxMin = isAllMaxMin;
    }

    /**
     * 返回是否自动最大最小值.
     *
     * @return 是否自动最大最小值.
     */
    public boolean isAllMaxMin() {
        return isAllMaxMin;
    }

    /**
     * 读取xml文件.
     *
     * @see com.fr.base.xml.XMLReadable#readXML(com.fr.base.xml.XMLableReader)
     * @param reader 读取xml的流.
     */
    public void readXML(XMLableReader reader) {
        // The parent runs first, so NumberAxis and Axis also see each node before the radar tags
        // are checked.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("RadarAttr")) {
                isAllMaxMin = reader.getAttrAsBoolean("isAllMaxMin", false);
            } else if (tagName.equals("MinValue")) {
                String value = reader.getAttrAsString("minValue", null);
                // The custom flag is set only when a value is present; a tag without minValue
                // changes nothing.
                if (value != null) {
                    this.setMinValue(new Formula(value));
                    this.setCustomMinValue(true);
                }
            } else if (tagName.equals("MaxValue")) {
                String value = reader.getAttrAsString("maxValue", null);
                if (value != null) {
                    this.setMaxValue(new Formula(value));
                    this.setCustomMaxValue(true);
                }
            }
        }
    }

    /**
     * 输出为XML文件.
     *
     * @param writer xml输出流.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Opens the wrapper tag. The class attribute records the concrete class.
        writer.startTAG(XML_TAG).attr("class", this.getClass().getName());
        super.writeXML(writer);

        // 是否自动最大最小值.
        writer.startTAG("RadarAttr");
        writer.attr("isAllMaxMin", isAllMaxMin);
        writer.end();
        // Closes RadarAxis; the end call just above closes RadarAttr.
        writer.end();
    }

    /**
     * 判断两个对象是否相等.
     * @param obj 需要比较的对象.
     * @return 相等返回true,否则返回 false.
     */
    public boolean equals(Object obj) {
        // Checks the radar flag before the cheaper-to-skip parent comparison.
        return obj instanceof RadarAxis
            && ((RadarAxis)obj).isAllMaxMin == this.isAllMaxMin
            && super.equals(obj);
    }
    
	/**
	 * 创建RadarAxisGlyph对象  
	 */
    public AxisGlyph createAxisGlyph(ChartData data){
		RadarAxisGlyph axisGlyph =new RadarAxisGlyph();
		
		// Resolves to the RadarAxisGlyph overload, which fills the numeric settings before the
		// radar flag.
		initAxisGlyph(axisGlyph);
		return axisGlyph;
	}
    
	public void initAxisGlyph(RadarAxisGlyph axisGlyph) {
		super.initAxisGlyph(axisGlyph);
		
		//雷达专属
		axisGlyph.setAllMaxMin(isAllMaxMin);
	}
}
