/*
 * Holds the fields shared by every tree entry (the id inherited from DAOBean, the parent folder,
 * the display name and the description) and converts them to and from the tree's JSON. Subclasses
 * supply the type prefix and entry type and add their own keys on top of createJSONConfig. They
 * extend hashCode4Properties and equals4Properties by calling the base version first and then
 * folding in their extra field.
 */
package com.fr.web.platform.entry;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.dao.DAOBean;

public abstract class BaseEntry extends DAOBean implements Entry {

    public static final String ID = "id";
    public static final String PARENTID = "parent";
    public static final String DISPLAYNAME = "name";
    public static final String DESCRIPTION = "description";
    public static final int IDTYPE = 4;
    public static final int PARENTIDTYPE = 4;
    public static final int DISPLAYNAMETYPE = 12;
    public static final int DESCRIPTIONTYPE = 12;

    /**
     * Id of the containing folder; in JSON it is always sent behind the folder prefix "0".
     */
    private long parentId;
    private String displayName;
    private String description;

    public BaseEntry() {
    }

    public BaseEntry(final String displayName) {
        this.displayName = displayName;
    }

    public BaseEntry(final String displayName, final String description) {
        this(displayName);
        this.description = description;
    }

    /**
     * Defaults to the full config. A subclass whose createJSONConfig calls createShowJSONConfig,
     * as FileEntry's does, must override this too, or the two calls would loop.
     */
    public JSONObject createShowJSONConfig() throws JSONException {
        return this.createJSONConfig();
    }

    public JSONObject createJSONConfig() throws JSONException {
        final JSONObject json = new JSONObject();
        // The JSON id is the type prefix followed by the numeric id, so prefix "1" and id 25 give
        // "125". Entries of different kinds with the same numeric id therefore get different keys.
        json.put("id", new StringBuffer().append(this.getTypePrefix()).append(this.getId()).toString());
        json.put("type", this.getTypePrefix());
        // parent ids are always folders, hence the folder type prefix "0"
        json.put("parentId", new StringBuffer().append("0").append(this.getParentId()).toString());
        // Goes through getRealDisplayName so a subclass can change the shown text without touching
        // the stored name.
        json.put("text", this.getRealDisplayName());
        json.put("description", this.getDescription());
        return json;
    }

    public void parseJSON(final JSONObject jo) throws JSONException {
        this.setDisplayName(jo.getString("text"));
        this.setDescription(jo.getString("description"));
        this.setParentId(jo.getLong("parentId"));
        // The id is set only when the key exists and is not blank, so JSON for a new entry leaves
        // the current id unchanged.
        if (jo.has("id") && StringUtils.isNotBlank(jo.getString("id"))) {
            this.setId(jo.getLong("id"));
        }
    }

    public abstract String getTypePrefix();

    public void setParentId(final long parentId) {
        this.parentId = parentId;
    }

    public long getParentId() {
        return this.parentId;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Hook for the text sent under "text"; the base version returns the stored name unchanged.
     */
    protected String getRealDisplayName() {
        return this.displayName;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public long getShowType() {
        // Returns -1 for every entry kind here, since none of them overrides it.
        return -1L;
    }

    /**
     * Both XML hooks are empty, so nothing travels through XMLable; the subclasses map their
     * fields to table columns instead.
     */
    public void readXML(final XMLableReader reader) {
    }

    public void writeXML(final XMLPrintWriter writer) {
    }

    @Override
    protected int hashCode4Properties() {
        int result = 1;
        result = 31 * result + ((this.description == null) ? 0 : this.description.hashCode());
        result = 31 * result + ((this.displayName == null) ? 0 : this.displayName.hashCode());
        // Each long is folded to an int by xoring its high and low halves before the 31-multiplier
        // step.
        result = 31 * result + (int)(this.id ^ this.id >>> 32);
        result = 31 * result + (int)(this.parentId ^ this.parentId >>> 32);
        return result;
    }

    public boolean equals4Properties(final Object obj) {
        if (!(obj instanceof BaseEntry)) {
            return false;
        }
        final BaseEntry cpe = (BaseEntry)obj;
        // Compares the same four fields the hash uses, so equal entries hash alike; subclasses
        // then narrow the match further.
        return cpe.id == this.id && cpe.parentId == this.parentId && ComparatorUtils.equals(cpe.displayName, this.displayName) && ComparatorUtils.equals(cpe.description, this.description);
    }

    public Object clone() throws CloneNotSupportedException {
        final BaseEntry baseEntry = (BaseEntry)super.clone();
        return baseEntry;
    }
}
