/*
 * Picks the heading tag name that the header and list views create for titles and list-row
 * headings.
 */
package com.fr.fs.web.mobile.view;

import com.fr.base.ArrayUtils;

public class JQMUtils {

    private JQMUtils() {
        // hide
    }

    /**
     * The check lower-cases the argument but returns it unchanged, so "H2" comes back as "H2". An
     * unlisted value such as "h7" yields "h1". A null argument throws NullPointerException at
     * toLowerCase.
     */
    public static String getHeaderStyle(String headerSize) {
        if (ArrayUtils.contains(JQMViewConstants.titleArr, headerSize.toLowerCase())) {
            return headerSize;
        } else {
            return JQMViewConstants.titleArr[0];
        }
    }

}
