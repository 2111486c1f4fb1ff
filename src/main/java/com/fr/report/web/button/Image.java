/*
 * Toolbar button for image export with the literal label "Image". A click runs the image export
 * script with the format fixed to "PNG".
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;

public final class Image extends ToolBarButton {

	public Image() {
		super("Image", IconManager.Image.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repository) {
		return new JavaScriptImpl(WebContentUtils.getImageExportAction(repository, "PNG"));
	}

}
