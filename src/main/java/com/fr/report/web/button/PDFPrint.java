/*
 * Client PDF print button with one persisted option, isPopup, which is passed to the PDF print
 * script builder on every click. The option is saved and loaded through an isPopup child element.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public final class PDFPrint extends ToolBarButton {

    private boolean isPopup = false;
    
	public PDFPrint() {
		super(TemplateUtils.i18nTpl("Utils-Print[Client]"),IconManager.PDFPRINT.getName());
	}
	
	public boolean isPopup(){
		return isPopup;
	}
	
	public void setPopup(boolean isPopup){
		this.isPopup = isPopup;
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repository) {
		return new JavaScriptImpl(WebContentUtils.getPDFPrintAction(repository, this.isPopup));
	}
	
	/**
	 * Any non-null text in an isPopup child turns the flag on. Nothing here turns it off, so the
	 * flag keeps its false default when the element is absent.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("isPopup") && reader.getElementValue() != null) {
                this.setPopup(true);
            }
        }
    }
	
	/**
	 * The element is written only when the flag is true, so false is stored by leaving the element
	 * out.
	 */
	public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        
        if (this.isPopup){
        	writer.startTAG("isPopup").textNode(String.valueOf(this.isPopup)).end();
        }
    }
}
