/*
 * Maps ProcessExecutor onto a database table with five columns: id as primary key, parentid,
 * processname, taskids and parameters. Task ids go through StringSetMapper, and variables are
 * stored as one JSON string, converted both ways by an inline value mapper. All setup runs in the
 * constructor, so the mapper is complete once built.
 */
package com.fr.process.engine.processexecutor;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOUtils;
import com.fr.data.dao.FCValueMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.process.pdl.task.StringSetMapper;
import com.fr.web.platform.TransmitParameters;

import java.sql.Types;

public class ProcessExecutorTableMapper extends ObjectTableMapper {

    public ProcessExecutorTableMapper() {
    	initProperties();
    }

    private void initProperties() {
        setObjectClass(ProcessExecutor.class);
        setTable(createTable());
        FieldColumnMapper[] fcMappers = generateFieldColumnMapper();
        setFieldColumnMappers(fcMappers);
    }

    private Table createTable(){
        // The table name is FR_T_ followed by the ProcessExecutor class name as DAOUtils returns
        // it without its package path.
        Table table = new Table(new StringBuffer().append("FR_T_").append(DAOUtils.getClassNameWithOutPath(ProcessExecutor.class)).toString());
        return table;
    }

    private FieldColumnMapper[] generateFieldColumnMapper(){
        // Column names match the field names; for processname, taskids and parameters they come
        // from the ProcessExecutor constants, so both classes stay in step.
        FieldColumnMapper[] fcMappers = {
        	new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(20), false, true),
            new CommonFieldColumnMapper("parentid", Types.BIGINT, new ColumnSize(20), true),
            //保存名称文件就可以了，流程的具体信息，会根据名称到缓存里面取
            new CommonFieldColumnMapper(ProcessExecutor.PROCESSNAME, Types.VARCHAR, new ColumnSize(255), true),
            //taskids需要一个特别的映射
            new CommonFieldColumnMapper(ProcessExecutor.TASKIDS, Types.VARCHAR, "taskids", new ColumnSize(255), true,
                    new StringSetMapper()),
            //parameters转换为字符串保存，读取时读取类表示的字符串。
            new CommonFieldColumnMapper(ProcessExecutor.PARAMETERS, Types.VARCHAR, "parameters", new ColumnSize(), true,
                    new FCValueMapper() {
                        public Object field2Value(Object fieldValue) {
                            // A null parameter set is written as an empty string, and a JSON
                            // failure is logged and also stored as an empty string.
                            if(fieldValue == null){
                                return "";
                            }
                            TransmitParameters parameters = (TransmitParameters)fieldValue;
                            String result = "";
                            try {
                                result = parameters.createJSON().toString();
                            } catch (JSONException e) {
                            	FRContext.getLogger().error(e.getMessage(), e);
                            }
                            return result;
                        }

                        public Object value2Field(Object fieldValue) {
                            String parameterStr = (String)fieldValue;
                            // Blank text, including the empty string field2Value writes for null,
                            // reads back as null; unparsable JSON is logged and also returns null.
                            if(StringUtils.isBlank(parameterStr)){
                                return null;
                            }
                            JSONArray ja = null;
                            TransmitParameters parameters = null;
                            // The stored text is parsed as a JSON array before
                            // TransmitParameters.parseJSON rebuilds the parameters, so text in any
                            // other form fails at this step.
                            try {
                                ja = new JSONArray(parameterStr);
                                parameters = TransmitParameters.parseJSON(ja);
                            } catch (JSONException e) {
                            	FRContext.getLogger().error(e.getMessage(), e);
                            }
                            return parameters;
                        }
                    })
        };
        return fcMappers;
    }

}
