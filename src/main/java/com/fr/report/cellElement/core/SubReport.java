/*
 * Holds a sub-report template inside a cell, together with parameter key-value pairs and a flag
 * for taking over all of the owner's parameters. execute runs the template workbook with the given
 * session information and wraps the result in a ResultSubReport for painting. writeXML stores the
 * flag in SubReportAttr, the template under packee with its class name, and the parameters under
 * KVS, and readXML reads them back. clone also clones the template and each parameter.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.KV;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.LinkWorkBookTemplate;
import com.fr.report.Report;
import com.fr.report.TemplateReport;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubReport implements XMLable {
	//xml
	public static final String XML_TAG = "SubReport"; 
    
    private TemplateWorkBook packee;
    
    // 标识是否继承主表全部参数
    private boolean isExtendOwnerParameters = false;
    private KV[] parameterKVS;
    
    public SubReport(){
    	this(new WorkBook());
    }
    
    public SubReport(TemplateWorkBook packee){
        this.packee = packee;
    }

    public TemplateWorkBook getPackee() {
        return packee;
    }

    public void setPackee(TemplateWorkBook packee) {
        this.packee = packee;
    }

    public KV[] getParameterKVS() {
        return parameterKVS;
    }

    public void setParameterKVS(KV[] kvs) {
        this.parameterKVS = kvs;
    }

    public boolean isExtendOwnerParameters() {
		return isExtendOwnerParameters;
	}

	public void setExtendOwnerParameters(boolean isExtendOwnerParameters) {
		this.isExtendOwnerParameters = isExtendOwnerParameters;
	}

	public ResultSubReport execute(Map sessionIDInfor) {
		// Only the template workbook is run here, and it receives only the session map.
		return new ResultSubReport(this.packee.execute(sessionIDInfor));
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("packee")) {
                String c=reader.getAttrAsString("class",null);
                if (c != null) {
                    try {
                        Object o = null;
                        // A class name ending in .LinkReportTemplate is mapped to
                        // LinkWorkBookTemplate instead of being loaded by name. Any other name is
                        // instantiated with its no-argument constructor.
                        if (c.endsWith(".LinkReportTemplate"))
                            o = new LinkWorkBookTemplate();
                        else
                            o = Class.forName(c).newInstance();

                        if (o instanceof TemplateWorkBook) {
                        	TemplateWorkBook pkg = (TemplateWorkBook) o;
                            setPackee(pkg);
                            reader.readXMLObject(pkg);
                        } else if (o instanceof TemplateReport){
                        	TemplateReport eRep = (TemplateReport)o;
                        	TemplateWorkBook plRep = new WorkBook();
                        	plRep.addReport("Compatible0651WorkSheet", eRep);
                        	setPackee(plRep);
                        	reader.readXMLObject((Report) eRep);
                        	plRep.setReportName(0, "sheet1");
                        }
                    } catch (Exception e) {
                        FRContext.getLogger().error("Failed to read subReport");
                    }
                }
            } else if("KVS".equals(tagName) || "KTVS".equals(tagName)){
            	parameterKVS = KV.readKTVArray(reader);
            } else if("SubReportAttr".equals(tagName)){
            	String isExtendStr=reader.getAttrAsString("extendOwnerParameter",null);
            	// When the attribute is absent the current flag is kept, which is false by
            	// default.
            	if(isExtendStr != null){
            		isExtendOwnerParameters = Boolean.valueOf(isExtendStr);
            	}
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
    	// SubReportAttr is always written but carries extendOwnerParameter only when it is true,
    	// matching the false default in readXML.
    	writer.startTAG("SubReportAttr");
    	if(this.isExtendOwnerParameters){
    		writer.attr("extendOwnerParameter",isExtendOwnerParameters);
    	}
    	writer.end();
        writer.startTAG("packee").attr("class", packee.getClass().getName());
        this.packee.writeXML(writer);
        writer.end();
        
        writer.startTAG("KVS");
        // A null array writes an empty KVS tag. Null entries are skipped, so reading back gives a
        // shorter array without them.
        int length = parameterKVS == null ? 0 : parameterKVS.length;
        for(int i = 0; i < length; i++){
        	if(parameterKVS[i] != null) {
        		parameterKVS[i].writeXML(writer);
            }
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        SubReport sub = (SubReport) super.clone();
        sub.setPackee((TemplateWorkBook) this.packee.clone());
        
        // Each parameter is cloned into a new array with null entries kept in their places, so the
        // copy does not share the array. A null array is left as super.clone set it.
        if(this.parameterKVS != null) {
        	List l = new ArrayList();
        	for(int i=0; i<this.parameterKVS.length; i++){
        		if(this.parameterKVS[i] == null){
        			l.add(null);
        		} else {
        			l.add(this.parameterKVS[i].clone());
        		}
        	}

        	sub.setParameterKVS((KV[])l.toArray(new KV[l.size()]));
        }
        
        return sub;
    }
}
