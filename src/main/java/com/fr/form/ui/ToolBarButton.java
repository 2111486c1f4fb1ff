/*
 * Defines the base for toolbar buttons whose client script disables them after init and while the
 * content panel loads, then re-enables them when loading ends or the page number changes.
 * Subclasses supply the click script through clickAction and may swap the init and re-enable
 * scripts by overriding initAction and onContentPanelAfterLoad. An optional Condition is
 * round-tripped in XML after the Button content.
 */
package com.fr.form.ui;

import com.fr.base.js.JavaScriptImpl;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.form.event.ActionUtils;
import com.fr.form.event.Listener;
import com.fr.web.Repository;

/**
 * 应用于Toolbar的按钮.
 * 
 * 初始化时禁用, 内容面板开始加载时禁用, 加载完成或页数改变后重新启用.
 */
public abstract class ToolBarButton extends Button {

	protected Condition condition;

	public ToolBarButton(String name) {
		super(name);
		// Enabled on the server side; the afterinit listener disables it in the browser until the
		// content panel reports afterload or changenum.
		this.setEnabled(true);
	}

	public ToolBarButton(String name, String text) {
		super(name, text);
		this.setEnabled(true);
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public Listener[] createListeners(Repository r) {
		// The last three listeners are bound to the content panel returned by WebContentUtils, not
		// to the button, and afterload and changenum share one script.
		Listener[] listeners = new Listener[] {
				new Listener("afterinit", initAction(r)),

				new Listener("click", clickAction(r)),

				new Listener(WebContentUtils.getContentPanel(r),
						"startload", new JavaScriptImpl(ActionUtils
								.getDisableAction())),
				new Listener(WebContentUtils.getContentPanel(r),
						"afterload",
						new JavaScriptImpl(onContentPanelAfterLoad(r))),
				new Listener(WebContentUtils.getContentPanel(r),
						"changenum",
						new JavaScriptImpl(onContentPanelAfterLoad(r)))
		};
		return listeners;
	}

	protected abstract JavaScriptImpl clickAction(Repository r);

	protected JavaScriptImpl initAction(Repository r) {
		return new JavaScriptImpl(
				"this.disable();");
	}

	protected String onContentPanelAfterLoad(Repository r) {
		return ActionUtils.getEnableAction();
	}

	/**
	 * 读取XML
	 * 
	 * @param reader
	 *            XML读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Condition".equals(tagName)) {
				// A later Condition child replaces an earlier one.
				condition = DataXMLUtils.readCondition(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		if (condition != null)
			DataXMLUtils.writeXMLCondition(writer, condition);
	}

	public boolean equals(Object obj) {
		// condition is not compared, so buttons differing only in their condition are equal.
		return obj != null && (obj instanceof ToolBarButton) && super.equals(obj);
	}

}
