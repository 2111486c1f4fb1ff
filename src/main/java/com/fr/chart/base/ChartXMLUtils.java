/*
 * Reads and writes parts of chart XML and adapts data to a plot's needs. Markers and axes are read
 * by matching the suffix of their class attribute against known types. writeMarker writes the full
 * class name, size and background that readMarker expects. The chartData4 methods return the
 * source if it already has the needed subtype, an empty chart data from a new plot if it is
 * NormalChartData, and null otherwise. deal65XMLDefinition picks a scatter or bubble converter
 * from the chart's plot. Each converter builds a new definition and copies the shared top, discard
 * and present settings from the old one through comDefinitionPresent.
 */
package com.fr.chart.base;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Chart;
import com.fr.chart.chartdata.beans.BubbleSeriesValue;
import com.fr.chart.chartdata.beans.ChartSummaryColumn;
import com.fr.chart.chartdata.beans.ScatterSeriesValue;
import com.fr.chart.chartdata.beans.SeriesDefinition;
import com.fr.chart.chartdata.datatype.BubbleChartData;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.GanttChartData;
import com.fr.chart.chartdata.datatype.MeterChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartdata.datatype.ScatterChartData;
import com.fr.chart.chartdata.datatype.StockChartData;
import com.fr.chart.chartdata.datatype.TopDefinition;
import com.fr.chart.chartdata.datatype.reportdata.BubbleReportDefinition;
import com.fr.chart.chartdata.datatype.reportdata.NormalReportDataDefinition;
import com.fr.chart.chartdata.datatype.reportdata.ScatterReportDefinition;
import com.fr.chart.chartdata.datatype.tabledata.BubbleTableDefinition;
import com.fr.chart.chartdata.datatype.tabledata.MoreNameCDDefinition;
import com.fr.chart.chartdata.datatype.tabledata.ScatterTableDefinition;
import com.fr.chart.marker.AllEqualMarker;
import com.fr.chart.marker.AntiClockLineMarker;
import com.fr.chart.marker.CircleFilledMarker;
import com.fr.chart.marker.CircleMarker;
import com.fr.chart.marker.ClockLineMarker;
import com.fr.chart.marker.CrossMarker;
import com.fr.chart.marker.DiamondFilledMarker;
import com.fr.chart.marker.DiamondMarker;
import com.fr.chart.marker.DowJonesMarker;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.MinusSignMarker;
import com.fr.chart.marker.NullMarker;
import com.fr.chart.marker.PlusSignMarker;
import com.fr.chart.marker.PointMarker;
import com.fr.chart.marker.RoundFilledMarker;
import com.fr.chart.marker.RoundMarker;
import com.fr.chart.marker.SquareFilledMarker;
import com.fr.chart.marker.SquareMarker;
import com.fr.chart.marker.StarMarker;
import com.fr.chart.marker.TriangleFilledMarker;
import com.fr.chart.marker.TriangleMarker;
import com.fr.chart.marker.XMarker;
import com.fr.chart.plot.BubblePlot;
import com.fr.chart.plot.GanttPlot;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.StockPlot;
import com.fr.chart.plot.XYScatterPlot;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.axis.CategoryAxis;
import com.fr.chart.plot.axis.ValueAxis;

/**
 * This is a static utility class; its private constructor stops it from being created.
 */
public class ChartXMLUtils {
    private ChartXMLUtils() {
    }

