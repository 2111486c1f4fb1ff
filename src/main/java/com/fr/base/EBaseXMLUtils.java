/*
 * Reads and writes the XML form of number lists, regular-expression validators and widgets. Widget
 * and validator classes are named by a class attribute. The readers rewrite older package and
 * class names to current ones, create the object by reflection through LicenseStore.loadClass, and
 * then let the reader fill it with readXMLObject. A failed load is logged and gives null for
 * widgets or a NoneReg for validators. readFieldEditor and readCellWidget narrow readWidget's
 * result by type.
 */
package com.fr.base;

import com.fr.base.core.LicenseStore;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.event.Listener;
import com.fr.form.ui.ComboCheckBox;
import com.fr.form.ui.CustomButton;
import com.fr.form.ui.DateEditor;
import com.fr.form.ui.FieldEditor;
import com.fr.form.ui.FreeButton;
import com.fr.form.ui.MultiFileEditor;
import com.fr.form.ui.Widget;
import com.fr.form.ui.reg.NoneReg;
import com.fr.form.ui.reg.RegExp;
import com.fr.util.Utils;

import java.awt.Point;

public class EBaseXMLUtils {
	private EBaseXMLUtils() {
	}

	// ------------------读取------------------------------------------
	static public DynamicNumberList readDynamicNumberList(XMLableReader reader) {
		DynamicNumberList defDynamicNumberList = null;

		int defaultValue = reader.getAttrAsInt("defaultValue", 10);

		DynamicNumberList intList2 = new DynamicNumberList(defaultValue);
		if (intList2 == null) {
			return defDynamicNumberList;
		}

		String valueString = reader.getElementValue();
		if (valueString == null) {
			return intList2;
		}

		String[] values = Utils.splitString(valueString, ',');
		for (int i = 0; i < values.length; i++) {
			// Empty entries are skipped but still count as positions, so "1,,3" sets indexes 0 and
			// 2 and leaves index 1 at the default.
			if (values[i] == null || values[i].length() <= 0) {
				continue;
			}
			// Values are parsed as doubles and truncated, so "12.7" is stored as 12.
			intList2.set(i, (int) Double.parseDouble(values[i]));
		}

		return intList2;
	}

	static public 
	void writeDynamicNumberList(XMLPrintWriter writer, DynamicNumberList valueList) {
		writer.attr("defaultValue", valueList.getDefaultValue());

		StringBuffer sb = new StringBuffer();
		int size = valueList.size();
		// The loop runs through size inclusive, so size + 1 comma-separated values are written.
		for (int i = 0; i <= size; i++) {
			if (i != 0) {
				sb.append(',');
			}
			sb.append(valueList.get(i));
		}

		writer.textNode(sb.toString());
	}

	// ---------------------RegExp---------------------

