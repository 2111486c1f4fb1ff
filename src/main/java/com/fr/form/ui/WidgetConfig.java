/*
 * Contract for widget configurations that can be stored as XML, serialized and cloned, and can
 * produce a ready widget.
 */
package com.fr.form.ui;

import com.fr.base.FCloneable;
import com.fr.base.XMLable;

import java.io.Serializable;

public interface WidgetConfig extends XMLable, Serializable, FCloneable {

	/**
	 * tag
	 */
	public static final String XML_TAG = "WidgetConfig";
	
	/**
	 * 直接可用的非引用widget
	 * @return 窗口部件
	 */
	public Widget toWidget();
}