    /**
     * The literal class value "null" gives a null marker, matching what writeMarker writes for a
     * null marker. Each suffix starts with a dot, so the class's simple name must match in full. A
     * missing or unknown class also returns null, and then the element's children are not read.
     */
    public static Marker readMarker(XMLableReader reader) {
        Marker marker = null;
        String clsVal;
        if ((clsVal = reader.getAttrAsString("class", null)) != null) {
            if (clsVal.equals("null")) {
                return null;
            }
            if (clsVal.endsWith(".AllEqualMarker")) {
                marker = new AllEqualMarker();
            } else if (clsVal.endsWith(".AntiClockLineMarker")) {
                marker = new AntiClockLineMarker();
            } else if (clsVal.endsWith(".CircleMarker")) {
                marker = new CircleMarker();
            } else if (clsVal.endsWith(".CircleFilledMarker")) {
                marker = new CircleFilledMarker();
            } else if (clsVal.endsWith(".ClockLineMarker")) {
                marker = new ClockLineMarker();
            } else if (clsVal.endsWith(".CrossMarker")) {
                marker = new CrossMarker();
            } else if (clsVal.endsWith(".DiamondFilledMarker")) {
                marker = new DiamondFilledMarker();
            } else if (clsVal.endsWith(".DiamondMarker")) {
                marker = new DiamondMarker();
            } else if (clsVal.endsWith(".DowJonesMarker")) {
                marker = new DowJonesMarker();
            } else if (clsVal.endsWith(".MinusSignMarker")) {
                marker = new MinusSignMarker();
            } else if (clsVal.endsWith(".NullMarker")) {
                marker = new NullMarker();
            } else if (clsVal.endsWith(".PlusSignMarker")) {
                marker = new PlusSignMarker();
            } else if (clsVal.endsWith(".PointMarker")) {
                marker = new PointMarker();
            } else if (clsVal.endsWith(".RoundFilledMarker")) {
                marker = new RoundFilledMarker();
            } else if (clsVal.endsWith(".RoundMarker")) {
                marker = new RoundMarker();
            } else if (clsVal.endsWith(".SquareFilledMarker")) {
                marker = new SquareFilledMarker();
            } else if (clsVal.endsWith(".SquareMarker")) {
                marker = new SquareMarker();
            } else if (clsVal.endsWith(".StarMarker")) {
                marker = new StarMarker();
            } else if (clsVal.endsWith(".TriangleFilledMarker")) {
                marker = new TriangleFilledMarker();
            } else if (clsVal.endsWith(".TriangleMarker")) {
                marker = new TriangleMarker();
            } else if (clsVal.endsWith(".XMarker")) {
                marker = new XMarker();
            }
        }
        if (marker != null) {
            // A marker without a size attribute gets a size of 5.0.
            marker.setSize(reader.getAttrAsDouble("size", 5.0));
            // The anonymous reader below needs a final local it can capture, because marker is
            // reassigned above.
            final Marker readMarker = marker;
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader childReader) {
                    String tagName = childReader.getTagName();
                    // Only a Background child is used; any other child tag is ignored.
                    if (tagName.equals("Background")) {
                        readMarker.setBackground(BaseXMLUtils.readBackground(childReader));
                    }
                }
            });
        }
        return marker;
    }

    /**
     * Writes the fully qualified class name so that readMarker's suffix match can find the type
     * again. The background is written inside the Marker tag, which is where readMarker's child
     * callback looks for it.
     */
    public static void writeMarker(XMLPrintWriter writer, Marker marker) {
        writer.startTAG("Marker");
        if (marker == null) {
            writer.attr("class", "null");
        } else {
            writer.attr("class", marker.getClass().getName());
            writer.attr("size", marker.getSize());

            BaseXMLUtils.writeBackground(writer, marker.getBackground());
        }
        // Both branches close the Marker tag here, so a null marker still produces a well-formed
        // empty element.
        writer.end();
    }

    /**
     * A missing or unrecognised class returns null without reading the element. Both a value axis
     * and a category axis are then filled by the reader.
     */
    public static Axis readAxis(XMLableReader reader) {
        Axis ob = null;
        String clsVal;
        if ((clsVal = reader.getAttrAsString("class", null)) != null) {
            if (clsVal.endsWith(".ValueAxis")) {// 数值轴
                ob = new ValueAxis();
            } else if (clsVal.endsWith(".CategoryAxis")) {// 分类轴
                ob = new CategoryAxis();
            } else if (clsVal.endsWith(".DateAxis")) {// 日期轴按分类轴读取
                ob = new CategoryAxis();
            }
        }
        if (ob != null) {
            // The object returned by readXMLObject is cast back and kept as the result.
            ob = (Axis) reader.readXMLObject(ob);
        }
        return ob;
    }

    public static final BubbleChartData chartData4Bubble(ChartData source) {
        BubbleChartData rtn = null;
        // 数据源已是泡泡图数据，直接返回
        if (source instanceof BubbleChartData) {
            // The exact type is checked first, so a source that already has the target type is
            // returned as it is, even if it also counts as NormalChartData.
            rtn = (BubbleChartData) source;
        } else if (source instanceof NormalChartData) {
            // 普通图表数据用空的泡泡图数据代替
            rtn = (BubbleChartData) new BubblePlot().createNullChartData();
        }
        return rtn;
    }

    public static final ScatterChartData chartData4XY(ChartData source) {
        ScatterChartData rtn = null;
        // This follows the same three-way rule as chartData4Bubble: keep scatter data, replace
        // NormalChartData with an empty scatter data from XYScatterPlot, and give null for
        // anything else.
        if (source instanceof ScatterChartData) {
            rtn = (ScatterChartData) source;
        } else if (source instanceof NormalChartData) {
            rtn = (ScatterChartData) new XYScatterPlot().createNullChartData();
        }
        return rtn;
    }

    public static final StockChartData chartData4Stock(ChartData source) {
        StockChartData rtn = null;
        // Stock data is kept. NormalChartData is swapped for an empty data from a new StockPlot,
        // and any other type gives null.
        if (source instanceof StockChartData) {
            rtn = (StockChartData) source;
        } else if (source instanceof NormalChartData) {
            rtn = (StockChartData) new StockPlot().createNullChartData();
        }
        return rtn;
    }

    public static final GanttChartData chartData4Gantt(ChartData source) {
        GanttChartData rtn = null;
        // Gantt data is kept. NormalChartData is swapped for an empty data from a new GanttPlot,
        // and any other type gives null.
        if (source instanceof GanttChartData) {
            rtn = (GanttChartData) source;
        } else if (source instanceof NormalChartData) {
            rtn = (GanttChartData) new GanttPlot().createNullChartData();
        }
        return rtn;
    }

    public static MeterChartData chartData4Meter(ChartData source) {
        MeterChartData rtn = null;
        // Meter data is kept. NormalChartData is swapped for an empty data from a new MeterPlot,
        // and any other type gives null.
        if (source instanceof MeterChartData) {
            rtn = (MeterChartData) source;
        } else if (source instanceof NormalChartData) {
            rtn = (MeterChartData) new MeterPlot().createNullChartData();
        }
        return rtn;
    }

    /**
     * 按图表的Plot类型转换65版本的数据定义
     * 1.如果是XYScatterPlot, 转为散点图的数据定义
     * 2.如果是BubblePlot, 转为泡泡图的数据定义
     * 3.其余的原样返回
     */
    public static final TopDefinition deal65XMLDefinition(Chart chart, TopDefinition definition) {
        // Only the plot's type matters here. Any other plot, including a null plot, returns the
        // definition untouched.
        Plot plot = chart.getPlot();
        if (plot instanceof XYScatterPlot) {
            return combSpecXYDefinition(definition);
        } else if (plot instanceof BubblePlot) {
            return combSpecBubbleDefinition(definition);
        }
        return definition;
    }

    /**
     * 将其他图表数据定义转成泡泡图需要的数据定义
     * 表格数据集有三个汇总列时转为BubbleTableDefinition，单元格数据定义有三个序列时转为BubbleReportDefinition，否则返回null
     * 其余类型原样返回
     */
    private static TopDefinition combSpecBubbleDefinition(TopDefinition definition) {
        // The table case needs exactly three summary columns and gives null for any other count.
        // The caller can therefore receive null even though it passed a definition in.
        if (definition instanceof MoreNameCDDefinition) {
            MoreNameCDDefinition nameCDDefinition = (MoreNameCDDefinition) definition;
            ChartSummaryColumn[] columns = nameCDDefinition.getChartSummaryColumn();
            if (columns.length == 3) {
                //泡泡图需要的数据,数据定义的图表数据类型是BubbleTableDefinition
                BubbleTableDefinition bubbleDef = new BubbleTableDefinition();
                bubbleDef.setTableData(nameCDDefinition.getTableData());
                ChartSummaryColumn column = null;
                // Columns map to roles by position. For example, columns [a, b, c] with category
                // name k give bubbleX=a, bubbleY=b, bubbleSize=c and seriesName=k.
                for (int i = 0; i < columns.length; i++) {
                    column = columns[i];
                    if (i == 0) {
                        bubbleDef.setBubbleX(column.getName());
                        // 把原来的类别名作为bubbleDef的seriesName
                        bubbleDef.setSeriesName(nameCDDefinition.getCategoryName());
                    } else if (i == 1) {
                        bubbleDef.setBubbleY(column.getName());
                    } else if (i == 2) {
                        bubbleDef.setBubbleSize(column.getName());
                    }
                }
                comDefinitionPresent(bubbleDef, nameCDDefinition);
                return bubbleDef;
            }
            return null;
        }
        if (definition instanceof NormalReportDataDefinition) {
            NormalReportDataDefinition chartDataDefinition = (NormalReportDataDefinition) definition;
            // Three series become one BubbleSeriesValue. Series 0 gives X, series 1 gives Y and
            // the name, and series 2 gives the size, so the names of series 0 and 2 are dropped.
            // Any other series count gives null.
            if (chartDataDefinition.size() == 3) {
                BubbleReportDefinition seriesDef = new BubbleReportDefinition();
                BubbleSeriesValue defItem = new BubbleSeriesValue();
                defItem.setBubbleSeriesX(((SeriesDefinition) chartDataDefinition.get(0)).getValue());
                SeriesDefinition def = (SeriesDefinition) chartDataDefinition.get(1);
                defItem.setBubbleSeriesY(def.getValue());
                defItem.setBubbleSeriesName(def.getSeriesName());
                defItem.setBubbleSeriesSize(((SeriesDefinition) chartDataDefinition.get(2)).getValue());
                seriesDef.add(defItem);
                comDefinitionPresent(seriesDef, chartDataDefinition);
                return seriesDef;
            }
            return null;
        }
        // Definition types other than these two pass through unchanged.
        return definition;
    }

    /**
     * 将其他图表数据定义转为XY散点图需要的数据定义
     * 表格数据集只有一个汇总列时转为ScatterTableDefinition，否则返回null
     * 单元格数据定义的每个序列转为ScatterReportDefinition中的一个序列
     * 其余类型原样返回
     */
    private static TopDefinition combSpecXYDefinition(TopDefinition definition) {
        if (definition instanceof MoreNameCDDefinition) {
            MoreNameCDDefinition nameCDDefinition = (MoreNameCDDefinition) definition;
            ChartSummaryColumn[] columns = nameCDDefinition.getChartSummaryColumn();
            // Only a single summary column can be converted. The category becomes X and that
            // column becomes Y. Any other column count returns null.
            if (columns.length == 1) {
                ScatterTableDefinition xyDefition = new ScatterTableDefinition();
                xyDefition.setTableData(nameCDDefinition.getTableData());
                xyDefition.setScatterX(nameCDDefinition.getCategoryName());
                xyDefition.setScatterY(columns[0].getName());
                // The series name is the column's custom name with a space added, so a custom name
                // of Sales becomes "Sales ".
                xyDefition.setSeriesName(columns[0].getCustomName() + " ");
                comDefinitionPresent(xyDefition, nameCDDefinition);
                return xyDefition;
            }
            return null;
        }
        if (definition instanceof NormalReportDataDefinition) {
            NormalReportDataDefinition xyDefition = (NormalReportDataDefinition) definition;
            ScatterSeriesValue defItem;
            ScatterReportDefinition seriesDef = new ScatterReportDefinition();
            SeriesDefinition def;
            // Every series becomes one scatter value, and all of them share the category name as
            // their X. For example, two series give two values with the same X and their own Y and
            // name. With no series, an empty ScatterReportDefinition is still returned rather than
            // null.
            for (int i = 0; i < xyDefition.size(); i++) {
                defItem = new ScatterSeriesValue();
                def = (SeriesDefinition) xyDefition.get(i);
                defItem.setScatterSeriesX(xyDefition.getCategoryName());
                defItem.setScatterSeriesY(def.getValue());
                defItem.setScatterSeriesName(def.getSeriesName());
                seriesDef.add(defItem);
            }
            comDefinitionPresent(seriesDef, xyDefition);
            return seriesDef;
        }
        return definition;
    }

    // 把旧定义的Top、舍弃及显示属性复制到新定义
    private static void comDefinitionPresent(TopDefinition newDef, TopDefinition oldDef) {
        // This is called only after the new definition is built. It copies the discard flags, the
        // top limits and the category and series present settings, so the converted definition
        // filters and formats its data the same way the old one did.
        newDef.setDiscardOtherCate(oldDef.isDiscardOtherCate());
        newDef.setDiscardOtherSeries(oldDef.isDiscardOtherSeries());
        newDef.setTopCate(oldDef.getTopCate());
        newDef.setTopSeries(oldDef.getTopSeries());
        newDef.setCategoryPresent(oldDef.getCategoryPresent());
        newDef.setSeriesPresent(oldDef.getSeriesPresent());
    }
}
