/*
 * Chart hyperlink that targets a related chart component by name. Subclasses decide through
 * isRealtedCell whether that target is cell-based or floating. The click action is JavaScript
 * built from those two values plus a parameter path. writeXML wraps the parent's XML and the name
 * in a JavaScript element that carries the concrete class name.
 */
package com.fr.web;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.web.ChartHyperlink;
import com.fr.chart.web.ChartWebOPFactory;

public abstract class ChartHyperRelateLink extends ChartHyperlink {

	private static final long serialVersionUID = -3703142761449130123L;
	
	private String relateCCName;
	
	public abstract boolean isRealtedCell();
	
	public boolean isRealeted () {
		return true;
	}
	
	public void setRelateCCName (String name) {
		this.relateCCName = name;
	}
	
	public String getRelateCCName () {
		return this.relateCCName;
	}
	
	public String getChartOpCmd() {
		return ChartWebOPFactory.relateChart;
	}
	
	/**
	 * Builds the click handler text; for a cell target named C1 and parameter path p it yields
	 * FR.chart_Change_Parameter("Cells","C1","p");. If createParaPath throws, an empty path is
	 * written between the quotes and the call is still closed.
	 */
	protected String actionJS(Repository repository) {
		StringBuffer jsbuf= new StringBuffer();
		jsbuf.append("FR.chart_Change_Parameter(");
		
		if(this.isRealtedCell()) {
			jsbuf.append("\"Cells\",");
		} else {
			jsbuf.append("\"Float\",");
		}
		
		jsbuf.append("\"" + this.getRelateCCName() + "\"," );
		
		jsbuf.append("\"");
		try{
		    jsbuf.append(createParaPath(repository));
		}catch(Exception e){
        }
		jsbuf.append("\");");
	
		return jsbuf.toString();

	}
	
    /**
     * 读取XML
     * @param reader XML文件读取器
     */
    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
    	
        // Only child elements are handled here. realateName carries the name in its realateValue
        // attribute, which reads as empty when absent. RelatedChart replaces the name only when
        // its attribute is present.
        if (reader.isChildNode()) {
            String name = null;
            if("realateName".equals(reader.getTagName())) {
	            name = reader.getAttrAsString("realateValue", "");
	            setRelateCCName(name);
            } else if("RelatedChart".equals(reader.getTagName())) {            	
	            name = reader.getAttrAsString("", null);
	            if (name == null) {
	                name = reader.getAttrAsString("", null);
	            }

	            if (name != null) {
	                setRelateCCName(name);
	            }
            }
        }
    }

    /**
     * 输出到XML
     * @param writer XML输出器
     */
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG("JavaScript").attr("class", this.getClass().getName());
    	
    	super.writeXML(writer);
    	
        writer.startTAG("realateName")
              .attr("realateValue", this.relateCCName).end();
    	writer.end();
    }

    /**
     * Two links are equal only when the parent's comparison holds and their related names also
     * match through ComparatorUtils.
     */
    public boolean equals(Object id){
        if(id instanceof ChartHyperRelateLink){
            return super.equals(id) && ComparatorUtils.equals(((ChartHyperRelateLink)id).relateCCName, this.relateCCName);
        }
        return false;
    }
}
