/*
 * Form button that resets the form in the browser: it keeps the listeners of the base Button and
 * adds one click listener whose script is read from a bundled template.
 */
package com.fr.report.web.button.form;

import com.fr.base.ArrayUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.event.Listener;
import com.fr.form.ui.Button;
import com.fr.web.Repository;

/**
 * Reset表单重置按钮
 */
public class FormResetButton extends Button {

	public FormResetButton() {
	}

	public FormResetButton(String text) {
		super(text);
	}

	public Listener[] createListeners(Repository repo) {
		// The reset script is read as GBK text on every call and appended after the inherited
		// listeners, so any click handlers set on the widget run first.
		return (Listener[]) ArrayUtils.addAll(super.createListeners(repo),
				new Listener[] { new Listener("click", new JavaScriptImpl(
						TemplateUtils.readTemplate2String("/com/fr/report/web/ui/impl/form/formresetbutton.tpl","GBK"))) });
	}

	/**
	 * 判断是否相等
	 * 
	 * @param obj
	 *            要比较的对象
	 * @return 全等返回true，否则返回false
	 */
	public boolean equals(Object obj) {
		// Only another FormResetButton can be equal; the rest of the comparison is left to Button.
		return (obj == null || !(obj instanceof FormResetButton)) ? false : super.equals(obj);
	}
}
