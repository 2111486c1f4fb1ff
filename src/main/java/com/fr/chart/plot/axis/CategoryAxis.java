/*
 * A category axis that can also serve as a date axis. isDate chooses between a CategoryAxisGlyph
 * and a DateAxisGlyph, and together with label parsing it decides whether the glyph's range comes
 * from dates or from the category count. mainType and secondType hold unit codes from the type
 * constants and are copied to the glyph. readXML accepts three date tags, but writeXML itself
 * writes only DateAxis201106 and only when isDate is set.
 */
package com.fr.chart.plot.axis;

import com.fr.base.Formula;
import com.fr.base.core.DateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.CategoryAxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.DateAxisGlyph;

import java.util.Date;

/**
 * 类目轴, 也可作为日期轴使用.
 */
public class CategoryAxis extends Axis {
	private static final long serialVersionUID = 1;

	public static final String XML_TAG = "CategoryAxis";
	
	/**
	 * Unit codes for mainType and secondType. SecondType is also the fixed unit used when labels
	 * are converted for the date range.
	 */
	public final static int DayType = 1;
	public final static int MonthType = 2;
	public final static int YearType = 3;
    public final static int HourType = 4;
    public final static int MinuteType = 5;
    public final static int SecondType = 6;
	
	/**
	 * Both units default to 1, DayType.
	 */
	private int mainType = 1;
	private int secondType = 1;
	private boolean isDate;
	

	public CategoryAxis() {
		super();
	}

	public CategoryAxis(int position) {
		super();
		this.position = position;
	}
	
    /**
     * 初始化类目轴.
     * @param position 坐标轴位置
     * @param isDate   是否日期轴
     */
    public CategoryAxis(int position, boolean isDate) {
        super();
        this.position = position;
        this.isDate = isDate;
    }
	
	

    /**
     *  设置日期轴主单位类型
     *  @param type, CategoryAxis.YearType, MonthType, DayType, HourType,MinuteType,SecondType
     * */
    public void setMainType(int type){
        mainType = type;
    } 

    /**
     * 返回日期轴主单位类型
     * */
    public int getMainType(){
        return mainType;
    } 
    
    /**
     *  设置日期轴次要单位类型
     *  @param type, CategoryAxis.YearType, MonthType, DayType, HourType,MinuteType,SecondType
     * */
    public void setSecondType(int type){
        secondType = type;
    } 

    /**
     * 返回日期轴次要单位类型
     * */
    public int getSecondType(){
        return secondType;
    } 


    /**
     * 是否为日期分类轴.
     * @return 如果是则返回true.
     */
    public boolean isDate() {
        return this.isDate;
    }
    
    /**
     * 设置是否为日期轴
     * @param isdate 是否日期
     */
    public void setDate(boolean isdate) {
        this.isDate = isdate;
    }

    /**
     * 读取XML
     * @param reader  读取XML
     */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
					
