/*
 * Form submit button that Enter also triggers. Its listeners are the inherited ones followed by
 * two click handlers: first a script that disables the button, then the submit script read from a
 * bundled GBK template.
 */
package com.fr.report.web.button.form;

import com.fr.base.ArrayUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.event.ActionUtils;
import com.fr.form.event.Listener;
import com.fr.form.ui.FreeButton;
import com.fr.web.Repository;

/**
 * Submit表单提交按钮
 */
public class FormSubmitButton extends FreeButton {

	public FormSubmitButton() {
		// Both constructors bind the Enter key, so pressing Enter in the form acts like a click.
		setHotkeys("enter");
	}

	public FormSubmitButton(String text) {
		super(text);
		setHotkeys("enter");
	}

	public Listener[] createListeners(Repository repo) {
		// Order matters: the disable action is listed before the submit template, so the button is
		// disabled before the submit script runs.
		return (Listener[]) ArrayUtils.addAll(super.createListeners(repo),
				new Listener[] {
						new Listener("click", new JavaScriptImpl(ActionUtils
								.getDisableAction())),
						new Listener(
								"click",
								new JavaScriptImpl(
										TemplateUtils
												.readTemplate2String("/com/fr/report/web/button/form/formsubmitbutton.tpl","GBK"))) });
	}

	/**
	 * 判断是否相等
	 * 
	 * @param obj
	 *            要比较的对象
	 * @return 全等返回true，否则返回false
	 */
	public boolean equals(Object obj) {

		return ((obj instanceof FormSubmitButton) && super.equals(obj));

	}
}
