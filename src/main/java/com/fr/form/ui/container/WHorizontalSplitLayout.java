package com.fr.form.ui.container;

/**
 * Horizontal Split Layout Class: the two areas sit side by side, split by a vertical bar.
 */
public class WHorizontalSplitLayout extends WSplitLayout {

    /**
     * Returns the client-side type key "hsplit"; the split behaviour itself comes from
     * WSplitLayout.
     */
    public String getXType() {
        return "hsplit";
    }

}
