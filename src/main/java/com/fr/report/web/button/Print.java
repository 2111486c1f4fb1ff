/*
 * Print menu button with four flags that choose the print entries it lists: PDF, applet, Flash and
 * server print. The first three default to on and server print to off. readXML, writeXML and
 * equals all work from these flags, and the XML lives in a PrintButtons child element.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Button;
import com.fr.form.ui.ToolBarMenuButton;

import java.util.ArrayList;
import java.util.List;

public final class Print extends ToolBarMenuButton {
	
	/**
	 * These defaults must match the fallbacks in readXML, because writeXML leaves out any flag
	 * that is still at its default.
	 */
	private boolean pdfPrint = true;
	private boolean appletPrint = true;
	private boolean flashPrint = true;
    private boolean serverPrint = false;

	public Print() {
		super(TemplateUtils.i18nTpl("Print"), IconManager.PRINT.getName());
	}
	
	public boolean isPDFPrint(){
		return pdfPrint;
	}
	
	public void setPDFPrint(boolean pdfPrint){
		this.pdfPrint = pdfPrint;
	}
	
	public boolean isAppletPrint(){
		return this.appletPrint;
	}
	
	public void setAppletPrint(boolean appletPrint){
		this.appletPrint = appletPrint;
	}
	
	public boolean isFlashPrint(){
		return this.flashPrint;
	}
	
	public void setFlashPrint(boolean flashPrint){
		this.flashPrint = flashPrint;
	}
    
    public boolean isServerPrint(){
		return this.serverPrint;
	}
	
	public void setServerPrint(boolean serverPrint){
        this.serverPrint = serverPrint;
	}

	@Override
	public Button[] createMenuItems() {
		List buttons = new ArrayList();
        if (pdfPrint) buttons.add(new PDFPrint());
        if (appletPrint) buttons.add(new AppletPrint());
        if (flashPrint) buttons.add(new FlashPrint());
        if (serverPrint) buttons.add(new ServerPrint());
                
		return (Button[]) buttons.toArray(new Button[buttons.size()]);
	}
	
	/**
	 * Missing attributes fall back to true for the first three flags and to false for serverPrint,
	 * which restores exactly what writeXML left out.
	 */
	public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("PrintButtons")) {
                this.setPDFPrint(reader.getAttrAsBoolean("pdfPrint", true));
                this.setAppletPrint(reader.getAttrAsBoolean("appletPrint", true));
                this.setFlashPrint(reader.getAttrAsBoolean("flashPrint", true));
                this.setServerPrint(reader.getAttrAsBoolean("serverPrint", false));
            }
        }
    }

    /**
     * 输出XML
     * 
     * @param writer xml书写器
     */
	public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        // Only non-default values are written. For example, with pdfPrint off and serverPrint on,
        // the attributes are pdfPrint false and serverPrint true. appletPrint and flashPrint are
        // left out and read back as true.
        writer.startTAG("PrintButtons");
        if (!this.pdfPrint){
        	writer.attr("pdfPrint", this.pdfPrint);
        }
        if (!this.appletPrint){
        	writer.attr("appletPrint", this.appletPrint);
        }
        if (!this.flashPrint){
        	writer.attr("flashPrint", this.flashPrint);
        }
        if (this.serverPrint){
            writer.attr("serverPrint", this.serverPrint);
        }
        writer.end();
    }
    
    /**
     * Equal only to another Print whose superclass state and all four flags match. Null and other
     * types give false.
     */
    public boolean equals(Object other) {
    	if (other == null || !(other instanceof Print)){
    		return false;
    	}
    	
    	Print o = (Print)other;
    	return super.equals(other) &&
    		this.isAppletPrint() == o.isAppletPrint() &&
    		this.isFlashPrint() == o.isFlashPrint() &&
    		this.isPDFPrint() == o.isPDFPrint() &&
            this.isServerPrint() == o.isServerPrint();
    }
    
}
