/*
 * Works out a numeric axis's range and its tick steps from the data's real minimum and maximum,
 * and keeps the settings for log scale, log base, percentage display, display unit and alert
 * lines. initMinMaxValue runs in a fixed order. It first takes the data min and max unless they
 * are custom. It then sets the main and secondary units: the base on a log axis, and on a linear
 * axis a computed increment or the custom one. It then snaps min and max to those units and
 * finally forces max above min. equals and toJSONObject add this class's fields to what the parent
 * compares and writes.
 */
package com.fr.chart.chartglyph.plotglyph.axisglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.axis.ChartAlertValue;

import java.math.BigDecimal;

/**
 * 数字轴如value,unit.
 * 
 */
public abstract class NumberAxisGlyph extends AxisGlyph {

	private static final long serialVersionUID = -9047629027524068377L;

	/**
	 * 坐标轴的Label互相之间应保持的最小距离，其单位为像素
	 */
	public static final double UNIT_HEIGHT = 16;
	
	private String showUnit = null;//显示刻度单位.
	
	//对数坐标轴
	//是否采用对数坐标
	private boolean isLog = false;
	
	//对数轴的底数
	private double baseLog = 10;
	
	/**
	 * 是转化成百分比值
	 */
	private boolean isPercentage = false;	

	/**
	 * 预警线数组
	 */
	private ChartAlertValue[] alertValues = new ChartAlertValue[]{};

	protected transient double maxLeftAlert;
	protected transient double maxRightAlert;
	
	/**
	 * 判断是否是对数坐标
	 * @return  如果是对数坐标就返回true，否则就返回false
	 */
	public boolean isLog() {
		return isLog;
	}
	
