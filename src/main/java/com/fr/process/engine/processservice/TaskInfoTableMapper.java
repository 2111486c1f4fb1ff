/*
 * Describes how TaskInfo objects map to a database table. The table name is "FR_T_" followed by
 * the TaskInfo class name from DAOUtils, and each mapped field gets a column mapper with its SQL
 * type and size. The date columns convert values read back, which may be java.sql.Timestamp or the
 * Oracle TIMESTAMP type, into java.util.Date. The parameters column stores TransmitParameters as a
 * JSON array string. The constructor runs initProperties, so a new mapper is complete as soon as
 * it is built.
 */
package com.fr.process.engine.processservice;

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
import com.fr.web.platform.TransmitParameters;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import oracle.sql.TIMESTAMP;

public class TaskInfoTableMapper extends ObjectTableMapper{

    public TaskInfoTableMapper() {
        initProperties();
    }

    /**
     * Sets the object class, then the table, then the column mappers; all three are in place
     * before TaskInfo.getObjectTableMapper hands the mapper out.
     */
    public void initProperties() {
        setObjectClass(TaskInfo.class);

        setTable(createTable());
        setFieldColumnMappers(generateFieldColumnMapper());
    }

    private Table createTable(){
        return new Table(new StringBuffer("FR_T_").append(DAOUtils.getClassNameWithOutPath(TaskInfo.class)).toString());

    }

    private FieldColumnMapper[] generateFieldColumnMapper(){
        // Property names come from TaskInfo's constants so they match its fields; ids are BIGINT
        // of size 20 and text fields VARCHAR of size 255.
        FieldColumnMapper[] mappers = new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(20), false, true),
                new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(255), true),
                new CommonFieldColumnMapper(TaskInfo.PROCESSEXECUTORID, Types.BIGINT, new ColumnSize(20), true),
                new CommonFieldColumnMapper(TaskInfo.PROCESSSTARTER, Types.BIGINT, new ColumnSize(20), true),
                new CommonFieldColumnMapper(TaskInfo.PROCESSNAME, Types.VARCHAR, new ColumnSize(255), true),
                new CommonFieldColumnMapper(TaskInfo.STARTTIME, Types.TIMESTAMP, "startTime", new ColumnSize(), true, new FCValueMapper() {
                    public Object field2Value(Object fieldValue) {
                        // Dates are written unchanged; only values read from the database need
                        // conversion.
                        return fieldValue;
                    }

                    public Object value2Field(Object valueValue) {
                        // Timestamp.getTime includes milliseconds, so a stored 12:00:00.123 comes
                        // back as a Date ending in .123; only finer nanoseconds are dropped.
                        if(valueValue instanceof Timestamp) {
                            return new Date(((Timestamp)valueValue).getTime());
                        } else if(valueValue instanceof TIMESTAMP) {
                            // The Oracle driver can return its own TIMESTAMP type, converted
                            // through timestampValue; if that throws, the error is logged and the
                            // raw value falls through to the return below.
                            try {
                                return new Date(((TIMESTAMP)valueValue).timestampValue().getTime());
                            } catch (SQLException e) {
                                FRContext.getLogger().error(e.getMessage(), e);
                            }
                        }
                        // Any other value, including null or an existing Date, is passed through
                        // unchanged.
                        return valueValue;
                    }
                }),
                new CommonFieldColumnMapper(TaskInfo.ENDTIME, Types.TIMESTAMP, "endTime", new ColumnSize(), true, new FCValueMapper() {
                    // The end time column uses the same conversion as the start time, so a null
                    // end time stays null.
                    public Object field2Value(Object fieldValue) {
                        return fieldValue;
                    }

                    public Object value2Field(Object valueValue) {
                        if(valueValue instanceof Timestamp) {
                            return new Date(((Timestamp)valueValue).getTime());
                        } else if(valueValue instanceof TIMESTAMP) {
                            try {
                                return new Date(((TIMESTAMP)valueValue).timestampValue().getTime());
                            } catch (SQLException e) {
                                FRContext.getLogger().error(e.getMessage(), e);
                            }
                        }
                        return valueValue;
                    }
                }),
                new CommonFieldColumnMapper(TaskInfo.PARAMETERS, Types.VARCHAR, "parameters", new ColumnSize(), true, new FCValueMapper() {
                    public Object field2Value(Object fieldValue) {
                        // A null parameter set is stored as an empty string, which value2Field
                        // reads back as null.
                        if(fieldValue == null) {
                            return "";
                        }
                        TransmitParameters tps = (TransmitParameters) fieldValue;
                        String vl = "";
                        try {
                            // Stored as the JSON array form of the parameters; if building it
                            // fails, the empty string is stored instead.
                            vl = tps.createJSON().toString();
                        } catch (JSONException e) {
                            FRContext.getLogger().error(e.getMessage(), e);
                        }
                        return vl;
                    }

                    public Object value2Field(Object valueValue) {
                        String vl = (String) valueValue;
                        // Blank or whitespace-only text gives null rather than an empty
                        // TransmitParameters.
                        if(StringUtils.isBlank(vl)) {
                            return null;
                        }
                        TransmitParameters tps = null;
                        try {
                            tps = TransmitParameters.parseJSON(new JSONArray(vl));
                        } catch (JSONException e) {
                            // Malformed JSON is logged and null is returned in place of
                            // parameters.
                            FRContext.getLogger().error(e.getMessage(), e);
                        }
                        return tps;
                    }
                })
        };
        return mappers;
    }

}
