/*
 * Toolbar button whose click calls appendReportRC on the content panel, passing count as the
 * number to add. The count is saved in the template XML as a Count child tag, and that tag is
 * written only when count is not the default of 1.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public  class  AppendColumnRow extends ToolBarButton {
	private int count = 1;
	
	public AppendColumnRow(){
		super(TemplateUtils.i18nTpl("Add") + TemplateUtils.i18nTpl("Record"), 
				IconManager.APPENDCOLUMN.getName());
	}
	
	/**
	 * 添加的数量
	 * @return 数量
	 */
	public int getCount() {
		return count;
	}
	
	/**
	 * 设置添加的数量
	 * @param count int
	 */
	public void setCount(int count) {
		this.count = count;
	}

    protected JavaScriptImpl clickAction(Repository _global) {
        return new JavaScriptImpl(WebContentUtils.getContentPanel(_global) + 
        		".appendReportRC(" + count + ")");
    }
	 
	 public  void  writeXML(XMLPrintWriter xmlw) 
	 {
		 super.writeXML(xmlw);
		 // A count of 1 writes no tag, and readXML leaves the field at 1 when the tag is absent,
		 // so the default survives a save and reload.
		 if(count == 1){
		     return;
	     }
	     xmlw.startTAG("Count").textNode(String.valueOf(count)).end();
		   
	 }
	 
	 public  void  readXML(XMLableReader reader) 
	 {
		 
		 super.readXML(reader);
		 
		 if(reader.isChildNode()){
		   String tagName = reader.getTagName();
		   if (tagName.equals("Count") ){
		      String _count = reader.getElementValue();
		      if(_count == null){
		    	  return;
		      }
		      // A non-numeric value makes Integer.valueOf throw NumberFormatException.
		      setCount(Integer.valueOf(_count)); 
		   }
		}   
	 }
	 
}
