/*
 * Keeps two listener lists. One holds event listeners, filtered against the subclass's
 * supportedEvents. The other holds property-change listeners, which are notified in reverse order.
 * XML reading and writing, equality, cloning and JSON output all use only the event listeners.
 * JSON goes through createListeners, so an override of that method also changes the output.
 */
package com.fr.form;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.PropertyChangeListener;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.event.Listener;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.SessionIDInfor;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 观察者模式的实现
 */
public abstract class Observer implements OB {

	/**
	 * Holds event listeners in insertion order; duplicates are allowed.
	 */
	private List listeners = new ArrayList();         //事件监听器
    /**
     * Property-change listeners are never written to XML, compared in equals or copied by clone.
     */
    private List createListeners = new ArrayList();//属性改变监听器

    /**
     * 属性改变
     */
    public void firePropertyChange() {
        // Notifies from last to first: with A then B added, B runs before A.
        for (int i = createListeners.size() - 1; i >= 0; i--) {
            ((PropertyChangeListener) createListeners.get(i)).propertyChange();
        }
    }

    /**
     * 属性改变监听器
     *
     * @param l 属性改变监听器
     */
    public void addPropertyListener(PropertyChangeListener l) {
        // There is no null or duplicate check, so a listener added twice is notified twice.
        createListeners.add(l);
    }

    /**
     * 增加监听器
     *
     * @param l 监听器
     */
    public void addListener(Listener l) {
        if (l == null) {
            return;
        }

        String[] supportEvents = this.supportedEvents();
        // When no events are supported, every listener is ignored.
        if (ArrayUtils.isEmpty(supportEvents)) {
            return;
        }

        for (int i = 0; i < supportEvents.length; i++) {
            // Uses an exact, case-sensitive name match: with supportedEvents {"click"}, a listener
            // for "Click" is dropped without error.
            if (supportEvents[i].equals(l.getEventName())) {
                listeners.add(l);
                // Returns on the first match, so a listener is added only once even if its event
                // name repeats in the array.
                return;
            }
        }
    }

    /**
     * 某位置的监听器
     *
     * @param i 监听器顺序号
     */
    public Listener getListener(int i) {
        // Throws IndexOutOfBoundsException for i outside 0 to getListenerSize()-1.
        return (Listener) listeners.get(i);
    }

    /**
     * 监听器的个数
     */
    public int getListenerSize() {
        return listeners.size();
    }

    /**
     * 清除监听器
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 创建前台的json数据
     *
     * @param sessionIDInfor sessionIDInfor
     */
    public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator calculator, HttpServletRequest request) throws Exception{
        // The base implementation returns an empty array.
        return new JSONArray();
    }
    
    /**
     * 返回监听器数组
     * 
     * @param repo 
     * 
     * @return 监听器数组
     *
     */
    public Listener[] createListeners(Repository repo) {
        // Returns a new array each call; repo is unused here.
        return (Listener[]) listeners.toArray(new Listener[listeners.size()]);
    }

    /**
     * 支持的事件
     *
     * @return 事件名数组
     */
    public abstract String[] supportedEvents();

    /**
     * 与另一对象是否相等
     *
     * @param obj Another object
     * @return The comparison result
     */
    public boolean equals(Object obj) {
        // Compares only the event-listener lists; property listeners and subclass state are
        // ignored.
        return (obj instanceof Observer) &&
                ComparatorUtils.equals(this.listeners, ((Observer) obj).listeners);
    }

    /**
     * 读XML
     *
     * @param reader XML Reader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute pass clears the current listeners, so re-reading replaces the
            // listeners instead of appending to them.
            this.clearListeners();
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Listener")) {
                Listener listener = new Listener();
                reader.readXMLObject(listener);
                // Goes through addListener, so a loaded listener for an unsupported event is
                // dropped.
                this.addListener(listener);
            }
        }
    }

    /**
     * 写XML
     *
     * @param writer XML Writer
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes each listener in list order without a wrapping tag.
        for (int i = 0; i < listeners.size(); i++) {
            Listener listener = (Listener) listeners.get(i);
            listener.writeXML(writer);
        }
    }
    
	public Object clone() throws CloneNotSupportedException {
        // super.clone copies the list references, so both lists are replaced below to avoid
        // sharing them with the original.
        Observer jo = (Observer) super.clone();

        jo.createListeners = new ArrayList();
        jo.listeners = new ArrayList();

        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            Listener listener = (Listener) listeners.get(i);
            // Clones each event listener so the copy owns its own listeners.
            jo.listeners.add(listener.clone());
        }
        
        return jo;
    }

    public JSONArray createJSONListener(Repository repo) throws JSONException {
        JSONArray jsonListeners = new JSONArray();

        Listener[] ls = createListeners(repo);

        for (Listener l : ls) {
            jsonListeners.put(l.createJSONConfig(repo));
        }

        return jsonListeners;
    }
    
}
