/*
 * Builds a script from the parameterScript.tpl template, filling it with a parameters_d dialog
 * URL, the parameters as a CJK-encoded JSON object and a completion callback that calls
 * loadContentPane.
 */
package com.fr.base.js;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.util.Utils;
import com.fr.web.Repository;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹出参数输入面板或显示参数
 *
 */
public class ParameterJavaScript extends AbstractJavaScript {

	public ParameterJavaScript(){}

	public String actionJS(Repository repository) {
		Parameter[] parameters = this.getParameters();
		JSONObject jsonObject = new JSONObject();
		// Formulas contribute their stored result; a JSON error on one parameter is logged and the
		// rest are still added.
		for (int i = 0, len = parameters.length; i < len; i++) {
			Parameter p = parameters[i];
			String name = p.getName();
			Object v = p.getValue();
			if (v instanceof Formula)
				v = ((Formula) v).getResult();
			
			try {
				jsonObject.put(CodeUtils.cjkEncode(name), CodeUtils.cjkEncode(Utils.objectToString(v)));
			} catch (JSONException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		Map model = new HashMap();
		String parameterScript = TemplateUtils.readTemplate2String("/com/fr/base/js/parameterScript.tpl", "GBK");
		
		try {
			// servletURL and sessionID are resolved by TemplateUtils.render; if that fails the
			// model has no url entry.
			model.put("url", TemplateUtils.render("${servletURL}?op=fr_dialog&cmd=parameters_d&sessionID=${sessionID}"));
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		model.put("data", jsonObject.toString());
		model.put("complete", "function(res, status){_g().loadContentPane()}");
		try {
			// A rendering failure yields an empty script rather than an exception.
			return TemplateUtils.renderParameter4Tpl(parameterScript, model);
		} catch (Exception e) {
			return "";
		}
	}
}
