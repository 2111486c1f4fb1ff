/*
 * A ToggleButton that the client sees as a checkbox and that is not an editor; equality also
 * requires the other object to be a CheckBox.
 */
package com.fr.form.ui;

public class CheckBox extends ToggleButton {

	public String getXType() {
		return "checkbox";
	}
	
	public boolean isEditor() {
		return false;
	}
	
    public boolean equals(Object obj) {
    	return super.equals(obj) && obj instanceof CheckBox;
    }
}
