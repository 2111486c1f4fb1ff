/*
 * Creates a series condition with default values for a given condition class, so a newly added
 * condition starts with usable settings. The class is chosen by the suffix of its fully qualified
 * name. Colour, background and marker defaults depend on the series index, so different series get
 * different defaults, while the other types ignore the index. A class that is not recognised gives
 * null.
 */
package com.fr.chart.base;

import com.fr.base.background.ColorBackground;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.condition.AttrBackground;
import com.fr.chart.condition.AttrBorder;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.condition.AttrMarkerType;
import com.fr.chart.condition.AttrStyle;
import com.fr.chart.condition.DataSeriesCondition;

import java.awt.Color;

//创建带有默认初始值的序列条件属性
public class ConditionAttrFactory {

    /**
     * 按条件属性的类创建一个带有默认值的DataSeriesCondition
     * @param conditionName 样式名
     * @param seriesIndex 序列索引
     * @return 创建成功的条件，不认识的类返回null
     */
    public static DataSeriesCondition createConditionAttr(Class conditionName, int seriesIndex){
        String clzName = conditionName.getName();
        // Matching is by suffix on the fully qualified class name, so the package does not matter.
        if(clzName.endsWith("AttrColor")){
            return createConditionAttrSeriesAttrColor(seriesIndex);
        }else if(clzName.endsWith("AttrBackground")){
            return createConditionAttrSeriesAttrBackground(seriesIndex);
        }else if(clzName.endsWith("AttrLineStyle")){
            // The line style default ignores seriesIndex and always uses 1.
            return new AttrLineStyle(1);
        }else if(clzName.endsWith("AttrMarkerType")){
            return createConditionAttrSeriesAttrSeriesAttrMarkerType(seriesIndex);
        }else if(clzName.endsWith("AttrAlpha")){
            return new AttrAlpha();
        }else if(clzName.endsWith("AttrBorder")){
            return new AttrBorder();
        }else if(clzName.endsWith("AttrContents")){
            return new AttrContents();
        }else if(clzName.endsWith("AttrStyle")){
            return new AttrStyle();
        }else if(clzName.endsWith(AttrAxisPosition.XML_TAG)) {
            return new AttrAxisPosition("LEFT");
        }
        return null;
    }


    private static DataSeriesCondition createConditionAttrSeriesAttrColor(int seriesIndex) {
        // The default colour is looked up from the chart fill colour array by series index through
        // ChartUtils.getObject.
        return new AttrColor((Color)ChartUtils.getObject(seriesIndex, ChartCoreConstants.CHART_FILL_COLOR_ARRAY));
    }

    private static DataSeriesCondition createConditionAttrSeriesAttrBackground(int seriesIndex) {
        // Uses the same per-series fill colour as the AttrColor default, wrapped in a
        // ColorBackground.
        Color color =  (Color)ChartUtils.getObject(seriesIndex, ChartCoreConstants.CHART_FILL_COLOR_ARRAY);
        ColorBackground defaultValue = ColorBackground.getInstance(color);
        return new AttrBackground(defaultValue);
    }

    private static DataSeriesCondition createConditionAttrSeriesAttrSeriesAttrMarkerType(int seriesIndex) {
        // The default marker for the series is named through MarkerFactory from the series index.
        return new AttrMarkerType(MarkerFactory.markerIndex2String(seriesIndex));
    }

}
