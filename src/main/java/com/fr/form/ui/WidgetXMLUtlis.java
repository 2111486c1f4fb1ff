/*
 * Writes widget configurations as XML and reads back configurations and buttons, creating each
 * object by reflection from its "class" attribute. The writer wraps the object's own XML in a
 * WidgetConfig element with optional name and class attributes, and the reader reverses this.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.core.LicenseStore;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public class WidgetXMLUtlis {

	public static void writeXMLWidgetConfig(XMLPrintWriter writer, WidgetConfig o, String name) {
		// A null config writes nothing at all.
		if (o == null) {
			return;
		}
		writer.startTAG("WidgetConfig");
		if (name != null) {
			writer.attr("name", name);
		}
		writer.attr("class", o.getClass().getName());
		o.writeXML(writer);
		writer.end();
	}

	/**
	 * 读取配置
	 * 
	 * @param reader
	 *            "WidgetConfig"
	 * @return 控件的配置.
	 */
	public static WidgetConfig readXMLWidgetConfig(XMLableReader reader) {
		WidgetConfig fm = null;
		String ftype = null;
		if ((ftype = reader.getAttrAsString("class", null)) != null) {
			try {
				// Class names under the old package prefix are rewritten, e.g.
				// com.fr.report.web.ui.X becomes com.fr.form.ui.X.
				if (ftype.startsWith("com.fr.report.web.ui")) {// 旧包名转换为新包名
					ftype = ftype.replaceAll("com.fr.report.web.ui", "com.fr.form.ui");
				}
				fm = (WidgetConfig) LicenseStore.loadClass(ftype).newInstance();
			} catch (InstantiationException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            } catch (ClassNotFoundException e) {// 找不到自定义控件配置类时跳过
				// Only a missing class whose name ends in CustomWidgetConfig returns null without
				// logging. Other failures are logged.
				if(ftype.endsWith("CustomWidgetConfig")) {
					return null;
				} else {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }

			reader.readXMLObject(fm);
		}

		return fm;
	}

	/**
	 * 读取控件：应该有两种情况：一种是父子控件，一种是不是
	 * 
	 * @param reader
	 *            Button
	 */
	public static Button readButton(XMLableReader reader) {
		Button button = null;
		String tag = null;
		if ((tag = reader.getAttrAsString("class", null)) != null) {
			try {
				// Any failure is logged. The result is null if instantiation failed.
				button = (Button) LicenseStore.loadClass(tag).newInstance();
				reader.readXMLObject(button);
			} catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
		}
		return button;
	}
}