	static public RegExp readXMLReg(XMLableReader reader) {
		RegExp reg = null;
		String clazz = reader.getAttrAsString("class", null);
		if (clazz != null) {
			if (clazz.startsWith("com.fr.report.web.ui.reg")) {
				clazz = Utils.replaceAllString(clazz, "com.fr.report.web.ui.reg", "com.fr.form.ui.reg");
			}
			try {
				reg = (RegExp) LicenseStore.loadClass(clazz).newInstance();
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(),e);
				// NoneReg takes the place of a class that cannot be loaded, so the element's
				// content is still read into an object.
				reg = new NoneReg();
			}
		}
		reader.readXMLObject(reg);
		return reg;
	}

	// ---------------------Widget------------------

	static public Widget readXMLWidget(XMLableReader reader) {
		Widget widget = null;
		String clazzStr = reader.getAttrAsString("class", null);
		if (clazzStr != null) {
			try {
				Class clazz = LicenseStore.loadClass(clazzStr);
				// Only creates the widget; unlike readWidget it does not read the element's
				// content into it.
				widget = (Widget) clazz.newInstance();
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(),e);
			}
		}
		return widget;
	}

	static public void writeXMLWidget(XMLPrintWriter writer, Widget widget,
			Point p) {
		if (widget == null) {
			return;
		}
		writer.startTAG("Widget");
		// Position and class name are written as attributes so a reader can recreate the widget
		// before reading its body.
		writer.attr("col", p.x).attr("row", p.y);
		writer.attr("class", widget.getClass().getName());
		widget.writeXML(writer);
		writer.end();
	}

	// ---------------------FieldEditor------------------
	static public 
	FieldEditor readFieldEditor(XMLableReader reader) {
		Widget widget = readWidget(reader);
		if (widget instanceof FieldEditor)
			return (FieldEditor) widget;
		return null;
	}

	static public Widget readCellWidget(XMLableReader reader) {
		Widget widget = readWidget(reader);
		if (widget instanceof FieldEditor || widget instanceof CustomButton)
			return widget;
		return null;
	}

	static public 
	Widget readWidget(XMLableReader reader) {
		Widget widget = null;
		String clazz = reader.getAttrAsString("class", null);
		if (clazz != null) {
			// The .impl prefix is tested first because the shorter com.fr.report.web.ui prefix
			// also matches it and would map it to the other package.
			if (clazz.startsWith("com.fr.report.web.ui.impl")) {
				clazz = clazz.replaceAll("com.fr.report.web.ui.impl", "com.fr.report.web.button");
			} else if (clazz.startsWith("com.fr.report.web.ui")) {
				clazz = clazz.replaceAll("com.fr.report.web.ui", "com.fr.form.ui");
			}

			Class clazzObj = null;
			if (clazz.endsWith(".DateTimeEditor")) {
				widget = new DateEditor();
			} else if (clazz.endsWith(".CheckBoxEditor")) {
				widget = new ComboCheckBox();
				((ComboCheckBox) widget).setReturnArray(false);
			} else if (clazz.endsWith(".FileEditor")) {
				widget = new MultiFileEditor();
				MultiFileEditor fld = (MultiFileEditor) widget;
                
                reader.readXMLObject(widget);
                
                // Set after reading so the stored value cannot override the single-file limit;
                // this branch returns directly because the widget has already been read.
                fld.setMaxLength(1);
                return fld;
			} else if (clazz.endsWith(".AppendRow"))
			{
				// AppendRow and DeleteRow produce no widget, and their content is not read.
				return null;
			} else if (clazz.endsWith(".DeleteRow"))
			{
				return null;
			} else if (clazz.endsWith(".ImgBoard") || clazz.endsWith(".Button")) {
				FreeButton newBtn = new FreeButton();
				widget = newBtn;
			} else if (clazz.endsWith(".FormSubmitButton")) {
                FreeButton newBtn = new FreeButton();
                newBtn.setHotkeys("enter");
                reader.readXMLObject(newBtn);
                // Listeners are added after reading and registered in this order: the disable
                // action first, then the submit script loaded from the template in GBK encoding.
                newBtn.addListener(new Listener("click", new JavaScriptImpl(com.fr.form.event.ActionUtils.getDisableAction())));
                newBtn.addListener(new Listener("click", new JavaScriptImpl(TemplateUtils.readTemplate2String(
                        "/com/fr/report/web/button/form/formsubmitbutton.tpl", "GBK"))));
                return newBtn;
            } else {
                if (clazz.endsWith(".SubmitAll")) {
                    clazz = clazz.replaceAll(".SubmitAll", ".Submit");
                }
                
                try {
                    clazzObj = LicenseStore.loadClass(clazz);
                    widget = (Widget) clazzObj.newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(),e);
                    widget = null;
                }
            }

			// Branches that already read their widget returned earlier; a widget that failed to
			// load is left null and nothing is read.
			if(widget != null){
				reader.readXMLObject(widget);
			}
			
		}
		return widget;
	}
}
