package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public class Submit extends ToolBarButton {
    /**
     * Verify defaults to true; readXML clears it and sets it again only when the Verify tag is
     * there, so a false value is kept by the Verify tag being absent.
     */
    protected boolean verify = true;
	protected boolean failVerifySubmit = false;
	public Submit(){
		super(TemplateUtils.i18nTpl("Utils-Submit"), IconManager.SUBMIT.getName());
	}
	
    public Submit(String name, String iconName) {
    	super(name, iconName);
    }

    protected JavaScriptImpl clickAction(Repository _global) {
        // With verify off, submission is forced. With verify on, failVerifySubmit selects the
        // forced verify action, and otherwise verifyAndWriteReport(true, this) runs.
        return verify ? (failVerifySubmit ? new JavaScriptImpl(WebContentUtils.getSubmitReportFociblyVerifyAction(_global))
	        		  : new JavaScriptImpl( WebContentUtils.getContentPanel(_global) + 
	    					".verifyAndWriteReport(true, this)")) 
        			  : new JavaScriptImpl(WebContentUtils.getSubmitReportFociblyAction(_global));
    }

	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean ver) {
		this.verify = ver;
	}

	public boolean isFailVerifySubmit() {
		return failVerifySubmit;
	}

	public void setFailVerifySubmit(boolean failVerifySubmit) {
		this.failVerifySubmit = failVerifySubmit;
	}

	 public  void  writeXML(XMLPrintWriter xmlw) 
	 {
		 super.writeXML(xmlw);
		 
		 // The Verify tag is written only when verify is true; its absence on read sets it to false.
		 if (isVerify()) {
			 xmlw.startTAG("Verify")
			 	 .attr("failVerifySubmit", isFailVerifySubmit())
				 .end();
		 }
		 
	 }
	 
	 
	 public  void  readXML(XMLableReader reader) 
	 {
		 super.readXML(reader);
		 
		 if (reader.isAttr()) {
			 setVerify(false);
		 }
		 if (reader.isChildNode()) {
			 String tagName = reader.getTagName();
			 if (tagName.equals("Verify")) {
				 setVerify(true);
				 // A missing attribute reads as false, so the plain verify-then-write path is
				 // used.
				 setFailVerifySubmit(reader.getAttrAsBoolean("failVerifySubmit", false));
			 }
		 }
	 }
}
