/*
 * Reads a chart hyperlink from XML child nodes. Parameters, TargetFrame and Features only fill
 * fields. PopChart and RelatedChart pick the concrete Hyperlink class, load it by name, and set
 * private fields on it through reflection. getResultChartHyper copies the collected width, height,
 * target and parameters onto that hyperlink and returns it. It must therefore run after readXML
 * has seen a PopChart or RelatedChart node, since hyperlink starts null. The other tags may come
 * in any order, as their values are applied only at that point.
 */
package com.fr.base.xml;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.ReflectionUtils;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.LicenseStore;
import com.fr.base.js.Hyperlink;
import com.fr.base.js.JavaScript;

public class ChartHyperXMLCom implements XMLReadable {
    private Hyperlink hyperlink = null;
    private int width = 0;
    private int height = 0;
    /**
     * Stays empty unless a non-blank TargetFrame element is read; blank values keep the previous
     * target.
     */
    private String target = "";
    private Parameter parameters[] = new Parameter[0];

    public JavaScript getResultChartHyper(){
        hyperlink.setWidth(width);
        hyperlink.setHeight(height);
        hyperlink.setTargetFrame(target);
        hyperlink.setParameters(parameters);
        return hyperlink;
    }
    
    public void readXML(XMLableReader r) {
		if (r.isChildNode()) {
			String tagName = "", eleValue = "";
	        tagName = r.getTagName();
			// Tag names are matched case-sensitively and unknown tags are ignored.
			if ("Parameters".equals(tagName)){
				parameters = BaseXMLUtils.readParameters(r);
			} else if(r.getTagName().equals("TargetFrame")){
				eleValue = r.getElementValue();
				if (StringUtils.isNotBlank(eleValue)) {
	                this.target = eleValue;
	            }
			} else if (r.getTagName().equals("Features")) {
	            // Missing width or height attributes become 0.
	            this.width = r.getAttrAsInt("width", 0);
	            this.height = r.getAttrAsInt("height", 0);
	        } else if (tagName.equals("PopChart")) {
	            this.hyperlink = this.newXMLableInClassName(
	                    "com.fr.web.ChartHyperPoplink", r);
	            // The popup title and the ChartCollection read from this node are stored in the
	            // hyperlink's private fields "cc" and "chartDigTitle". Reflection failures are
	            // printed, not thrown.
	            String title = r.getAttrAsString("title", "");
	            Object cc = readXMLable("com.fr.startchart.ChartCollection", r);
	            try {
					ReflectionUtils.setPrivateFieldValue(hyperlink, "cc", cc);
					ReflectionUtils.setPrivateFieldValue(hyperlink, "chartDigTitle", title);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (tagName.equals("RelatedChart")) {
	            String relatedChartName;
	            // FloatName takes precedence over ColRow. If neither attribute is present,
	            // hyperlink keeps its earlier value and the related name set below is null.
	            String floatName = r.getAttrAsString("FloatName", null);
	            if (floatName != null) {
	                relatedChartName = floatName;
	                this.hyperlink = this.newXMLableInClassName(
	                        "com.fr.web.ChartHyperRelateFloatLink", r);
	            } else {
	                String colRow = r.getAttrAsString("ColRow", null);
	                relatedChartName = colRow;
	                if (colRow != null) {
	                    this.hyperlink = this
	                            .newXMLableInClassName(
	                                    "com.fr.web.ChartHyperRelateCellLink", r);
	                }
	            }
	            try {
					ReflectionUtils.setPrivateFieldValue(hyperlink, "relateCCName", relatedChartName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Instantiates the class through its no-argument constructor. Any failure is logged and yields
	 * null. The reader is not read here.
	 */
	private static Hyperlink newXMLableInClassName(String clazzName, XMLableReader reader) {
        Hyperlink xmlable = null;
        try {
            Class<?> clazz = LicenseStore.loadClass(clazzName);
            xmlable = (Hyperlink) clazz.newInstance();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return xmlable;
    }
	
	/**
	 * Unlike newXMLableInClassName, this also fills the new instance from the reader. If reading
	 * fails after instantiation, the partly read object is still returned; a load failure returns
	 * null.
	 */
	private static Object readXMLable(String clazzName, XMLableReader reader) {
        XMLable xmlable = null;
        try {
            Class<?> clazz = LicenseStore.loadClass(clazzName);
            xmlable = (XMLable) clazz.newInstance();
            reader.readXMLObject(xmlable);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return xmlable;
    }


}
