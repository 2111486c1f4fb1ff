/*
 * Keeps the process-wide registry of named widget configurations loaded from widgets.xml, together
 * with an icon manager. getInstance builds the single instance lazily, readInputStream replaces
 * it, and an environment change drops it so that the next getInstance reloads the file. Lookups
 * hand out clones of the stored configs, and the static helpers scan names in map order to turn a
 * config or widget back into a NameWidget reference.
 */
package com.fr.form.ui;

import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.IconManager;
import com.fr.base.XMLFileManager;
import com.fr.base.XMLTools;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.InputStream;
import java.util.Iterator;

/**
 * 管理窗口部件(Widget).
 * 
 * 
 */
public class WidgetManager extends XMLFileManager implements XMLable {
	
	/**
	 * The shared instance, guarded by the class lock in getInstance, readInputStream and
	 * envChanged; null means the next getInstance reads the file again.
	 */
	private static WidgetManager widgetManager = null;

	public static final String XML_TAG = "WidgetManager";
	
	/**
	 * Maps names to configs; its key order is the order used for iteration, for writing and for
	 * renames that keep their position.
	 */
	private ListMap nameWidgetConfigMap = new ListMap();
	
	private IconManager iconManager = null;
	
	
	static {
		// Registered once at class load so that any environment switch clears the cached instance.
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener(){
			public void envChanged() {
				
				WidgetManager.envChanged();
			}		
		});
	}
	
	public synchronized static WidgetManager getInstance() {
		if (widgetManager == null) {
			widgetManager = new WidgetManager();
			// The file is read while the class lock is still held, so other synchronized callers
			// wait until loading finishes.
			widgetManager.readXMLFile();
		}
		return widgetManager;
	}

	/**
	 * 从输入流里读取Widgets设置。
	 * @param in 输入流
	 * @exception Exception if an error occurs
	 */
	
	public synchronized static void readInputStream(InputStream in) throws Exception {
		WidgetManager wm = new WidgetManager();	
		// Parses into a fresh manager and swaps it in only after parsing succeeds, then writes it
		// back as a resource of the current environment.
		XMLTools.readInputStreamXML(wm, in);
		widgetManager = wm;
			
		FRContext.getCurrentEnv().writeResource(widgetManager);		
		
	}

	private synchronized static void envChanged() {
		widgetManager = null;
	}
	
	/**
	 * 构造函数
	 */
	private WidgetManager() {
	}
	
	public String fileName(){
		return "widgets.xml";
	}
	
	public Iterator getWidgetConfigNameIterator() {
		return nameWidgetConfigMap.keySet().iterator();
	}
	
	private WidgetConfig getStoredWidgetConfig(String name) {
		return (WidgetConfig)nameWidgetConfigMap.get(name);
	}
	
	private void setIconManager(IconManager im) {
		this.iconManager = im;
	}
	
	public IconManager getIconManager() {
	    iconManager = IconManager.getIconManager();
		return iconManager;
	}

	/*
	 * 将WidgetName转换为WidgetConfig, 返回存储对象的克隆
	 */
	public WidgetConfig getWidgetConfig(String name) {
		// Returns a clone so callers can change the result without touching the stored entry; an
		// unknown name gives null, and a failed clone is logged and also gives null.
		FCloneable tmpConfig = getStoredWidgetConfig(name);
		try{
			return (tmpConfig == null) ? null : (WidgetConfig) tmpConfig.clone();
		}
		catch (CloneNotSupportedException e){
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return null;
		
	}
	
	public void putWidgetConfig(String name, WidgetConfig config) {
		// Passing null removes the name instead of storing a null entry.
		if (config == null) {
			this.nameWidgetConfigMap.remove(name);
			return;
		}
		nameWidgetConfigMap.put(name, config);
	}

	
	public boolean renameWidgetConfig(String oldName, String newName){
		// Refuses when the old name is missing or the new name is already taken; otherwise the
		// config is put under the new name at the old name's index.
		if(this.nameWidgetConfigMap.containsKey(oldName) && !this.nameWidgetConfigMap.containsKey(newName)){
			int size = nameWidgetConfigMap.indexOf(oldName);
			nameWidgetConfigMap.put(size, newName, this.nameWidgetConfigMap.get(oldName));
			return true;
		}
		return false;
	}
	
	
	public void removeWidgetConfig(String name) {
		this.nameWidgetConfigMap.remove(name);
	}	
	
	public void clearAllWidgetConfig() {
		this.nameWidgetConfigMap.clear();
	}
	
	/**
	 * 根据WidgetConfig找到Name,然后根据Name返回NameWidget
	 * @param wc 窗口部件配置
	 */
	public static Widget widgetConfig2NameWidget(WidgetConfig wc) {
		WidgetManager wm = WidgetManager.getInstance();
		Iterator iterator = wm.getWidgetConfigNameIterator();
		while (iterator.hasNext()) {
			String name = (String) iterator.next();
			// Compares against a clone of each stored config, so a match depends on equals rather
			// than identity, and the first matching name in map order wins.
			if (ComparatorUtils.equals(wm.getWidgetConfig(name), wc)) {
				return new NameWidget(name);
			}
		}
	
		return null;
	}

	/**
	 * 根据Widget找到Name,然后根据Name返回NameWidget
	 * @param widget 窗口部件
	 */
	public static Widget widget2NameWidget(Widget widget) {
		WidgetManager wm = WidgetManager.getInstance();
		Iterator iterator = wm.getWidgetConfigNameIterator();
		while (iterator.hasNext()) {
			String name = (String) iterator.next();
			if (ComparatorUtils.equals((wm.getWidgetConfig(name)).toWidget(), widget)) {
				return new NameWidget(name);
			}
		}
		// When no stored config's widget equals the argument, the widget itself is returned
		// instead of null.
		return widget;
	}

    /**
     * 读取XML
     * @param reader XML
     */
    public void readXML(XMLableReader reader) {
        // Attributes on the root element clear the map first, so reading replaces the registry
        // rather than merging into it.
        if (reader.isAttr()) {
        	this.clearAllWidgetConfig();
        }
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            String name = "";
            if (tmpName.equals("XMLVersion")) {
            	String version = null;
                if ((version = reader.getElementValue()) != null) {
                    reader.setXmlVersionByString(version);                    
                }
            } else if ("WidgetConfigMap".equals(tmpName)) {
            	reader.readXMLObject(new XMLReadable(){
            		public void readXML(XMLableReader reader) {
            			if (reader.isChildNode() && reader.getTagName().equals("WidgetConfig")) {
            	        	String name = null;               	
            	        	WidgetConfig value = null;
            	        	
            	            if ((name = reader.getAttrAsString("name", null)) != null) {
            	               //do nothing 
            	            }
            	            
            	            // Entries without a name attribute are skipped, and a config that
            	            // fails to read is not stored.
            	            if (name == null){
            	            	return;
            	            }	  
            	            
            	            value = WidgetXMLUtlis.readXMLWidgetConfig(reader);
            	            
            	            //读取成功才放入
            	            if(value != null){
            	            	WidgetManager.this.putWidgetConfig(name, value);
            	            }
            			}
            		}
            	});
            } else if ("IM".equals(tmpName)){
            	this.iconManager = new IconManager();
            	reader.readXMLObject(iconManager);
            }
        }
    }

    /**
     * 输出XML
     * @param writer XML
     */
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG("WidgetManager");
		Iterator iterator = this.getWidgetConfigNameIterator();
		//这个map不为空才输出标签
		if(iterator.hasNext()){
			writer.startTAG("WidgetConfigMap");
			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				WidgetConfig widgetConfig = this.getStoredWidgetConfig(name);	
				if(widgetConfig == null){
					continue;
				}
				// Each config is written with its name so that readXML can rebuild the same key.
				WidgetXMLUtlis.writeXMLWidgetConfig(writer, widgetConfig, name);
			}
			writer.end();
		}
		// The icon section is written only once iconManager has been set, either by the IM tag in
		// readXML or by getIconManager.
		if (iconManager != null){
			iconManager.writeXML(writer);		
		}

		writer.end();
    }

    /**
     * 克隆
     * @return 对象
     * @throws CloneNotSupportedException 克隆不支持
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
