/*
 * Wraps an output-file action chosen by a stored class name: the named class is instantiated on
 * first use, and both getFilesToDealWith and doFileAction pass their calls to that cached
 * instance. Configuration travels as JSON holding id and className; analyzeJSON either loads an
 * existing record by id through a DAO session or makes a new object, then sets its class name from
 * the JSON. OBJECT_MAPPER maps id and className to the fr_schedule_classaction table.
 */
package com.fr.fs.schedule.output;

import com.fr.base.FRContext;
import com.fr.base.core.A;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.schedule.ScheduleContext;

import java.io.File;
import java.sql.Types;

public class ClassOutputFileAction extends AbstractOutputFileAction {

    public static final String TABLE_NAME = "fr_schedule_classaction";

    /**
     * Stays -1 until setId is called or the object is loaded from a persisted record.
     */
    private long id = -1L;

    private String className = null;

    /**
     * Filled lazily by createoutputFileAction and never reset, so a later setClassName does not
     * replace a delegate that already exists.
     */
    private OutputFileAction _fileAction = null;

    public ClassOutputFileAction() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    private OutputFileAction createoutputFileAction() {
        if (_fileAction == null) {
            try {
                // Any exception thrown here, including a ClassCastException when the new instance
                // is not an OutputFileAction, is handled by the catch below.
                _fileAction = (OutputFileAction) A.A(getClassName()).newInstance();
            } catch (Exception e) {
                FRContext.getLogger().error("ClassName: " + getClassName());
                FRContext.getLogger().error(e.getMessage(), e);
                // The fallback is cached as well, so a bad class name is logged once and later
                // calls do not try again.
                _fileAction = OutputFileAction.EMPTY_ACTION;
            }
        }

        return _fileAction;
    }

    public File[] getFilesToDealWith(File[] files) {
        return createoutputFileAction().getFilesToDealWith(files);
    }

    public void doFileAction(File[] files) {
        createoutputFileAction().doFileAction(files);
    }

    // -----------------------create config-------------------------------
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", this.getId());
        jo.put("className", this.getClassName());
        return jo;
    }

    public static ClassOutputFileAction analyzeJSON(JSONObject jo) {
        try {
            ClassOutputFileAction classOutputFileAction = null;
            // With an id, the stored record is loaded and then updated; without one, the new
            // object keeps id -1.
            if (jo.has("id")) {
                classOutputFileAction = (ClassOutputFileAction) ScheduleContext.createDAOSession().
                        load(ClassOutputFileAction.class, jo.getLong("id"));
            } else {
                classOutputFileAction = new ClassOutputFileAction();
            }

            // getString throws JSONException when className is absent, so the method logs the
            // error and returns null.
            String className = jo.getString("className");
            classOutputFileAction.setClassName(className);
            
            return classOutputFileAction;
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public static final ObjectTableMapper OBJECT_MAPPER =
        new ObjectTableMapper(ClassOutputFileAction.class,
                new Table(TABLE_NAME), new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                new CommonFieldColumnMapper("className", Types.VARCHAR, "className", new ColumnSize(255), true)});
}
