/*
 * Declares the contract for a parameter panel that is stored as XML, can build a JSON form
 * description from a repository, a JSON input and a calculator map, accepts a table data source,
 * and converts itself into a FormParameterUI.
 */
package com.fr.report.parameter;

import com.fr.base.XMLable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.TableDataSource;
import com.fr.script.CalculatorMap;
import com.fr.web.Repository;

/**
 * 参数界面, 参数面板是="参数"面板的JComponent
 */
public interface ParameterUI extends XMLable {

    /**
     * Element name used when the panel is written; readers also accept OLD_XML_TAG so older
     * templates still load.
     */
    public static final String XML_TAG = "ParameterUI";
    public static final String OLD_XML_TAG = "ParameterInterface";

    /**
     * getExcutedFormJS.
     *
     * @return FormJS
     */
    public JSONObject excutedFormJS(Repository repository, JSONObject jo, CalculatorMap c) throws JSONException;

    /**
     * SetDataSource.
     *
     * @param dataSource 数据源
     */
    public void setTableDataSource(TableDataSource dataSource);

    /**
     * 转换为表单参数界面
     *
     * @return 制定的界面
     */
    public FormParameterUI convert();

}
