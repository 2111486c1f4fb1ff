/*
 * Holds the place of a report block or sub-form inside a form: it reports the text type, is not an
 * editor, supports no events and accepts no value types.
 */
package com.fr.form.ui;

/**
 * 报表块或子表单象征性的放在表单中所用的组件 
 **/
public class EditorHolder  extends Widget implements DataControl{

	/**
	 * Null until set; unlike DateEditor, setting it fires no property change.
	 */
	private WidgetValue widgetValue;// 数据定义
	
	public String getXType() {
		return "text";
	}

	/**
	 * 报表块象征性的放在表单中所用的编辑器
	 * @return false
	 */
	public boolean isEditor() {
		return false;
	}
	
	public String[] supportedEvents() {
		return new String[0];
	}

	public int[] getValueType() {
		return new int[0];
	}

	public WidgetValue getWidgetValue() {
		return this.widgetValue;
	}

	public void setWidgetValue(WidgetValue widgetValue) {
		this.widgetValue = widgetValue;
	}
}
