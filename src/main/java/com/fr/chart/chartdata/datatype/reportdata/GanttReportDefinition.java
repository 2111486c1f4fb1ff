/*
 * Holds the seven cell-bound inputs of a Gantt chart: item, plan start and end, real start and
 * end, progress and step, each kept as an untyped Object such as a Formula or a plain value.
 * writeXML always writes all seven after the category content of ReportDataDefinition, each in its
 * own named wrapper that holds one object written by BaseXMLUtils. readXML dispatches on the
 * wrapper name, so tag order in the file does not matter. clone deep-copies every field that is
 * FCloneable. Equality and formula row/column adjustment are inherited from ReportDataDefinition,
 * whose own checks cover only the category, so these seven fields take no part in them.
 */
package com.fr.chart.chartdata.datatype.reportdata;

import com.fr.base.FCloneable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

/**
 * 甘特图
 *
 */
public class GanttReportDefinition extends ReportDataDefinition {
	

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 9023821727217536534L;

	/**
	 * Values are stored as given with no type check, and each getter hands back the same
	 * reference.
	 */
	private Object step;
	
	private Object  planStart;
	
	private Object planEnd;
	
	private Object  realStart;
	
	private Object  realEnd;
	
	private Object progress;
	
	private Object item;
	
	public static final String   XML_TAG                           = "GanttReportDefinition";

	public GanttReportDefinition() {

	}

	public void setRealStart(Object  definition) {
		this.realStart = definition;
	}

	public Object getRealStart() {
		return this.realStart;
	}

	public void setRealEnd(Object definition) {
		this.realEnd = definition;
	}

	public Object getRealEnd() {
		return this.realEnd;
	}
	
	public void setPlanStart(Object  definition) {
		this.planStart = definition;
	}

	public Object getPlanStart() {
		return this.planStart;
	}

	public void setPlanEnd(Object  definition) {
		this.planEnd = definition;
	}

	public Object  getPlanEnd() {
		return this.planEnd;
	}

	public void setStep(Object  definition) {
		this.step = definition;
	}

	public Object getStep() {
		return this.step;
	}

	public void setItem(Object definition) {
		this.item = definition;
	}

	public Object getItem() {
		return this.item;
	}

	public void setProgress(Object definition) {
		this.progress = definition;
	}

	public Object getProgress() {
		return this.progress;
	}
	
    /**
     * Handles the reader's current child node: the base class gets the first look for its Category
     * tags, then a matching wrapper name picks which field the nested O element is read into. An
     * unknown wrapper name is ignored, and a wrapper without an O child leaves its field
     * unchanged.
     */
    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
		if (reader.isChildNode()) {
		    String tagName = reader.getTagName();
		    if("realStartDefinition".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        // Only a child named O carries the value; any other element inside the
                        // wrapper is passed over.
                        if (reader.isChildNode() &&
                            "O".equals(reader.getTagName())) {
                            setRealStart(BaseXMLUtils.readObject(reader));
                        }
                    }
                });
		    }else if("realEndDefinition".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "O".equals(reader.getTagName())) {
                        	setRealEnd(BaseXMLUtils.readObject(reader));
                        }
                    }
                });
		    }else if("planStartDefinition".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "O".equals(reader.getTagName())) {
                        	setPlanStart(BaseXMLUtils.readObject(reader));
                        }
                    }
                });
		    }else if("planEndDefinition".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "O".equals(reader.getTagName())) {
                        	setPlanEnd(BaseXMLUtils.readObject(reader));
                        }
                    }
                });
		    }else if("itemDefinition".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "O".equals(reader.getTagName())) {
                        	setItem(BaseXMLUtils.readObject(reader));
                        }
                    }
                });
		    }else if("progressDefinition".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "O".equals(reader.getTagName())) {
                        	setProgress(BaseXMLUtils.readObject(reader));
                        }
                    }
                });
		    }else if("stepDefinition".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "O".equals(reader.getTagName())) {
                        	setStep(BaseXMLUtils.readObject(reader));
                        }
                    }
                });
		    }
		}
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The base content comes first inside the GanttReportDefinition element, before the seven
        // wrappers.
        super.writeXML(writer);
        //RealStart
        writer.startTAG("realStartDefinition");
        // Each field is written even when it is null, so every saved definition carries all seven
        // wrappers; how a null is encoded is left to BaseXMLUtils.writeObject.
        BaseXMLUtils.writeObject(writer, getRealStart());
        writer.end();// realStartDefinition
        
      //RealEnd
        writer.startTAG("realEndDefinition");
        BaseXMLUtils.writeObject(writer, getRealEnd());
        writer.end();// realEndDefinition
        
      //PlanStart
        writer.startTAG("planStartDefinition");
        BaseXMLUtils.writeObject(writer, getPlanStart());
        writer.end();// planStartDefinition
        
      //PlanEnd
        writer.startTAG("planEndDefinition");
        BaseXMLUtils.writeObject(writer, getPlanEnd());
        writer.end();// planEndDefinition
        
      //step;
        writer.startTAG("stepDefinition");
        BaseXMLUtils.writeObject(writer, getStep());
        writer.end();// stepDefinition
        
      //item;
        writer.startTAG("itemDefinition");
        BaseXMLUtils.writeObject(writer, getItem());
        writer.end();// itemDefinition
        
      //progess;
        writer.startTAG("progressDefinition");
        BaseXMLUtils.writeObject(writer, getProgress());
        writer.end();// progressDefinition
        
        writer.end();
    }
    
    /**
     * Clone.
     */
    public Object clone() throws CloneNotSupportedException {
    	// super.clone copies the field references; each FCloneable field is then swapped for its
    	// own clone, so edits to the copy's formulas do not reach this object, while values that
    	// are not FCloneable, such as strings, stay shared.
    	GanttReportDefinition def = (GanttReportDefinition)super.clone();
    	
    	if(this.getRealStart() instanceof FCloneable){
    		def.setRealStart(((FCloneable)this.getRealStart()).clone());
    	}
    	
    	if(this.getRealEnd() instanceof FCloneable){
    		def.setRealEnd(((FCloneable)this.getRealEnd()).clone());
    	}
    	
    	if(this.getPlanStart() instanceof FCloneable){
    		def.setPlanStart(((FCloneable)this.getPlanStart()).clone());
    	}
    	
    	if(this.getPlanEnd() instanceof FCloneable){
    		def.setPlanEnd(((FCloneable)this.getPlanEnd()).clone());
    	}
    	
    	if(this.getStep() instanceof FCloneable){
    		def.setStep(((FCloneable)this.getStep()).clone());
    	}
    	
    	if(this.getProgress() instanceof FCloneable){
    		def.setProgress(((FCloneable)this.getProgress()).clone());
    	}
    	
    	if(this.getItem() instanceof FCloneable){
    		def.setItem(((FCloneable)this.getItem()).clone());
    	}
    	
        return def;
    }
}
