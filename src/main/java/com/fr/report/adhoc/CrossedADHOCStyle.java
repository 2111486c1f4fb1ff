/*
 * A crossed-table look that starts from the base defaults and reads color strings from JSON for
 * the content border, header background, header border and content background. createJSON writes
 * none of these back.
 */
package com.fr.report.adhoc;

import com.fr.base.core.json.JSONObject;

import java.awt.Color;

public class CrossedADHOCStyle extends AbstractADHOCStyle {

	public static int STYLEMARK = 1;
	
	public CrossedADHOCStyle(){
		initStyles();
	}

	public String generateView() {
		return "Crossed";
	}
	public JSONObject createJSON() throws Exception {
		return new JSONObject();
	}


	public void parseJSON(JSONObject jo) throws Exception {
		if(jo.has("border")) {
			setContentBorderColor(Color.decode((String)jo.get("border")));
		}
		if(jo.has("title")) {
			setHeaderBackgroud(Color.decode((String)jo.get("title")));
		}
		if(jo.has("titleBorder")) {
			setHeaderBorder(Color.decode((String)jo.get("titleBorder")));
		}
		if(jo.has("background")) {
			setContentBackground(Color.decode((String)jo.get("background")));
		}
	}
}
