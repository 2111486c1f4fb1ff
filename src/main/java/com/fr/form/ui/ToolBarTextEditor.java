/*
 * Abstract base that adapts the text editor for toolbar use: it is disabled when the content panel
 * starts loading and re-enabled by the script from onContentPanelAfterLoad after loading ends or
 * the page number changes.
 */
package com.fr.form.ui;

import com.fr.base.js.JavaScriptImpl;
import com.fr.form.event.ActionUtils;
import com.fr.form.event.Listener;
import com.fr.web.Repository;

public abstract class ToolBarTextEditor extends TextEditor {

	public ToolBarTextEditor() {
		super();
	}

	public Listener[] createListeners(Repository r) {
		// Only these three content-panel listeners are returned, with no afterinit step, and
		// afterload and changenum use the same script.
		Listener[] listeners = new Listener[] {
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

	/**
	 * Subclasses can override this to change the re-enable script used for both afterload and
	 * changenum.
	 */
	protected String onContentPanelAfterLoad(Repository r) {
		return ActionUtils.getEnableAction();
	}

	public boolean equals(Object obj) {
		return (obj instanceof ToolBarTextEditor) && super.equals(obj);
	}

}
