/*
 * A tree editor that reports the "treeComboBox" type, counts as an editor, and equals only other
 * instances of its own class.
 */
package com.fr.form.ui;

public class TreeComboBoxEditor extends TreeEditor {

	public TreeComboBoxEditor() {
		super();
	}
	
    @Override
    public String getXType()
    {
        return "treeComboBox";
    }
    
    @Override
    public boolean isEditor()
    {
    	return true;
    }
    
	public boolean equals(Object obj) {
		if(obj instanceof TreeComboBoxEditor) {
			return super.equals(obj);
		}
		return false;
	}
}
