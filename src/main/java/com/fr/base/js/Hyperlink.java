/*
 * Holds the state shared by link scripts: the target frame, the width and height of the window the
 * link opens, and helpers that put report and script parameters into a JSONObject. readXML and
 * writeXML round-trip a TargetFrame element and a Features element carrying width and height
 * attributes, on top of the superclass's XML handling. setTargetFrame maps localized labels and
 * the three frame constants onto the constants, so the stored frame compares consistently in
 * equals.
 */
package com.fr.base.js;

import com.fr.base.BaseSessionFilterParameterManager;
import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.Repository;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * JavaScript for Hyperlink
 */
public abstract class Hyperlink extends AbstractJavaScript {
    //targetFrame
    private String targetFrame = "_blank";//默认值
    public static final String SELF_FRAME = "_self";
    public static final String BLANK_FRAME = "_blank";
    public static final String DIALOG_FRAME = "_dialog";
    
    // feature
    private static final String STATUS = "status";
    private static final String TOOLBAR = "toolbar";
    private static final String LOCATION = "location";
    private static final String MENUBAR = "menubar";
    private static final String RESIZABLE = "resizable";
    private static final String DIRECTORIES = "directories";
    private static final String SCROLLBARS = "scrollbars";
    private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	/**
	 * A value of 0 or below means no size, and that size is then left out of both
	 * features4NewWindow and writeXML.
	 */
	private int width = 0;//目标窗口宽度
	private int height = 0;//目标窗口高度

	/**
	 * For width 800 and height 600 this builds "width=800,height=600,", with a trailing comma
	 * after each entry; with neither set it returns an empty string. The repo argument is not
	 * read.
	 */
	public String features4NewWindow(Repository repo) {
		StringBuffer featureDef = new StringBuffer();
        if(width > 0){
        	featureDef.append(WIDTH).append('=').append(width).append(',');
        }
        if(height > 0){
        	featureDef.append(HEIGHT).append('=').append(height).append(',');
        }
        return featureDef.toString();
	}
	
