/*
 * Defines the base for toolbar menu buttons that follow the same disable-on-load cycle as toolbar
 * buttons, but with the enable script fixed in createListeners. The config from createChildConfig
 * gains a submenu built by itemsJO, and the button's own config carries istoolbarmenu=true.
 */
package com.fr.form.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.event.ActionUtils;
import com.fr.form.event.Listener;
import com.fr.web.Repository;

/**
 * 应用于Toolbar的菜单按钮.
 * 
 * 初始化时禁用, 内容面板开始加载时禁用, 加载完成或页数改变后重新启用.
 */
public abstract class ToolBarMenuButton extends MenuButton {

	public ToolBarMenuButton(String name, String text) {
		super(name, text);
	}

	public Listener[] createListeners(Repository r) {
		// There is no click listener here; afterinit disables the button and afterload or
		// changenum re-enable it.
		Listener[] listeners = new Listener[] {
				new Listener("afterinit",
						new JavaScriptImpl("this.disable();")),
				new Listener(WebContentUtils.getContentPanel(r),
						"startload", new JavaScriptImpl(ActionUtils
								.getDisableAction())),
				new Listener(
						WebContentUtils.getContentPanel(r),
						"afterload", new JavaScriptImpl(ActionUtils
								.getEnableAction())),
				new Listener(WebContentUtils.getContentPanel(r),
						"changenum", new JavaScriptImpl(ActionUtils
								.getEnableAction()))
		};
		return listeners;
	}

	protected JSONObject createChildConfig(Repository _repo)
			throws JSONException {
		// The config from the superclass gains a submenu key holding itemsJO's result.
		JSONObject jo = super.createChildConfig(_repo);
		jo.put("submenu", itemsJO(_repo));
		return jo;
	}

	public boolean equals(Object obj) {
		return obj != null && (obj instanceof ToolBarMenuButton)
				&& super.equals(obj);
	}
	
	public JSONObject createJSONConfig(Object formUI, Repository _repo,
			com.fr.script.Calculator cal) throws JSONException {
		JSONObject jo = super.createJSONConfig(formUI, _repo, cal);
		jo.put("istoolbarmenu", true);
		return jo;
	}
	

}
