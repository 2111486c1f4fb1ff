package com.fr.report.adhoc;

import com.fr.base.core.json.JSONObject;

import java.awt.Color;

/**
 * The look of the simple (list) ad hoc report; JSON may override its colours.
 */
public class SimpleADHOCStyle extends AbstractADHOCStyle {

    public SimpleADHOCStyle() {
        initStyles();
    }

    public String generateView() {
        return "Simple";
    }

    public JSONObject createJSON() throws Exception {
        return new JSONObject();
    }

    public void parseJSON(JSONObject jo) throws Exception {
        if (jo.has("border")) {
            setContentBorderColor(Color.decode((String) jo.get("border")));
        }
        if (jo.has("title")) {
            setHeaderBackgroud(Color.decode((String) jo.get("title")));
        }
        if (jo.has("titleBorder")) {
            setHeaderBorder(Color.decode((String) jo.get("titleBorder")));
        }
        if (jo.has("background")) {
            setContentBackground(Color.decode((String) jo.get("background")));
        }
    }
}
