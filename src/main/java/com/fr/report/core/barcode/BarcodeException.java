package com.fr.report.core.barcode;

/**
 * 条形码不能生成(数据不合法或类型不支持)时抛出.
 */
public class BarcodeException extends Exception {

    public BarcodeException(String message) {
        super(message);
    }
}
