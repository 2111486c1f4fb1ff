package com.fr.base.xml;

import com.fr.util.Base64;

/**
 * Bytes kept as text in XML (images and other binary values): Base64 text that reads back to
 * the same bytes.
 */
public class XMLEncodeUtils {

    private XMLEncodeUtils() {
    }

    /**
     * The text of the bytes; null bytes give null.
     */
    public static String encodeBytesAsString(byte[] bytes) {
        return Base64.encode(bytes);
    }

    /**
     * The bytes of text made by encodeBytesAsString; white space in it is ignored, null gives
     * null.
     */
    public static byte[] decodeStringAsBytes(String text) {
        return Base64.decode(text);
    }
}
