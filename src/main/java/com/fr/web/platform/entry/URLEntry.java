/*
 * Represents a link node stored in the fr_urlentry table. The URL is kept as template text:
 * createJSONConfig and parseJSON pass it through unchanged, so it survives a round trip.
 * createShowJSONConfig takes the full config and swaps in the rendered URL for display.
 */
package com.fr.web.platform.entry;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

public class URLEntry extends BaseEntry {

    /**
     * Template text of the link; it is rendered only when the display config is built.
     */
    private String url = null;
    public static final String TYPE_PREFIX = "3";
    public static final String TABLE_NAME = "fr_urlentry";
    public static final String URL = "url";
    public static final int URLType = 12;
    /**
     * Uses the shared base columns plus "url". The class object is cached in the static field
     * below after the first lookup through class$.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(URLEntry.class$com$fr$web$platform$entry$URLEntry == null ? (URLEntry.class$com$fr$web$platform$entry$URLEntry = class$("com.fr.web.platform.entry.URLEntry")) : URLEntry.class$com$fr$web$platform$entry$URLEntry, new Table("fr_urlentry"), new FieldColumnMapper[] { new PrimaryKeyFCMapper("id", 4, new ColumnSize(10)), new CommonFieldColumnMapper("parentId", 4, "parent", new ColumnSize(10), false), new CommonFieldColumnMapper("displayName", 12, "name", new ColumnSize(255), false), new CommonFieldColumnMapper("url", URLEntry.URLType, "url", new ColumnSize(255), false), new CommonFieldColumnMapper("description", URLEntry.DESCRIPTIONTYPE, "description", new ColumnSize(255), true) });
    static Class class$com$fr$web$platform$entry$URLEntry;

    public URLEntry() {
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public String getTypePrefix() {
        // Same value as TYPE_PREFIX, so the JSON ids of links start with "3".
        return "3";
    }

    @Override
    protected int hashCode4Properties() {
        int result = super.hashCode4Properties();
        // Folds the raw template text into the base hash, with null counting as 0.
        result = 31 * result + ((this.url == null) ? 0 : this.url.hashCode());
        return result;
    }

    @Override
    public boolean equals4Properties(final Object obj) {
        // Compares the unrendered URLs, so two entries whose templates differ are unequal even
        // when they render the same.
        return obj instanceof URLEntry && super.equals4Properties(obj) && ComparatorUtils.equals(this.url, ((URLEntry)obj).url);
    }

    public Object clone() throws CloneNotSupportedException {
        final URLEntry urlEntry = (URLEntry)super.clone();
        return urlEntry;
    }

    @Override
    public JSONObject createShowJSONConfig() throws JSONException {
        // The display config renders the URL as a template. If rendering fails, the error is logged and the raw URL
        // is sent instead, so one bad URL does not break the tree JSON.
        final JSONObject json = this.createJSONConfig();
        String u = this.getUrl();
        try {
            // u already holds the stored text and is replaced only if render returns normally.
            u = TemplateUtils.render(this.getUrl());
        }
        catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        json.put("url", u);
        return json;
    }

    @Override
    public JSONObject createJSONConfig() throws JSONException {
        final JSONObject json = super.createJSONConfig();
        json.put("nodeicon", "url");
        // The full config keeps the template text, since parseJSON stores whatever "url" comes back.
        json.put("url", this.getUrl());
        return json;
    }

    @Override
    public void parseJSON(final JSONObject jo) throws JSONException {
        super.parseJSON(jo);
        // Stores the received text as it is; it is rendered only when the display config is built.
        this.setUrl(jo.getString("url"));
    }

    @Override
    public int getEntryType() {
        // Matches the "3" prefix, as each entry kind's type number does.
        return 3;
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
