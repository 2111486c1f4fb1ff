/*
 * Describes a clickable widget with a text label, an optional icon, hotkeys and flags for showing
 * the icon and the text. On top of what Widget produces, it builds the JSON config the client
 * renders and keeps its settings as child elements in the widget's XML. Setting the text or the
 * icon name fires a property change; the flag and hotkey setters do not.
 */
package com.fr.form.ui;

import com.fr.base.Icon;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.Repository;

public class Button extends Widget {
	protected String text;
	protected String iconName;

	/**
	 * Both flags default to true; writeXML writes ShowIcon or ShowText only when the flag is
	 * false.
	 */
	protected boolean showIcon = true;
	protected boolean showText = true;
	protected String hotkeys;

	public Button() {
	}

	public Button(String text) {
		this.text = text;
	}

	public Button(String text, String iconName) {
		this.text = text;
		this.iconName = iconName;
	}

	public boolean getShowIcon() {
		return this.showIcon;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}
	
	public boolean getShowText() {
		return this.showText;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}
	
	public String getHotkeys() {
		return this.hotkeys;
	}
	
	public void setHotkeys(String hotkeys) {
		this.hotkeys = hotkeys;
	}
	
	public String getXType() {
		return "button";
	}
	
	public boolean isEditor() {
		return false;
	}
	
	public String[] supportedEvents() {
		return new String[]{"afterinit", "click"};
	}
	
	/**
	 * Text whose trimmed form starts with = goes through repository.i18n untrimmed; other
	 * non-blank text is returned as is, and null or blank text gives an empty string.
	 */
	public String resolveText(Repository repository) {
        if (StringUtils.isNotBlank(text)) {
        	if (StringUtils.trim(text).startsWith("=")) {
    			return repository.i18n(text);
    		}
        	return this.getText();
        }
		return "";
	}
	
	public String getText() {
		return this.text;
	}

	public String getIconName() {
		return this.iconName;
	}

	public void setText(String text) {
		this.text = text;
        firePropertyChange();
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
        firePropertyChange();
	}
	
	/**
	 * Builds a compact entry with the label, the icon's CSS info and both show flags; it does not
	 * consult showText or check for a null icon name.
	 */
	protected JSONObject createChildConfig(Repository repository)
			throws JSONException {
        JSONObject childListItem = new JSONObject();
		childListItem.put("src", repository.i18n(this.text));
        childListItem.put("iconSrc", WidgetManager.getInstance().getIconManager().getCssInfo(this.getIconName(),repository.getServletURL()));
        
        childListItem.put("showIconSrc",this.getShowIcon());
        childListItem.put("showTextSrc",this.getShowText());
        return childListItem;
	}

	/**
	 * The label comes from the text field when set, otherwise from userName, and neither is used
	 * when showText is false; for example, with text null and a non-null userName, the user name's
	 * string form becomes the label.
	 */
	public JSONObject createJSONConfig(Object userName, Repository repository, Calculator calculator)
			throws JSONException {
		JSONObject widget = super.createJSONConfig(userName, repository, calculator);
		// Unconditional for buttons, whatever the other settings are.
		widget.put("render", true);
		if (this.text != null && getShowText()) {
			widget.put("text", WidgetValue.text2Config(repository.i18n(this.text), repository));
		} else if (userName != null && getShowText()) {
			this.createTextJSONConfig(userName, widget, repository);
		}
		
		// Hotkeys are added only when not empty.
		if(StringUtils.isNotEmpty(this.hotkeys)){
			widget.put("hotkeys",this.hotkeys);
		}
		// The icon is sent as the CSS info the icon manager returns for the name and the servlet
		// URL, and only when a name is set and showIcon is on.
		if (this.iconName != null && getShowIcon()) {
			widget.put("icon", WidgetManager.getInstance().getIconManager().getCssInfo(this.iconName,repository.getServletURL()));
		}
		
		return widget;
	}

	/**
	 * Fallback label: the user name converted to a string and passed through
	 * WidgetValue.text2Config; protected so subclasses can override it.
	 */
	protected void createTextJSONConfig(Object userName,
			JSONObject jsonWidget, Repository repository)
			throws JSONException {
		jsonWidget.put("text", WidgetValue.text2Config(Utils.objectToString(userName),repository));
	}
	
	/**
	 * Widget's readXML runs first; each recognised child tag sets one field, and an Icon element's
	 * name attribute is also accepted as the icon name. Absent values leave fields unchanged.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Text")) {
				String text = reader.getElementValue();
				if (text != null) {
					this.setText(text);
				}
			}else if(tagName.equals("Hotkeys")) {
				String hotkeys = reader.getElementValue();
				if(hotkeys != null) {
					this.setHotkeys(hotkeys);
				}
			}else if(tagName.equals("ShowIcon")) {
				String showIcon = reader.getElementValue();
				if(showIcon != null) {
					// new Boolean(String) is true only for the text true in any letter case; any
					// other text gives false.
					this.setShowIcon(new Boolean(showIcon));
				}
			}else if(tagName.equals("ShowText")) {
				String showText = reader.getElementValue();
				if(showText != null) {
					this.setShowText(new Boolean(showText));
				}
			}else if(tagName.equals("IconName")) {
				String iconName = reader.getElementValue();
				if(iconName != null) {
					this.setIconName(iconName);
				}
			}else if (Icon.XML_TAG.equals(tagName)) {
				String tmpIcon = null;
				if ((tmpIcon = reader.getAttrAsString("name", null)) != null) {
					this.setIconName(tmpIcon);
				}
			}
		}
	}

	/**
	 * After Widget's output, writes only what differs from the defaults, as child elements that
	 * readXML maps back to the same fields.
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (StringUtils.isNotBlank(text)) {
			writer.startTAG("Text").textNode(text).end();
		}
		if (StringUtils.isNotBlank(hotkeys)) {
			writer.startTAG("Hotkeys").textNode(hotkeys).end();
		}
		if (!showIcon){
			writer.startTAG("ShowIcon").textNode(String.valueOf(showIcon)).end();
		}
		if (!showText){
			writer.startTAG("ShowText").textNode(String.valueOf(showText)).end();
		}
		if (iconName != null) {
			writer.startTAG("IconName").textNode(String.valueOf(iconName)).end();
		}
	}

	/**
	 * Requires Widget-level equality and matching text, icon name, both flags and hotkeys.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Button)) {
			return false;
		}
		Button button = (Button) obj;
		return super.equals(obj)
				&&ComparatorUtils.equals(this.getText(),button.getText())
				&&ComparatorUtils.equals(this.getIconName(), button.getIconName())
				&&this.getShowIcon() == button.getShowIcon()
				&&this.getShowText() == button.getShowText()
				&& ComparatorUtils.equals(this.hotkeys, button.getHotkeys());
	}
	
	/**
	 * Adds nothing to Widget's clone: the extra fields are strings and booleans, which the shallow
	 * copy carries over.
	 */
	public Object clone() throws CloneNotSupportedException {
		Button button = (Button) super.clone();
        return button;
	}
}
