/*
 * Export menu button with six boolean flags that decide which entries it offers: PDF, an Excel
 * submenu, Word and Image. createMenuItems turns the flags into child buttons and passes the three
 * Excel flags down to the submenu. readXML and writeXML persist the flags as attributes of a
 * Buttons child element. equals compares all six flags on top of the superclass comparison.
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

public final class Export extends ToolBarMenuButton {

    /**
     * Each flag defaults to true, so a new menu offers every entry. The three excel flags map one
     * to one onto the ExcelP, ExcelO and ExcelS entries.
     */
    private boolean pdfAvailable = true;
    private boolean excelPAvailable = true;
    private boolean excelOAvailable = true;
    private boolean excelSAvailable = true;
    private boolean wordAvailable = true;
    private boolean imageAvailable = true;
    
    public Export() {
        super(TemplateUtils.i18nTpl("Export"), IconManager.EXPORT.getName());

    }

    /**
	 * @return the pdfAvailable
	 */
	public boolean isPdfAvailable() {
		return pdfAvailable;
	}

	/**
	 * @param pdfAvailable the pdfAvailable to set
	 */
	public void setPdfAvailable(boolean pdfAvailable) {
		this.pdfAvailable = pdfAvailable;
	}

	/**
	 * @return the wordAvailable
	 */
	public boolean isWordAvailable() {
		return wordAvailable;
	}

	/**
	 * @param wordAvailable the wordAvailable to set
	 */
	public void setWordAvailable(boolean wordAvailable) {
		this.wordAvailable = wordAvailable;
	}

	/**
	 * @return the excelPAvailable
	 */
	public boolean isExcelPAvailable() {
		return excelPAvailable;
	}

	/**
	 * @param excelPAvailable the excelPAvailable to set
	 */
	public void setExcelPAvailable(boolean excelPAvailable) {
		this.excelPAvailable = excelPAvailable;
	}

	/**
	 * @return the excelOAvailable
	 */
	public boolean isExcelOAvailable() {
		return excelOAvailable;
	}

	/**
	 * @param excelOAvailable the excelOAvailable to set
	 */
	public void setExcelOAvailable(boolean excelOAvailable) {
		this.excelOAvailable = excelOAvailable;
	}

	/**
	 * @return the excelSAvailable
	 */
	public boolean isExcelSAvailable() {
		return excelSAvailable;
	}

	/**
	 * @param excelSAvailable the excelSAvailable to set
	 */
	public void setExcelSAvailable(boolean excelSAvailable) {
		this.excelSAvailable = excelSAvailable;
	}
	
	 /**
     * Excel是否可用
     * @return 可用返回true, 否则false.
     */
    public boolean isExcelAvailable() {
    	// True when any one Excel mode is enabled. createMenuItems uses it to skip the Excel
    	// submenu rather than add one with no items. Example: P=false, O=false, S=true gives true.
    	return this.excelPAvailable || this.excelOAvailable || this.excelSAvailable;
    }

	/**
	 * @param imageAvailable the imageAvailable to set
	 */
	public void setImageAvailable(boolean imageAvailable) {
		this.imageAvailable = imageAvailable;
	}

	/**
	 * @return the imageAvailable
	 */
	public boolean isImageAvailable() {
		return imageAvailable;
	}

	/**
	 * Entries are added in the fixed order PDF, Excel, Word, Image, and disabled ones simply drop
	 * out. With every flag false the menu is an empty array.
	 */
	public Button[] createMenuItems() {
		List buttons = new ArrayList();
		if (this.pdfAvailable){
			buttons.add(new PDF());
		}
		if (this.isExcelAvailable()){
			// The submenu receives the flag values as they are at this call. Later setter calls on
			// this object only show up when createMenuItems runs again.
			buttons.add(new Excel(this.excelPAvailable, this.excelOAvailable, this.excelSAvailable));
		}
		if (this.wordAvailable){
			buttons.add(new Word());
		}
		if (this.imageAvailable){
			buttons.add(new Image());
		}
		
        return (Button[]) buttons.toArray(new Button[buttons.size()]);
    }
    
	/**
	 * Only a child element named Buttons is read. Any attribute missing from it falls back to
	 * true, which matches the field defaults, so a missing attribute leaves that entry enabled.
	 */
	public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Buttons")) {
                this.setPdfAvailable(reader.getAttrAsBoolean("pdf", true));
                this.setWordAvailable(reader.getAttrAsBoolean("word", true));
                this.setExcelPAvailable(reader.getAttrAsBoolean("excelP", true));
                this.setExcelOAvailable(reader.getAttrAsBoolean("excelO", true));
                this.setExcelSAvailable(reader.getAttrAsBoolean("excelS", true));
                this.setImageAvailable(reader.getAttrAsBoolean("image", true));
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

        writer.startTAG("Buttons");
        // All six flags are written every time, whether true or false. readXML's true default
        // therefore only matters for elements that lack the attribute.
        writer.attr("pdf", this.pdfAvailable).attr("excelP", this.excelPAvailable).attr("excelO", this.excelOAvailable).attr("excelS", this.excelSAvailable).attr("word", this.wordAvailable);
        writer.attr("image", this.imageAvailable);
        writer.end();
    }
    
	public boolean equals(Object obj) {
		if (obj instanceof Export){
			return super.equals(obj) &&
				((Export)obj).excelPAvailable == this.excelPAvailable &&
				((Export)obj).excelOAvailable == this.excelOAvailable &&
				((Export)obj).excelSAvailable == this.excelSAvailable &&
				((Export)obj).imageAvailable == this.imageAvailable &&
				((Export)obj).pdfAvailable == this.pdfAvailable &&
				((Export)obj).wordAvailable == this.wordAvailable;
		}
		
		return false;
	}
}
