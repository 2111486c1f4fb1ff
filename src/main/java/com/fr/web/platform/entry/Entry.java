/*
 * Contract for a tree entry: its ids, kind, show type, display name and description, plus building
 * and reading the JSON the tree sends and receives.
 */
package com.fr.web.platform.entry;

import com.fr.base.XMLable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

public interface Entry extends XMLable {

    long getId();

    long getParentId();

    int getEntryType();

    long getShowType();

    String getDisplayName();

    String getDescription();

    JSONObject createShowJSONConfig() throws JSONException;

    JSONObject createJSONConfig() throws JSONException;

    void parseJSON(JSONObject object) throws JSONException;
}