	/**
	 * 设置Log值
	 * @param isLog  对数坐标
	 */
	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}

	
	/**
	 * 设置对数坐标的底数
	 * @param baseLog  底数
	 */
	public void setBaseLog(double baseLog) {
		this.baseLog = baseLog;
	}
	
	/**
	 * 获得Log底数
	 * @return  底数
	 */
	public double getBaseLog() {
		return this.baseLog;
	}
	
	/**
	 * 设置预警线数组
	 * @param alertValues 设置警报线
	 */
	public void setAlertValues(ChartAlertValue[] alertValues){
		this.alertValues = alertValues;
	}
	

	/**
	 * 返回预警线数组
	 * @return  返回所有的预警线
	 */
	public ChartAlertValue[] getAlertValues(){
		// Returns an empty array instead of null, so callers can loop over the result without a
		// null check.
		return this.alertValues == null ? new ChartAlertValue[]{}:this.alertValues;
	}
	
	/**
	 * 设置值转换为百分比
	 * @param isPercentage 转换为百分比
	 */
	public void setPercentage(boolean isPercentage) {
		this.isPercentage = isPercentage;
	}

	
	/**
	 * 判断是否是百分比
	 * @return  如果是百分比就返回true
	 */
	public boolean isPercentage() {
		return isPercentage;
	}
	
	/**
	 * 设置显示的单位
	 * @param showUnit  如果是千，万，就转换
	 */
	public void setShowUnit(String showUnit) {
		this.showUnit = showUnit;
	}
	
	
	/**
	 * 获得显示单位
	 * @return 字符串
	 */
	public String getShowUnit() {
		return showUnit;
	}
	
	/**
	 * 创建新的最大最小值
	 */
	public void initMinMaxValue(double realMinValue, double realMaxValue) {
		// The units must be set before the recalculation steps, because those steps divide by the
		// main unit.
		double newMinValue = createResMinValue(realMinValue);
		double newMaxValue = createResMaxValue(realMaxValue);
		
		//标准坐标轴获得主辅刻度单位.
		if (isLog()) {
			calculateUnitWithLog();
		} else if(newMaxValue - newMinValue > 0 ){
			calculateUnitWidthoutLog(newMinValue, newMaxValue);
		}
		
		//根据刻度单位, 重新计算起始刻度和结束刻度.
		if (isLog()) {
			recalculateMinMaxValueWithLog();
		} else {
			recalculateMinValue();
			recalculateMaxValue();
		}
		
		//最大值要大于最小值
		dealWhenMaxIsLessThanMin();
	}
	
	/**
	 * 未自定义最小值时采用实际最小值
	 * @param realMinValue 实际最小值
	 * @return 最小值
	 */
	private double createResMinValue(double realMinValue) {
		double newMinValue;
		if(!isCustomMinValue()){
			setMinValue(realMinValue);
		}
		
		newMinValue = getMinValue();
		return newMinValue;
	}
	
	/**
	 * 未自定义最大值时采用实际最大值
	 * @param realMaxValue 实际最大值
	 * @return 最大值
	 */
	private double createResMaxValue(double realMaxValue) {
		double newMaxValue;
		if(!isCustomMaxValue()){
			setMaxValue(realMaxValue);
		}
		
		newMaxValue = getMaxValue();
		return newMaxValue;
	}
	
	/**
	 * 对数坐标情况下的主辅刻度单位计算
	 */
	private void calculateUnitWithLog() {
		// On a log axis the main unit is the base itself; for base 10 that gives main 10 and
		// secondary 2.
		setMainUnit(new BigDecimal(Double.toString(getBaseLog())));
		setSecUnit(getMainUnit() / 5.0);
	}
	
	/**
	 * 标准的坐标轴情况下的主辅刻度的计算
	 */
	private void calculateUnitWidthoutLog(double newMinValue, double newMaxValue) {
		if(isCustomMainUnit()){
			//如果是百分比，则设置的值需要除以100.
			//图形的世界中是100表示100这个值，而不希望说是100%。50%就代表0.5
			if(isPercentage()){
				// A custom unit is shifted two decimal places, so an entered 5 becomes 0.05 in the
				// axis's fractional values.
				setMainUnit(getBigDecimalMainUnit().movePointLeft(2));
			}
		}else {
			setMainUnit(Axis.calculateIncrement(newMinValue, newMaxValue));
		}
		
		if(!isCustomSecUnit()){
			setSecUnit(getMainUnit() / 5.0);
		}
	}
	
	/**
	 * 重新计算最小值
	 */
	private void recalculateMinValue() {
		// Snaps the data min down to a whole number of main units: min 3.5 with unit 2 gives count
		// 1 and min 2, and min -3.5 gives -(1+1)*2 = -4. A negative exact multiple such as -4
		// still moves one step further, to -6, and 0 stays 0.
		int count = (int) (Math.abs(getMinValue()) / getMainUnit());
		if (!isCustomMinValue()) {
			if (minValue < 0) {
				minValue = -(count + 1) * getMainUnit();
			} else if (minValue > 0) {
				minValue = count * getMainUnit();
			}
		}
	}
	
	/**
	 * 重新计算最大值
	 */
	private void recalculateMaxValue() {
		// Rounds the span up to a whole number of units: min 2, max 9.3, unit 2 gives interval
		// 7.3, count 3, which becomes 4 because of the remainder, so max = 10.
		double interval = maxValue - minValue;

		int count = (int) (interval / getMainUnit());
		if (interval % getMainUnit() != 0) {
			count++;
		}

		if (!isCustomMaxValue()) {
			maxValue = minValue + count * getMainUnit();
		}
	}
	
	/**
	 * 处理当最大值小于最小值的情况
	 */
	private void dealWhenMaxIsLessThanMin() {
		// Equal or inverted bounds fall back to the range min to min+10, with main unit 2 and
		// secondary unit 0.4.
		if(minValue >= maxValue){
			maxValue = minValue + 10;
			setMainUnit(new BigDecimal("2"));
			setSecUnit(getMainUnit() / 5.0);
		}
	}

    /**
     * 对数坐标时重新计算最大最小值
     */
	private void recalculateMinMaxValueWithLog() {
		//重新计算最小值
		if (!isCustomMinValue()) {
			// A log axis can't start at zero or below. Values up to 1e-10 and all values of 1 or
			// more become 1, and a value in between snaps to a power of the main unit: 0.05 with
			// base 10 gives round(-1.30 - 1) = -2, so 0.01.
			if (minValue <= 1.0E-10) {
				minValue = 1;
			} else if (minValue < 1) {
				long count = Math.round(Math.log(minValue) / Math.log(getMainUnit()) - 1);
				minValue = Math.pow(getMainUnit(), count);
			} else if (minValue >= 1) {
				minValue = 1;
			}
		}
		
		//重新计算最大值
		if (!isCustomMaxValue() && maxValue <= 0) {
			// A non-positive max falls back to 10 so the log range stays above 1.
			maxValue = 10;
		}
	}
    
    public boolean equals(Object obj) {
    	return obj instanceof NumberAxisGlyph 
    		&& super.equals(obj)
    		&& ComparatorUtils.equals(((NumberAxisGlyph) obj).showUnit, showUnit)
    		&& ComparatorUtils.equals(((NumberAxisGlyph) obj).alertValues, alertValues)
    		&& ((NumberAxisGlyph) obj).isLog == isLog
    		&& ((NumberAxisGlyph) obj).baseLog == baseLog
    		&& ((NumberAxisGlyph) obj).isPercentage == isPercentage;
    } 
    
    /**
     * 转换为JSONObject
     * @return  返回数字坐标轴的JSONObject
     * @throws JSONException 抛出的异常
     */
    public JSONObject toJSONObject() throws JSONException{
    	JSONObject jo = super.toJSONObject();

		jo.put("isLog", isLog);
		jo.put("isPercentage", isPercentage);
		
		jo.put("showUnit", showUnit);
		jo.put("baseLog", baseLog);
		
		// Each alert value is written as its own JSON object under "alertValueList"; a null array
		// writes no key at all.
		if(alertValues != null){
			JSONArray ja = new JSONArray();
			for(int i = 0; i< alertValues.length; i++){
				ja.put(alertValues[i].toJSONObject());
			}
			jo.put("alertValueList", ja);
		}
    	return jo;
    }
}