			// This tag carries only the two unit types and marks the axis as a date axis.
			if (tagName.equals("DateAxis201106")) {
			    mainType = reader.getAttrAsInt("mainType", 1);
	            secondType = reader.getAttrAsInt("secondType", 1);
			    setDate(true);
            }
			// DateAxisAttr also enters the next block. Both tags set the custom-unit flags, the
			// unit types and the unit formulas, using "0" as the formula text when an attribute is
			// absent.
			if(tagName.equals("newDateAxisAttr") || tagName.equals("DateAxisAttr")){
				String date;
				setCustomMainUnit(reader.getAttrAsBoolean("isCustomMainDate",
						false));
				mainType = reader.getAttrAsInt("mainType", 1);
				setCustomSecUnit(reader.getAttrAsBoolean("isCustomSecondDate",
						false));
				secondType = reader.getAttrAsInt("secondType", 1);
				if ((date = reader.getAttrAsString("mainDate", "0")) != null) {
					setMainUnit(new Formula(date));
				}
				if ((date = reader.getAttrAsString("secondDate", "0")) != null) {
					setSecUnit(new Formula(date));
				}
				setDate(true);
			}
			// Only DateAxisAttr also carries custom minimum and maximum values.
			if(tagName.equals("DateAxisAttr")){
				setCustomMinValue(reader.getAttrAsBoolean("isCustomMinValue",
						false));
				setMinValue(new Formula(reader.getAttrAsString("minValue", "0")));
				setCustomMaxValue(reader.getAttrAsBoolean("isCustomMaxValue",
						false));
				setMaxValue(new Formula(reader.getAttrAsString("maxValue", "0")));
				setDate(true);
			}
		}
	}

    /**
     * 写入XML
     * @param writer  写入XML
     */
	public void writeXML(XMLPrintWriter writer) {
	    writer.startTAG(XML_TAG).attr("class", getClass().getName());

		super.writeXML(writer);
        // Only the two unit types are written here, in the DateAxis201106 form that readXML
        // accepts.
        if (this.isDate) {
            writer.startTAG("DateAxis201106").attr("mainType", mainType)
                    .attr("secondType", secondType).end();
        }
		
		
		writer.end();
	}
    

    /**
     * 克隆
     * @throws CloneNotSupportedException
     * @return 返回 克隆对象
     */
	public Object clone() throws CloneNotSupportedException {
		// The fields added here are primitives, so the shallow copy from super.clone covers them.
		CategoryAxis categoryAxis = (CategoryAxis) super.clone();
		return categoryAxis;
	}

	/**
	 * 重载父类方法，创建坐标轴渲染器
	 */
	public AxisGlyph createAxisGlyph(ChartData data) {
		// Example: a non-date axis with 5 categories gets the range 0 to 5.
		CategoryAxisGlyph axisGlpyh = isDate ? new DateAxisGlyph()
				: new CategoryAxisGlyph();
		initAxisGlyph(axisGlpyh, data);
		double[] dates = getDateRange(data);
		axisGlpyh.initMinMaxValue(dates[0], dates[1]);
		return axisGlpyh;
	}

	/**
	 * 初始化坐标轴渲染器：其中Category的渲染与其他不一样，这是由于Category由于其有String的特殊性造成。
	 * 
	 * @param aclyph
	 *            坐标轴渲染器
	 * @param data 数据
	 */
	public void initAxisGlyph(CategoryAxisGlyph aclyph, ChartData data) {
		super.initAxisGlyph(aclyph);

		int categoryCount = data.getCategoryLabelCount();
		for (int cat = 0; cat < categoryCount; cat++) {
			// A null label becomes "", so the glyph keeps one label per category index.
			aclyph.addCategoryLabel(data.getCategoryPresentLabel(cat)==null?"":data.getCategoryPresentLabel(cat));
		}
		
		aclyph.setMainType(getMainType());
		aclyph.setSecondType(getSecondType());
	}
	
	
    /**
     * 判断是否都为日期点的情况
     * @param data 数据列表
     * @return		数据都是日期的情况，返回true;
     */
    private boolean  checkIsCouldChangeDate(ChartData data){
        
        // Null labels are skipped, and the first label DateUtils.object2Date cannot convert makes
        // the method return false. With no categories, or only null labels, it returns true.
        int categoryCount = data.getCategoryLabelCount();
        for (int cat = 0; cat < categoryCount; cat++) {
            if(data.getCategoryPresentLabel(cat) == null){
                continue;
            }
            
            Date tempDate = DateUtils.object2Date(data.getCategoryPresentLabel(cat), true);
            if(tempDate == null){
                return false;
            }
        }
        
        return true;
    }
	
	/**
	 * 获取时间刻度的范围: 如果日期轴的有效值处理过程中出现非法的数据则降级为类目轴
	 * 
	 * @return 最大最小的值
	 */
	private double[] getDateRange(ChartData data) {
	    // With isDate set and every non-null label convertible, the range runs from the earliest
	    // to the latest label, each converted by ChartUtils.date2Int at SecondType. Otherwise it
	    // falls back to 0 through the category count, even though createAxisGlyph still built a
	    // DateAxisGlyph.
	    if (this.isDate && this.checkIsCouldChangeDate(data)) {
			double dateMinValue = Double.MAX_VALUE;
			double dateMaxValue = Double.MIN_VALUE; 			
	
			int categoryCount = data.getCategoryLabelCount();
			
			for (int cat = 0; cat < categoryCount; cat++) {
				if(data.getCategoryPresentLabel(cat) == null){
					continue;
				}
				Date tempDate = DateUtils.object2Date(data.getCategoryPresentLabel(cat), true);
				/**
				 * 有可能日期有转换异常, 跳过该值继续计算最大最小值.
				 */
				if (tempDate == null){
				    continue;
				}
				double temp = ChartUtils.date2Int(tempDate, SecondType);
				
				if (temp < dateMinValue) {
					dateMinValue = temp;
				}
				if (temp > dateMaxValue) {
					dateMaxValue = temp;
				}
			}

			// If no label was converted, the pair keeps its starting values, Double.MAX_VALUE and
			// Double.MIN_VALUE.
			return new double[] { dateMinValue, dateMaxValue };
		}else{
	        return new double[] { 0, data.getCategoryLabelCount() };
		}
		
	}

	
}
