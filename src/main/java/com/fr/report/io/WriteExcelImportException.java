package com.fr.report.io;

/**
 * 填报导入Excel时, Excel中的数据不能对应到报表
 */
public class WriteExcelImportException extends Exception {

    public WriteExcelImportException(String message) {
        super(message);
    }
}
