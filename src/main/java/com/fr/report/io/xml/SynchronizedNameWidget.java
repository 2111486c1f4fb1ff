/*
 * Keeps per-thread lookups from a name to an editor widget and from a name to a default value,
 * each map held in its own ThreadLocal. A thread's map is created on its first put, so values
 * stored on one thread are not visible to another.
 */
package com.fr.report.io.xml;

import com.fr.form.ui.FieldEditor;
import com.fr.form.ui.TextEditor;

import java.util.HashMap;
import java.util.Map;

public class SynchronizedNameWidget {
	private static final ThreadLocal threadNameWidgetMap = new ThreadLocal();
	private static final ThreadLocal threadDefaultValueMpa = new ThreadLocal();

	private SynchronizedNameWidget(){};
	
	public static void put(String name, FieldEditor editor){
		Map map = (Map)threadNameWidgetMap.get();
		if (map == null) {
			map = new HashMap();
			threadNameWidgetMap.set(map);
		}
		
		map.put(name, editor);
	}
	
	/**
	 * Returns null only if this thread never stored an editor. An unknown name gets a new
	 * TextEditor, and either result has its widget name set to the name asked for.
	 */
	public static FieldEditor get(String name) {
		Map map = (Map)threadNameWidgetMap.get();
		if (map != null) {
			FieldEditor fe = (FieldEditor)map.get(name);
			if (fe == null) {
				fe = new TextEditor();
			}
			fe.setWidgetName(name);
			return fe;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Java picks this overload over put(String, FieldEditor) only when the value's static type is
	 * not FieldEditor.
	 */
	public static void put(String name, Object defaultValue){
		Map map = (Map)threadDefaultValueMpa.get();
		if (map == null) {
			map = new HashMap();
			threadDefaultValueMpa.set(map);
		}
		
		map.put(name, defaultValue);
	}
	
	public static Object getDefaultValue(String name) {
		Map map = (Map)threadDefaultValueMpa.get();
		if (map != null) {
			return map.get(name);
		}
		else {
			return null;
		}
	}
}
