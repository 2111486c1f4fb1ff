/*
 * Represents a stored file in the tree, kept in the fr_fileentry table with its path in the "uri"
 * column. Its JSON differs from the base in two ways. Both the node icon and the shown text are
 * derived from the display name's extension, and the full config is the show config plus "path".
 * parseJSON reads the base fields first and then "path".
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

public class FileEntry extends BaseEntry {
    /**
     * Location of the file, sent as the JSON key "path" and stored in the column "uri".
     */
    private String path;
    public static final String TYPE_PREFIX = "1";
    public static final String TABLE_NAME = "fr_fileentry";
    public static final String PATH = "path";
    public static final int PATHTYPE = 4;
    /**
     * Follows the other entries' column layout, with path stored in "uri". The class object is
     * cached in the static field below after its first lookup through class$.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(FileEntry.class$com$fr$web$platform$entry$FileEntry == null ? (FileEntry.class$com$fr$web$platform$entry$FileEntry = class$("com.fr.web.platform.entry.FileEntry")) : FileEntry.class$com$fr$web$platform$entry$FileEntry, new Table("fr_fileentry"), new FieldColumnMapper[] { new PrimaryKeyFCMapper("id", 4, new ColumnSize(10)), new CommonFieldColumnMapper("parentId", 4, "parent", new ColumnSize(10), false), new CommonFieldColumnMapper("displayName", 12, "name", new ColumnSize(255), false), new CommonFieldColumnMapper("path", 12, "uri", new ColumnSize(255), false), new CommonFieldColumnMapper("description", FileEntry.DESCRIPTIONTYPE, "description", new ColumnSize(255), true) });
    static Class class$com$fr$web$platform$entry$FileEntry;

    public FileEntry() {
    }

    public FileEntry(final String displayName) {
        super(displayName);
    }

    public FileEntry(final String displayName, final String description, final String path) {
        super(displayName, description);
        this.path = path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public JSONObject createShowJSONConfig() throws JSONException {
        // Calls BaseEntry's builder rather than this.createJSONConfig, because createJSONConfig
        // below starts from this method and the two would recurse.
        final JSONObject json = super.createJSONConfig();
        json.put("nodeicon", this.getNodeIcon());
        return json;
    }

    public JSONObject createJSONConfig() throws JSONException {
        // The full config is the show config plus "path", so both carry the same id, text and
        // icon.
        final JSONObject json = this.createShowJSONConfig();
        json.put("path", this.getPath());
        return json;
    }

    private String getNodeIcon() {
        // The display name must be set, since every test calls endsWith on it. The checks run in
        // order and the first match wins; for example ".xls" gives "excel", and a name such as
        // "notes.txt" with no listed extension falls through to "cpr".
        if (this.getDisplayName().endsWith(".adr")) {
            return "adr";
        }
        if (this.getDisplayName().endsWith(".cpt")) {
            return "cpt";
        }
        if (this.getDisplayName().endsWith(".cpr")) {
            return "cpr";
        }
        if (this.getDisplayName().endsWith(".xls")) {
            return "excel";
        }
        if (this.getDisplayName().endsWith(".doc")) {
            return "word";
        }
        if (this.getDisplayName().endsWith(".pdf")) {
            return "pdf";
        }
        if (this.getDisplayName().endsWith(".ad")) {
            return "analy";
        }
        return "cpr";
    }

    // Shown name: ".cpt" and ".adr" become ".cpr", ".ad" loses its extension
    protected String getRealDisplayName() {
        if (this.getDisplayName().endsWith(".cpt")) {
            // Drops the trailing "t" and appends "r", so "sales.cpt" becomes "sales.cpr".
            return new StringBuffer().append(this.getDisplayName().substring(0, this.getDisplayName().length() - 1)).append("r").toString();
        }
        if (this.getDisplayName().endsWith(".ad")) {
            // Cuts the three characters of ".ad", so "q1.ad" becomes "q1".
            return this.getDisplayName().substring(0, this.getDisplayName().length() - 3);
        }
        if (this.getDisplayName().endsWith(".adr")) {
            // Cuts the four characters of ".adr" and appends ".cpr", so "q1.adr" becomes "q1.cpr".
            return new StringBuffer().append(this.getDisplayName().substring(0, this.getDisplayName().length() - 4)).append(".cpr").toString();
        }
        return this.getDisplayName();
    }

    @Override
    protected int hashCode4Properties() {
        int result = super.hashCode4Properties();
        // Adds the path to the base hash, with null counting as 0.
        result = 31 * result + ((this.path == null) ? 0 : this.path.hashCode());
        return result;
    }

    @Override
    public boolean equals4Properties(final Object obj) {
        // Also requires both objects to be FileEntry with equal paths.
        return obj instanceof FileEntry && super.equals4Properties(obj) && ComparatorUtils.equals(this.path, ((FileEntry)obj).path);
    }

    public Object clone() throws CloneNotSupportedException {
        final FileEntry fileEntry = (FileEntry)super.clone();
        return fileEntry;
    }

    public String getTypePrefix() {
        return "1";
    }

    public void parseJSON(final JSONObject jo) throws JSONException {
        super.parseJSON(jo);
        this.setPath(jo.getString("path"));
    }

    public int getEntryType() {
        return 1;
    }

    public boolean isCpr() {
        // Tests the stored path, not the display name, so an entry named "report.cpt" counts if
        // its path ends with ".cpr".
        return this.path.endsWith(".cpr");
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
