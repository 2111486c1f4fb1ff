/*
 * A widget with no x-type that is not an editor and supports no events.
 */
package com.fr.form.ui;

public class WorkBookEditor extends Widget {

	@Override
	public String getXType() {
		return null;
	}

	@Override
	public boolean isEditor() {
		return false;
	}

	@Override
	public String[] supportedEvents() {
		return new String[0];
	}

}
