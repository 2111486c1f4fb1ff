/*
 * Defines a widget that wraps a layout of other widgets. Its client config nests the config of the
 * layout returned by getCompositeWidget under "innerWidget". It offers two events, after init and
 * after load, and reports that it is not an editor.
 */
package com.fr.form.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.form.ui.container.WLayout;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 *组合
 */
public abstract class Composite extends Widget {

    public static final String EVENT_AFTERINIT = "afterinit";
    public static final String EVENT_AFTERLOAD = "afterload";

    public String[] supportedEvents() {
        return new String[]{
                EVENT_AFTERINIT,
                EVENT_AFTERLOAD
        };
    }

    public abstract WLayout getCompositeWidget(Repository reportRepository);

    public String getXType() {
        return "composite";
    }

    /**
     * 是否是编辑器.
     *
     * @return 是编辑器返回true
     *
     */
    public boolean isEditor() {
        return false;
    }

    /**
     * 判断两个对象是否相等
     * @param obj  组合对象
     * @return  相等返回true
     */
    public boolean equals(Object obj) {
        // Only Composite instances can be equal; the rest of the comparison is left to Widget.
        if(obj == null || !(obj instanceof Composite)){
            return false;
        }
        return super.equals(obj);
    }

    public JSONObject createJSONConfig(Object model, Repository reportRepository, Calculator calculator) throws JSONException {
        JSONObject jo = super.createJSONConfig(model, reportRepository, calculator);

        // getCompositeWidget is called on each config build, so subclasses must return a non-null
        // layout.
        jo.put("innerWidget", getCompositeWidget(reportRepository).createJSONConfig(model, reportRepository, calculator));

        return jo;
    }
}
