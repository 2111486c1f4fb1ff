package com.fr.report.adhoc;

import com.fr.base.core.json.TransJSON;

/**
 * 即席报表的外观.
 */
public interface ADHOCStyle extends TransJSON {

    /**
     * The name of the look.
     */
    String generateView();
}
