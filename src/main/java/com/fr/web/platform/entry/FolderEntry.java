/*
 * Represents a folder node of the tree, stored in the fr_folderentry table with only the base
 * columns. Its JSON adds expand and children flags to the base keys. Its prefix "0" is the one
 * BaseEntry puts before every parentId, so a child with parent 3 sends "03", which equals the JSON
 * id of folder 3.
 */
package com.fr.web.platform.entry;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

public class FolderEntry extends BaseEntry {

    public static final String TYPE_PREFIX = "0";
    public static final String TABLE_NAME = "fr_folderentry";
    /**
     * Maps only id, parentId, displayName and description. The class object is looked up once
     * through class$ and then cached.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(FolderEntry.class$com$fr$web$platform$entry$FolderEntry == null ? (FolderEntry.class$com$fr$web$platform$entry$FolderEntry = class$("com.fr.web.platform.entry.FolderEntry")) : FolderEntry.class$com$fr$web$platform$entry$FolderEntry, new Table("fr_folderentry"), new FieldColumnMapper[] { new PrimaryKeyFCMapper("id", 4, new ColumnSize(10)), new CommonFieldColumnMapper("parentId", 4, "parent", new ColumnSize(10), false), new CommonFieldColumnMapper("displayName", 12, "name", new ColumnSize(255), false), new CommonFieldColumnMapper("description", FolderEntry.DESCRIPTIONTYPE, "description", new ColumnSize(255), true) });
    static Class class$com$fr$web$platform$entry$FolderEntry;

    public FolderEntry() {
    }

    public FolderEntry(final String displayName) {
        super(displayName);
    }

    public FolderEntry(final String displayName, final String description) {
        super(displayName, description);
    }

    public JSONObject createJSONConfig() throws JSONException {
        // The no-argument form always builds an expanded folder.
        return this.createJSONConfig(false);
    }

    public JSONObject createJSONConfig(final boolean collapsed) throws JSONException {
        final JSONObject json = super.createJSONConfig();
        // The flag is inverted: collapsed false gives "isexpand" true, and collapsed true gives
        // false.
        json.put("isexpand", !collapsed);
        // "complete" and "hasChildren" are true for every folder, whatever it actually holds.
        json.put("complete", true);
        json.put("hasChildren", true);
        return json;
    }

    public String getTypePrefix() {
        return "0";
    }

    @Override
    public boolean equals4Properties(final Object obj) {
        // Adds only the type check; with no extra field, the base hash is used unchanged.
        return obj instanceof FolderEntry && super.equals4Properties(obj);
    }

    public int getEntryType() {
        // Matches the "0" prefix used for folders and for every parent key.
        return 0;
    }

    public Object clone() throws CloneNotSupportedException {
        final FolderEntry folderEntry = (FolderEntry)super.clone();
        return folderEntry;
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