	/**
	 * 将request中所有的parameters解析到JSON中
	 * @param repository 后端报表的执行容器
	 * @param cjkEncode 如果是<code>true</code> 则用javaScript Unicode编码后放入jsonObject中
	 * @param client 是否为客户端
	 * @param jsonObject jsonObject
	 * @throws JSONException 创建JSON时可能抛出异常
	 */
	public static void putExtendParameters(Repository repository, JSONObject jsonObject, boolean cjkEncode, boolean client) throws JSONException {
		// The filter parameter names are removed from the map the repository returns, before
		// copying, so they do not reach the JSON.
		Map dataMap = repository.getReportParameterMap();
		String[] frparameters = BaseSessionFilterParameterManager.getFilterParameters();
		for (int i=0; i<frparameters.length; i++) {
			if (dataMap != null && dataMap.containsKey(frparameters[i]))
				dataMap.remove(frparameters[i]);
		}
		if (dataMap != null) {
			for (Iterator it = dataMap.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry)it.next();
				// Client output keeps keys and raw values; otherwise values become strings through
				// + "", so a null value turns into "null", and key and value are both CJK-encoded
				// when cjkEncode is true.
				if (client) {
					jsonObject.put((String)entry.getKey(), entry.getValue());
				} else {
					jsonObject.put(cjkEncode ? CodeUtils.cjkEncode((String)entry.getKey()) : (String)entry.getKey(), 
								   cjkEncode ? CodeUtils.cjkEncode(entry.getValue() + "") : (entry.getValue() + ""));
				}
			}
		}
	}

	/**
	 * @return Returns the targetFrame.
	 */
	public String getTargetFrame() {
		return targetFrame;
	}

	/**
	 * @param targetFrame
	 *            The targetFrame to set.
	 */
	public void setTargetFrame(String targetFrame) {
		// 为保证XML的兼容性,这里强制做转换
		if (targetFrame.equals(Inter.getLocText("Hyperlink-Self_Window")) || targetFrame.equals(SELF_FRAME)) {
			this.targetFrame = SELF_FRAME;
		} else if (targetFrame.equals(Inter.getLocText("Dialog")) || targetFrame.equals(DIALOG_FRAME)) {
			this.targetFrame = DIALOG_FRAME;
		} else if (targetFrame.equals(Inter.getLocText("Hyperlink-New_Window")) || targetFrame.equals(BLANK_FRAME)) {
			this.targetFrame = BLANK_FRAME;
		} else {
			this.targetFrame = targetFrame;
		}
	}

	/**
	 * @return width.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * @return height.
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * @param height.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Read Object XML
	 * @param reader the XMLableReader for this object's xml file
	 */
	public void readXML(XMLableReader reader) {
		// The superclass reads its own part first; this method then handles only the TargetFrame
		// and Features child tags.
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("TargetFrame")) {
				String targetFrame = null;
				// A blank TargetFrame leaves the field as it was, "_blank" for a new object.
				if (StringUtils.isNotBlank(targetFrame = reader.getElementValue())) {
					this.setTargetFrame(targetFrame);
				}
			} else if (tagName.equals("Features")) {
				// Sizes come first from attributes, defaulting to 0; a feature string in the
				// element text, such as "width=400,height=300,toolbar=no", then overrides them.
				// Entries that are not one key=value pair, and keys other than width and height,
				// are skipped; keys match without case.
				this.setWidth(reader.getAttrAsInt(WIDTH, 0));
				this.setHeight(reader.getAttrAsInt(HEIGHT, 0));
				
				String featureString = null;
				if (StringUtils.isNotBlank(featureString = reader.getElementValue())) {
					String[] attr = featureString.split(",");					
					if (attr != null) {
						for(int i = 0; i < attr.length; i++) {
							String tmp = attr[i];
							String[] values = tmp.split("=");
							if(values != null && values.length == 2){
								String key = values[0];
								String value = values[1];
								if(WIDTH.equalsIgnoreCase(key)){
									this.setWidth(Utils.string2Number(value).intValue());	
								}else if(HEIGHT.equalsIgnoreCase(key)){
									this.setHeight(Utils.string2Number(value).intValue());
								}
							}
						}
					}
				}
			}	
		}
	}
	
	/**
	 * A Formula is replaced by its stored result and skipped if that is null; a Date uses the
	 * default date-time format, a Double goes through Utils.doubleToString, and a null value is
	 * sent as "". Without isString3extend, name and value are CJK-encoded, and the name is
	 * upper-cased first when Calculator.ignoreCase is set.
	 */
	protected void para2JSON(JSONObject jsonObject, boolean isString3extend) throws Exception {
		if (this.parameters != null) {
			for (int i = 0, len = this.parameters.length; i < len; i++) {
				Parameter par = this.parameters[i];
				Object v = par.getValue();
				String value = "";
				if (v != null) {
					if (v instanceof Formula)
						v= ((Formula) v).getResult();
					if (v == null) continue; 
					if (v instanceof Date) {
						value = FRContext.getDefaultValues().getDateTimeFormat().format(v);
					} else if (v instanceof Double) {
						value = Utils.doubleToString((Double) v);
					} else {
						value = v.toString();
					}
				}
				if(isString3extend){
					jsonObject.put(par.getName(), value);
				}else{
					String key = par.getName();
					jsonObject.put(Calculator.ignoreCase ? CodeUtils.cjkEncode(key.toUpperCase()) : CodeUtils.cjkEncode(key), CodeUtils.cjkEncode(value));
				}				
			}
		}
	}
	
	private static boolean string2Boolean4XmlCompatation(String s) {
		if ("1".equals(s)) {
			return true;
		} else if ("0".equals(s)) {
			return false;
		}
		
		return Boolean.valueOf(s);
	}
	/**
	 * write Object xml
	 * @param writer the PrintWriter for this object's xml file
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Only a non-blank frame is written, matching readXML, which ignores a blank one.
		if(StringUtils.isNotBlank(this.getTargetFrame())){
			writer.startTAG("TargetFrame").textNode(this.getTargetFrame()).end();
		}
		// Features is always written, with no attributes when both sizes are 0; readXML then reads
		// both back as 0.
		writer.startTAG("Features");
		if (this.width > 0) {
			writer.attr(WIDTH, this.width);
		}
		if (this.height > 0) {
			writer.attr(HEIGHT, this.height);
		}
		writer.end();
	}
	
	public boolean equals(Object obj){
		if(obj == this) return true;
		if(!(obj instanceof Hyperlink)) return false;
		
		return super.equals(obj)
			&& this.height == ((Hyperlink)obj).height
			&& this.width == ((Hyperlink)obj).width
			&& ComparatorUtils.equals(this.targetFrame, ((Hyperlink)obj).targetFrame);
	}

}
