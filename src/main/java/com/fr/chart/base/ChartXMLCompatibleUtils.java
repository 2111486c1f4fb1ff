/*
 * Converts chart XML saved in an older layout into current chart objects. readDefinition picks a
 * definition class from the current tag name and lets the reader fill it. The older
 * SeriesListDefinition element is instead parsed by hand into a NormalReportDataDefinition through
 * nested XMLReadable callbacks, which all write into one shared definition object.
 * read65SeriesAttr maps a Condition element's class attribute to an empty series condition.
 * changeAttrNone puts no-effect line style or null marker conditions into a ConditionCollection:
 * the default attribute always gets one, and each conditional attribute only replaces one it
 * already has.
 */
package com.fr.chart.base;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.beans.SeriesEntry;
import com.fr.chart.chartdata.datatype.TopDefinition;
import com.fr.chart.chartdata.datatype.reportdata.BubbleReportDefinition;
import com.fr.chart.chartdata.datatype.reportdata.GanttReportDefinition;
import com.fr.chart.chartdata.datatype.reportdata.MeterReportDefinition;
import com.fr.chart.chartdata.datatype.reportdata.NormalReportDataDefinition;
import com.fr.chart.chartdata.datatype.reportdata.ReportDataDefinition;
import com.fr.chart.chartdata.datatype.reportdata.ScatterReportDefinition;
import com.fr.chart.chartdata.datatype.reportdata.StockReportDefinition;
import com.fr.chart.chartdata.datatype.tabledata.BubbleTableDefinition;
import com.fr.chart.chartdata.datatype.tabledata.GanttTableDefinition;
import com.fr.chart.chartdata.datatype.tabledata.MeterTableDefinition;
import com.fr.chart.chartdata.datatype.tabledata.MoreNameCDDefinition;
import com.fr.chart.chartdata.datatype.tabledata.OneValueCDDefinition;
import com.fr.chart.chartdata.datatype.tabledata.ScatterTableDefinition;
import com.fr.chart.chartdata.datatype.tabledata.StockTableDefinition;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrBackground;
import com.fr.chart.condition.AttrBorder;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.condition.AttrLine;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.condition.AttrMarkerType;
import com.fr.chart.condition.AttrPosition;
import com.fr.chart.condition.AttrStyle;
import com.fr.chart.condition.AttrTrendLine;
import com.fr.chart.condition.ConditionAttr;
import com.fr.chart.condition.ConditionCollection;
import com.fr.chart.condition.DataSeriesCondition;
import com.fr.chart.marker.Marker;

/**
 * 图表xml流的兼容update类，此类专门用于在先前版本与后面版本图表格式有了更改后，进行的兼容处理
 *
 */
public abstract class ChartXMLCompatibleUtils {
    /**
     * 读65版本中的序列条件
     * @param reader    输入流
     * @return 序列条件
     */
    public static DataSeriesCondition read65SeriesAttr(com.fr.base.xml.XMLableReader reader){
        // Only a child element named Condition is handled; any other position or tag falls through
        // to null. The class attribute is matched by suffix, so any package prefix is accepted.
        // Only the attribute is used: the returned condition comes from its no-argument
        // constructor and nothing is read from the element's content here.
        if(reader.isChildNode() && reader.getTagName().equals("Condition")){
            String clsVal = reader.getAttrAsString("class", null);
            if (clsVal != null) {
                // The suffixes tested do not overlap, so the order of the branches does not change
                // which one matches. A class ending in AttrLineStyle matches none of them and
                // yields null.
                if(clsVal.endsWith("AttrAlpha")){
                    return new AttrAlpha();
                }else if(clsVal.endsWith("AttrBackground")){
                    return new AttrBackground();
                }else if(clsVal.endsWith("AttrBorder")){
                    return new AttrBorder();
                }else if(clsVal.endsWith("AttrColor")){
                    return new AttrColor();
                }else if(clsVal.endsWith("AttrContents")){
                    return new AttrContents();
                }else if(clsVal.endsWith("AttrPosition")){
                    return new AttrPosition();
                }else if(clsVal.endsWith("AttrLine")){
                    return new AttrLine();
                }else if(clsVal.endsWith("AttrMarkerType")){
                    return new AttrMarkerType();
                }else if(clsVal.endsWith("AttrStyle")){
                    return new AttrStyle();
                }else if(clsVal.endsWith("AttrTrendLine")){
                    return new AttrTrendLine();
                }
            }
        }
        // Reached for a non-Condition tag, a missing class attribute or an unrecognised suffix.
        return null;
    }

