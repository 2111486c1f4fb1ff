package com.fr.chart.condition;

import com.fr.base.XMLable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

/**
 * 图表有条件的数据序列
 */
public interface DataSeriesCondition extends XMLable {
    /**
     * 转换为JSON对象
     * @return  JSON对象
     * @throws com.fr.base.core.json.JSONException 异常
     */
    public JSONObject toJSONObject() throws JSONException;

    /**
     * 返回条件类型
     * @return 类型
     */
    public String getConditionType();
}
