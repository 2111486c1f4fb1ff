package com.fr.form.ui.container;

/**
 * Vertical Split Layout Class.
 * 
 */
public class WVerticalSplitLayout extends WSplitLayout {

    /**
     * Returns the client-side type key "vsplit"; the split behaviour itself comes from
     * WSplitLayout.
     */
    public String getXType() {
        return "vsplit";
    }
    
}
