/*
 * Makes the text editor render as a multi-line input by adding multiline=true to the config
 * TextEditor builds.
 */
package com.fr.form.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.web.Repository;

public class TextArea extends TextEditor {

	public TextArea() {
		super();
	}


	public JSONObject createJSONConfig(Object formUI, Repository _repo,
			com.fr.script.Calculator cal) throws JSONException {
		JSONObject jo = super.createJSONConfig(formUI, _repo, cal);
		jo.put("multiline", true);
		return jo;
	}

}