    /**
     * 读取图表数据定义
     * @param reader 输入流
     * @return 图表数据定义
     */
    public static TopDefinition readDefinition(com.fr.base.xml.XMLableReader reader){
        // Dispatch is by exact tag name, not by a class attribute. Each branch only creates an
        // empty instance; the element's content is read in one place below.
        TopDefinition definition = null;
        String tagName = reader.getTagName();
        if("OneValueCDDefinition".equals(tagName)){
            definition = new OneValueCDDefinition();
        }else if ("MoreNameCDDefinition".equals(tagName)){
            definition = new MoreNameCDDefinition();
        }else if ("MeterTableDefinition".equals(tagName)){
            definition = new MeterTableDefinition();
        }else if("ScatterTableDefinition".equals(tagName)){
            definition = new ScatterTableDefinition();
        }else if("StockTableDefinition".equals(tagName)){
            definition = new StockTableDefinition();
        }else if("BubbleTableDefinition".equals(tagName)){
            definition = new BubbleTableDefinition();
        }else if("GanttTableDefinition".equals(tagName)){
            definition = new GanttTableDefinition();
        }else if ("NormalReportDataDefinition".equals(tagName) || "ReportDataDefinition".equals(tagName)){
            definition = new NormalReportDataDefinition();
        }else if("BubbleReportDefinition".equals(tagName)){
            definition = new BubbleReportDefinition();
        }else if("GanttReportDefinition".equals(tagName)){
            definition = new GanttReportDefinition();
        }else if("StockReportDefinition".equals(tagName)){
            definition = new StockReportDefinition();
        }else if("ScatterReportDefinition".equals(tagName)){
            definition = new ScatterReportDefinition();
        }else if("MeterReportDefinition".equals(tagName)){
            definition = new MeterReportDefinition();
        }else if("SeriesListDefinition".equals(tagName)){
            //SeriesListDefinition转为NormalReportDataDefinition
            return seriesListRead2ReportDefinition(reader, new NormalReportDataDefinition());
        }
        // An unknown tag leaves the definition null, so nothing is read and null is returned. The
        // SeriesListDefinition branch returns before this point because the helper has already
        // consumed that element; reading it again here would parse it twice.
        if(definition != null){
            reader.readXMLObject(definition);
        }
        return definition;
    }

    /**
     * 把SeriesListDefinition类型的DataDefinitionde类型转为ReportDefinition类型。
     */
    private static TopDefinition seriesListRead2ReportDefinition(com.fr.base.xml.XMLableReader reader, final NormalReportDataDefinition definition){
        // The outer callback handles only child nodes of the SeriesListDefinition element. Each
        // recognised tag writes straight into the shared final definition, so the object that is
        // returned holds whatever the callbacks set. The tags can appear in any order.
        reader.readXMLObject(new com.fr.base.xml.XMLReadable() {
            public void readXML(com.fr.base.xml.XMLableReader reader) {
                if(reader.isChildNode()){
                    String tagName = reader.getTagName();
                    if(tagName.equals("Top")){
                        // A missing topCate or topValue attribute gives -1 for that setting. Note
                        // that topValue feeds the series limit, not the category limit.
                        definition.setTopCate(reader.getAttrAsInt("topCate", -1));
                        definition.setTopSeries(reader.getAttrAsInt("topValue", -1));
                    }
                    // This is a plain if rather than else-if, but Top and CategoryList are
                    // different tag names, so at most one of the two branches runs.
                    if("CategoryList".equals(tagName)){
                        reader.readXMLObject(new XMLReadable() {
                            public void readXML(XMLableReader reader) {
                                if (reader.isChildNode() && "Entry".equals(reader.getTagName())) {
                                    // Entries without a value attribute are skipped. With several
                                    // Entry elements, each call to setCategoryName overwrites the
                                    // last, so the last entry wins.
                                    String fmlStr = reader.getAttrAsString("value", null);
                                    if(fmlStr != null){
                                        definition.setCategoryName(ReportDataDefinition.string2FormulaStr(fmlStr));
                                    }
                                }
                            }
                        });
                    }else if("SeriesList".equals(tagName)){
                        reader.readXMLObject(new XMLReadable() {
                            public void readXML(XMLableReader reader) {
                                if (reader.isChildNode() && "SeriesEntry".equals(reader.getTagName())) {
                                    // Each SeriesEntry is read fully by the reader and then added,
                                    // so the series keep the order they have in the document.
                                    definition.add((SeriesEntry)reader.readXMLObject(new SeriesEntry()));
                                }
                            }
                        });
                    }
                }
            }
        });
        return definition;
    }

