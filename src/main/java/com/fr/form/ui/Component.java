package com.fr.form.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 * 可生成JSON配置的组件
 */
public interface Component {
    /**
     * 生成组件的JSON配置
     */
    public JSONObject createJSONConfig(Object model, Repository reportRepository, Calculator calculator)
            throws JSONException;
}
