package com.fr.report.adhoc;

import com.fr.base.core.json.TransJSON;
import com.fr.report.WorkBook;

/**
 * 即席报表: 由JSON定义, 生成模板工作簿.
 */
public interface ADHOCReport extends TransJSON {

    /**
     * The template work book the definition gives.
     */
    WorkBook createWorkBook();
}