    /**
     * 给默认条件属性加上无效果的线型(isLine为true时)或空标记类型，
     * 每个条件属性中已有的线型或标记类型也替换成无效果的。
     */
    public static void changeAttrNone(ConditionCollection conditionCollection, boolean isLine){
        // The default attribute is passed with ifNotAdd true, so it always ends up with a
        // no-effect entry. Example with isLine true: the default has no line style, condition 0
        // has one and condition 1 has none; the default gains one, condition 0's is replaced and
        // condition 1 stays unchanged.
        if(isLine){
            changeAttrLineStyleNone(conditionCollection.getDefaultAttr(), true);
        }else {
            changeAttrMarkerNone(conditionCollection.getDefaultAttr(), true);
        }
        int conditionAttrSize = conditionCollection.getConditionAttrSize();
        for(int i = 0; i < conditionAttrSize; i++){
            ConditionAttr conditionAttr = conditionCollection.getConditionAttr(i);
            if(isLine){
                changeAttrLineStyleNone(conditionAttr, false);
            }else {
                changeAttrMarkerNone(conditionAttr, false);
            }
        }
    }


    /**
     * 如果conditionAttr有标记类型，把原来的标记类型换成空标记
     * 如果conditionAttr没有标记类型，则按ifNotAdd来选择是否添加空标记
     *
     * @param conditionAttr 图表数据的条件属性或者默认属性
     * @param ifNotAdd      开关，true表示没有标记类型的条件属性也要加上空标记
     */
    private static void changeAttrMarkerNone(ConditionAttr conditionAttr, boolean ifNotAdd) {
        // The condition is looked up by its type name string and cast, so that name must match the
        // AttrMarkerType class.
        AttrMarkerType attrMarkerType = (AttrMarkerType)conditionAttr.getConditionInType("AttrMarkerType");
        if(attrMarkerType != null || ifNotAdd){
            if(attrMarkerType != null){
                // The existing marker is removed first so the old marker does not stay alongside
                // the new null marker.
                conditionAttr.remove(attrMarkerType);
            }
            conditionAttr.addDataSeriesCondition(new AttrMarkerType(Marker.NullMarker));
        }
    }

    /**
     * 如果conditionAttr有线型条件，把原来的线型换成无效果的线型
     * 如果conditionAttr没有线型条件，则按ifNotAdd来选择是否添加无效果的线型
     *
     * @param conditionAttr 图表数据的条件属性或者默认属性
     * @param ifNotAdd      开关，true表示没有线型的条件属性也要加上无效果的线型
     */
    private static void changeAttrLineStyleNone(ConditionAttr conditionAttr, boolean ifNotAdd) {
        // This follows the same remove-then-add pattern as the marker version, keyed by the
        // AttrLineStyle type name. The value 0 used below differs from the default 1 that
        // ConditionAttrFactory gives a new line style.
        AttrLineStyle attrLineStyle = (AttrLineStyle)conditionAttr.getConditionInType("AttrLineStyle");
        if(attrLineStyle != null || ifNotAdd){
            if(attrLineStyle != null){
                conditionAttr.remove(attrLineStyle);
            }
            conditionAttr.addDataSeriesCondition(new AttrLineStyle(0));
        }
    }
}
