/*
 * Shared attribute names and values for the jQuery Mobile markup that the view builders write.
 */
package com.fr.fs.web.mobile.view;

public class JQMViewConstants {

    public static final String DATAROLE = "data-role";
    public static final String DATATHEME = "data-theme";
    public static final String PAGE = "page";
    public static final String HEADER = "header";
    public static final String FOOTER = "footer";
    public static final String CONTENT = "content";
    public static final String LISTVIEW = "listview";
    /**
     * These are the heading tags allowed for titles; index 0 is the fallback that JQMUtils
     * returns.
     */
    public static final String[] titleArr = {"h1", "h2", "h3", "h4", "h5", "h6"};

}
