/*
 * Builds a drop-down button whose menu entries are other buttons. Their configs are turned into a
 * JSON array under the menu key, and each entry's first click listener becomes a JavaScript
 * handler. Entries are collected from repeated Widget child elements when reading XML and are
 * written back the same way. Cloning clones each entry, so the clone owns its own array.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.event.Listener;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 * 下拉按钮.
 * 
 */
public class MenuButton extends Button {

	protected Button[] menuItems;

	/**
	 * 构造函数.
	 * 
	 * @param widgetName 名字.
	 * @param iconName 图标.
	 */
	public MenuButton(String widgetName, String iconName) {
		super(widgetName, iconName);
	}
	
	public String getXType() {
		return "menubutton";
	}

	/**
	 * 获取菜单按钮集合
	 *
	 * @return 按钮集合
	 * */
	public Button[] getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(Button[] menuItems) {
		this.menuItems = menuItems;
	}
	
	/**
	 * Source of the entries that itemsJO serialises; it returns the stored array as is, which may
	 * be null.
	 */
	public Button[] createMenuItems() {
		return getMenuItems();
	}
	
	/**
	 * itemsJO
	 * @param repository 资源库
	 * @return 数组
	 */
	public JSONArray itemsJO(Repository repository) throws JSONException {
		Button menuItems[] = createMenuItems();
		JSONArray childs = new JSONArray();
		// A null or empty array yields an empty JSON array.
		if(!ArrayUtils.isEmpty(menuItems)) {
			for(int i = 0; i < menuItems.length; i++) {
				JSONObject item = menuItems[i].createChildConfig(repository);
				
				childs.put(item);
				
				// Each entry gets at most one handler. The loop stops at the first listener whose
				// event name is click, and any later click listeners are left out of the config.
				Listener listeners[] = menuItems[i].createListeners(repository);
				for(int j = 0; j < listeners.length; j++) {
					if(ComparatorUtils.equals("click", listeners[j].getEventName())) {
						// 第一个click事件作为菜单项的处理函数，参数为e和item
						item.put("handler", new JSONFunction(
								new String[]{ "e", "item"},
								listeners[j].getAction().createJS(repository)
						));
						
						break;
					}
				}
			}
		}
				
		return childs;
	}
	
	public JSONObject createJSONConfig(Object data, Repository repository, Calculator calculator) throws JSONException {
		// Forces the stored enabled flag to true before the parent builds the config, and the
		// change persists after the call.
		this.setEnabled(true);
		
		JSONObject jo = super.createJSONConfig(data, repository, calculator);
		
    	jo.put("menu", itemsJO(repository));
    	
    	return jo;
	}
	
	
	/**
	 * Read xml. 
	 * 读取Widget的xml配置.
	 * <p>
     *  @param reader 读取xml的reader.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if(tagName.equals("Widget")) {
				// Each child Widget entry is appended to menuItems.
				menuItems = (Button[]) ArrayUtils.add(menuItems == null ? new Button[0] : menuItems, WidgetXMLUtlis.readButton(reader));
			}
		}
	}
	
	/**
	 * Write xml. 
	 * 将Widget的xml配置写入指定的流XMLPrintWriter
	 * 
	 * @param writer 输出指定的输出流.
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		for(int i = 0; menuItems != null && i < menuItems.length; i++) {
			BaseXMLUtils.writeXMLable(writer, menuItems[i], "Widget");
		}
	}
	
	
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof MenuButton)) {
			return false;
		}
		
		return super.equals(obj) && ComparatorUtils.equals(menuItems, ((MenuButton)obj).menuItems);
	}

	public Object clone() throws CloneNotSupportedException {
		MenuButton x = (MenuButton) super.clone();
		if(this.menuItems != null) {
			x.menuItems = new Button[this.menuItems.length];
			for(int i = 0; i < this.menuItems.length; i++) {
				// Each button is cloned rather than shared, so the clone's array holds its own
				// entries.
				x.menuItems[i] = (Button)this.menuItems[i].clone();
			}
		}
		return x;
	}
	
}
