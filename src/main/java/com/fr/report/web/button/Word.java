/*
 * Toolbar button labelled "Word" with the Word icon; clicking it runs the Word export script that
 * WebContentUtils builds for the current repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 导出word
 */

public final class Word extends ToolBarButton {

	public Word() {
		super("Word", IconManager.WORD.getName());
	}
	
	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getWordExportAction(repo));
	}
	
}
