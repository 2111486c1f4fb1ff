/*
 * Declares widgets whose value can be bound to data: each reports the kinds of value it accepts as
 * the codes below, and holds a WidgetValue.
 */
package com.fr.form.ui;

/**
 * web端的控件，如按钮等，可以对应数据绑定
 */
public interface DataControl{
    /**
     * Codes that implementors put in the array returned by getValueType.
     */
    public static final int type_number = 0;
    public static final int type_string = 1;
    public static final int type_databinding = 2;
    public static final int type_Formula = 3;
    public static final int type_date = 4;
    public static final int type_boolean = 5;
    
    /**
     * 值的类型
     */
    int[] getValueType();
    
    /**
     * 设置数据定义
     */
    void setWidgetValue(WidgetValue widgetValue);
    
    /**
     * 数据定义
     */
    WidgetValue getWidgetValue();
    
}
