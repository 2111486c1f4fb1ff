package com.fr.util;

/**
 * The character encodings offered for the server.
 */
public class EncodeConstants {
    public static final String[] ENCODING_ARRAY = new String[]{
        "GBK", "GB2312", "GB18030", "BIG5", "UTF-8", "UTF-16", "ISO-8859-1",
        "EUC_JP", "EUC_KR", "Shift_JIS", "CP850"
    };

    private EncodeConstants() {
    }
}
