/*
 * Holds the filter settings for a chart: top series and category counts, flags for dropping other
 * and null series or categories, and formats for category and series labels. createTopChartData
 * applies them to a TopChartData by running its hooks in a fixed order. The settings are written
 * to and read from a Top XML element, and equals compares them field by field. clone gives a copy
 * with its own Present objects.
 */
package com.fr.chart.chartdata.datatype;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.present.Present;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;

/**
 * 
 * 过滤定义，用于去掉图表中的一些点，显示格式化等
 *
 */
public abstract class TopDefinition implements FilterDefinition {

	private static final long serialVersionUID = -5885206855199818370L;

    /**
     * -1, the default, means no top count; the helpers then keep every series or category.
     */
    private int topSeries = -1;
    private int topCate = -1;
    private boolean isDiscardOtherCate = false;
    private boolean isDiscardOtherSeries = false;

    private boolean isDiscardNullCate = false;
    private boolean isDiscardNullSeries = false;
    private Present categoryPresent = null;
    private Present seriesPresent = null;

    public void setTopSeries(int topSeries) {
        this.topSeries = topSeries;
    }

    public int getTopSeries() {
        return topSeries;
    }

    public void setTopCate(int topCate) {
        this.topCate = topCate;
    }

    public int getTopCate() {
        return topCate;
    }

    public void setDiscardOtherCate(boolean isDiscardOtherCate) {
        this.isDiscardOtherCate = isDiscardOtherCate;
    }

    public boolean isDiscardOtherCate() {
        return isDiscardOtherCate;
    }

    public void setDiscardOtherSeries(boolean isDiscardOtherSeries) {
        this.isDiscardOtherSeries = isDiscardOtherSeries;
    }

    public boolean isDiscardOtherSeries() {
        return isDiscardOtherSeries;
    }

    public void setSeriesPresent(Present seriesPresent) {
        this.seriesPresent = seriesPresent;
    }

    public Present getSeriesPresent() {
        return seriesPresent;
    }

    public void setCategoryPresent(Present categoryPresent) {
        this.categoryPresent = categoryPresent;
    }

    public Present getCategoryPresent() {
        return categoryPresent;
    }
    
    public boolean isDiscardNullCate() {
        return isDiscardNullCate;
    }

    public void setDiscardNullCate(boolean isDiscardNullCate) {
        this.isDiscardNullCate = isDiscardNullCate;
    }

    public boolean isDiscardNullSeries() {
        return isDiscardNullSeries;
    }

    public void setDiscardNullSeries(boolean isDiscardNullSeries) {
        this.isDiscardNullSeries = isDiscardNullSeries;
    }

    /**
     * Changes chartData in place and returns the same object; any other ChartData comes back
     * untouched. Formatting runs after discarding so that the formatted lists match the names that
     * remain, including any added other label; in the other order, seriesPresentList indexes would
     * point at series that were removed.
     */
    public ChartData createTopChartData(ChartData chartData, Calculator calculator) {
        // 只处理TopChartData.
    	if(chartData instanceof TopChartData){
    		TopChartData topData = ((TopChartData)chartData);
    		
    		//处理巨量数据
    		topData.dealHugeData();
    		
    		//过滤数值
    		topData.dealDiscard(topCate, topSeries, isDiscardOtherCate, isDiscardOtherSeries,isDiscardNullCate, isDiscardNullSeries);
    		
    		//处理格式化及计算表达式等
    		topData.dealPresent(categoryPresent, seriesPresent, calculator);
    	}
        return chartData;
    }

    public void writeXML(XMLPrintWriter writer) {
        // topSeries is saved under the attribute topValue, and readXML reads it back from that
        // name.
        writer.startTAG("Top")
        	.attr("topCate", topCate)
        	.attr("topValue", topSeries)
        	.attr("isDiscardOtherCate", isDiscardOtherCate)
        	.attr("isDiscardOtherSeries", isDiscardOtherSeries)
        	.attr("isDiscardNullCate", isDiscardNullCate)
        	.attr("isDiscardNullSeries", isDiscardNullSeries);
        
        // Each Present is written as a child only when set.
        if (categoryPresent != null) {
            BaseXMLUtils.writeXMLable(writer, categoryPresent, "CategoryPresent");
        }
        if (seriesPresent != null) {
            BaseXMLUtils.writeXMLable(writer, seriesPresent, "SeriesPresent");
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        // Missing attributes fall back to the field defaults, -1 and false.
        if (reader.isChildNode() && reader.getTagName().equals("Top")) {
            topCate = reader.getAttrAsInt("topCate", -1);
            topSeries = reader.getAttrAsInt("topValue", -1);
        	isDiscardOtherCate = reader.getAttrAsBoolean("isDiscardOtherCate", false);
        	isDiscardOtherSeries = reader.getAttrAsBoolean("isDiscardOtherSeries", false);
        	isDiscardNullCate = reader.getAttrAsBoolean("isDiscardNullCate", false);
        	isDiscardNullSeries = reader.getAttrAsBoolean("isDiscardNullSeries", false);
            reader.readXMLObject(new XMLReadable() {

                public void readXML(XMLableReader reader) {
                    // Only CategoryPresent and SeriesPresent children are read, and others are
                    // skipped; a Present absent from the XML leaves the current one in place.
                    if (reader.isChildNode()) {
                        String tagName = reader.getTagName();
                        if (tagName.equals("CategoryPresent")) {
                            setCategoryPresent((Present) BaseXMLUtils.readXMLable(reader));
                        } else if (tagName.equals("SeriesPresent")) {
                            setSeriesPresent((Present) BaseXMLUtils.readXMLable(reader));
                        }
                        
                        
                    }
                }
            });
        }

    }
    
	/**
	 * Two definitions are equal only when both Present formats and all six counts and flags match.
	 */
	public boolean equals(Object obj) {
		return obj instanceof TopDefinition
				&& ComparatorUtils.equals(((TopDefinition) obj)
						.getSeriesPresent(), this.getSeriesPresent())
				&& ComparatorUtils.equals(((TopDefinition) obj)
						.getCategoryPresent(), this.getCategoryPresent())
				&& ((TopDefinition) obj).topCate == this.topCate
				&& ((TopDefinition) obj).topSeries == this.topSeries
				&& ((TopDefinition) obj).isDiscardOtherCate == this.isDiscardOtherCate
				&& ((TopDefinition) obj).isDiscardOtherSeries == this.isDiscardOtherSeries
				&& ((TopDefinition) obj).isDiscardNullCate == this.isDiscardNullCate
				&& ((TopDefinition) obj).isDiscardNullSeries == this.isDiscardNullSeries;
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the fields as they are, so each non-null Present is replaced by its
		// own clone and the copy shares no Present with this one.
		TopDefinition def = (TopDefinition) super.clone();
		if (this.getCategoryPresent() != null) {
			def.setCategoryPresent((Present) this.categoryPresent.clone());
		}
		if (this.getSeriesPresent() != null) {
			def.setSeriesPresent((Present) this.seriesPresent.clone());
		}
		return def;
	}
}
