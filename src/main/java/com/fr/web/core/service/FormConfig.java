package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.form.Form;
import com.fr.form.ui.DataControl;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetValue;
import com.fr.script.Calculator;
import com.fr.web.core.WebUtils;

import java.util.Arrays;

/**
 * 表单控件的数据: 控件值(公式按计算器算出, 数据绑定给出所依赖的参数)
 */
public class FormConfig {

    private static FormConfig instance = new FormConfig();

    private FormConfig() {
    }

    public static FormConfig getInstance() {
        return instance;
    }

    /**
     * 一个控件的数据. 不是数据控件或没有值时为空字符串.
     *
     * @param widget 控件
     * @param c      计算器
     * @return 数据
     * @throws Exception 计算出错
     */
    public Object dealWithWidgetData(Widget widget, Calculator c) throws Exception {
        if (!(widget instanceof DataControl)) {
            return "";
        }
        WidgetValue widgetValue = ((DataControl) widget).getWidgetValue();
        if (widgetValue == null) {
            return "";
        }
        Object value = widgetValue.getCalculatedValue(c);
        if (value == null) {
            value = widgetValue.getValue();
        }
        if (value instanceof Object[]) {
            return new JSONArray(Arrays.asList((Object[]) value));
        }
        value = WebUtils.object2JSONable(value);
        return value == null ? "" : value;
    }

    /**
     * 多个控件的数据, 以控件名为键
     *
     * @param form        表单
     * @param widgetNames 控件名
     * @param c           计算器
     * @return 数据
     * @throws Exception 计算出错
     */
    public JSONObject dealWithWidgetData(Form form, JSONArray widgetNames, Calculator c) throws Exception {
        JSONObject jo = new JSONObject();
        for (int i = 0; i < widgetNames.length(); i++) {
            String name = widgetNames.getString(i);
            jo.put(name, dealWithWidgetData(form.getWidgetByName(name), c));
        }
        return jo;
    }
}
