/*
 * Represents a tree entry that points at a named table data. It is stored in the fr_analysisentry
 * table and exchanged with the tree as JSON. The static mapper binds each field to a column, and
 * BaseEntry supplies the shared JSON keys and equality. This class adds the "analy" node icon and
 * the "tdname" key, which parseJSON reads back after the base fields.
 */
package com.fr.web.platform.entry;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

public class AnalysisEntry extends BaseEntry {

    /**
     * Name of the table data; it is carried by the JSON key "tdname" and the column of the same
     * name.
     */
    private String tableDataName = null;

    public static final String TYPE_PREFIX = "4";
    public static final String TABLE_NAME = "fr_analysisentry";
    public static final String DATANAME = "tdname";
    public static final int DDType = 12;
    /**
     * Column layout: id is the primary key, parentId maps to "parent", displayName to "name",
     * tableDataName to "tdname" and description to "description". Only the description mapper
     * passes true as its last argument. The class object is looked up once through class$ and then
     * cached in the static field below.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(AnalysisEntry.class$com$fr$web$platform$entry$AnalysisEntry == null ? (AnalysisEntry.class$com$fr$web$platform$entry$AnalysisEntry = class$("com.fr.web.platform.entry.AnalysisEntry")) : AnalysisEntry.class$com$fr$web$platform$entry$AnalysisEntry, new Table("fr_analysisentry"), new FieldColumnMapper[] { new PrimaryKeyFCMapper("id", 4, new ColumnSize(10)), new CommonFieldColumnMapper("parentId", 4, "parent", new ColumnSize(10), false), new CommonFieldColumnMapper("displayName", 12, "name", new ColumnSize(255), false), new CommonFieldColumnMapper("tableDataName", AnalysisEntry.DDType, "tdname", new ColumnSize(255), false), new CommonFieldColumnMapper("description", AnalysisEntry.DESCRIPTIONTYPE, "description", new ColumnSize(255), true) });
    static Class class$com$fr$web$platform$entry$AnalysisEntry;

    public AnalysisEntry() {
    }

    public String getTableDataName() {
        return this.tableDataName;
    }

    public void setTableDataName(final String tableDataName) {
        this.tableDataName = tableDataName;
    }

    @Override
    public String getTypePrefix() {
        // This is the same value as TYPE_PREFIX; BaseEntry puts it before the numeric id in JSON,
        // so entry 7 is sent as "47".
        return "4";
    }

    @Override
    protected int hashCode4Properties() {
        int result = super.hashCode4Properties();
        // Folds the table data name into the base hash with the same 31-multiplier step, a null
        // name counting as 0.
        result = 31 * result + ((this.tableDataName == null) ? 0 : this.tableDataName.hashCode());
        return result;
    }

    @Override
    public boolean equals4Properties(final Object obj) {
        // Two entries match only when both are AnalysisEntry, their base fields agree and their
        // table data names are equal.
        return obj instanceof AnalysisEntry && super.equals4Properties(obj) && ComparatorUtils.equals(((AnalysisEntry)obj).tableDataName, this.tableDataName);
    }

    public Object clone() throws CloneNotSupportedException {
        final AnalysisEntry analysis = (AnalysisEntry)super.clone();
        return analysis;
    }

    @Override
    public JSONObject createShowJSONConfig() throws JSONException {
        // Calls BaseEntry's builder directly, so the display config has the icon but no "tdname",
        // while the full config below carries both.
        final JSONObject json = super.createJSONConfig();
        json.put("nodeicon", "analy");
        return json;
    }

    @Override
    public JSONObject createJSONConfig() throws JSONException {
        final JSONObject json = super.createJSONConfig();
        json.put("nodeicon", "analy");
        json.put("tdname", this.getTableDataName());
        return json;
    }

    @Override
    public void parseJSON(final JSONObject jo) throws JSONException {
        super.parseJSON(jo);
        this.setTableDataName(jo.getString("tdname"));
    }

    public int getEntryType() {
        // Matches the "4" prefix, as each entry kind's type number does.
        return 4;
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class class$(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
