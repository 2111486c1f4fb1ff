package com.fr.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

/**
 * Encodings of text for the browser, for URLs and for settings files.
 * <p>
 * The CJK encoding writes each character beyond ASCII, and the brackets themselves, as its
 * hexadecimal code in brackets, e.g. "中" becomes "[4e2d]", so that the text passes through
 * URLs and request parameters whatever their charset.
 */
public class CodeUtils {
    private static final String PASSWORD_PREFIX = "___";
    private static final int[] PASSWORD_MASK = {0x5A, 0x13, 0x77, 0x2C, 0x41, 0x0E, 0x6B, 0x39};

    private CodeUtils() {
    }

    /**
     * Encodes the characters beyond ASCII, and '[' and ']', as "[hex]".
     */
    public static String cjkEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 127 || c == '[' || c == ']') {
                sb.append('[').append(Integer.toHexString(c)).append(']');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Decodes the "[hex]" groups of {@link #cjkEncode(String)}; other text stays.
     */
    public static String cjkDecode(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '[') {
                int end = text.indexOf(']', i + 1);
                if (end > i + 1) {
                    String hex = text.substring(i + 1, end);
                    if (isCode(hex)) {
                        sb.append((char) Integer.parseInt(hex, 16));
                        i = end + 1;
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * Whether the text in brackets is a code that cjkEncode writes: beyond ASCII, '[' or ']'
     * (so a JSON array such as "[12]" is not taken for one).
     */
    private static boolean isCode(String hex) {
        if (!isHex(hex)) {
            return false;
        }
        int c = Integer.parseInt(hex, 16);
        return c > 127 || c == '[' || c == ']';
    }

    private static boolean isHex(String text) {
        if (text.length() == 0 || text.length() > 4) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the text holds a "[hex]" group of {@link #cjkEncode(String)}.
     */
    public static boolean isCJKEncoded(String text) {
        if (text == null) {
            return false;
        }
        int start = text.indexOf('[');
        while (start >= 0) {
            int end = text.indexOf(']', start + 1);
            if (end < 0) {
                return false;
            }
            if (end > start + 1 && isCode(text.substring(start + 1, end))) {
                return true;
            }
            start = text.indexOf('[', start + 1);
        }
        return false;
    }

    /**
     * Escapes the characters that HTML gives meaning to, and keeps line breaks and runs of spaces
     * visible.
     */
    public static String htmlEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (appendEntity(sb, c)) {
                continue;
            }
            switch (c) {
                case '\'':
                    sb.append("&#39;");
                    break;
                case '\r':
                    if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                    sb.append("<br>");
                    break;
                case '\n':
                    sb.append("<br>");
                    break;
                case ' ':
                    if (i + 1 < text.length() && text.charAt(i + 1) == ' ') {
                        sb.append("&nbsp;");
                    } else {
                        sb.append(' ');
                    }
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Appends the entity of a character that HTML and XML give meaning to (&, <, > or ") and gives
     * true; any other character gives false and appends nothing.
     */
    public static boolean appendEntity(StringBuffer sb, char c) {
        switch (c) {
            case '&':
                sb.append("&amp;");
                return true;
            case '<':
                sb.append("&lt;");
                return true;
            case '>':
                sb.append("&gt;");
                return true;
            case '"':
                sb.append("&quot;");
                return true;
            default:
                return false;
        }
    }

    /**
     * Escapes the text for an HTML attribute value in double quotes.
     */
    public static String attributeHtmlEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (appendEntity(sb, c)) {
                continue;
            }
            switch (c) {
                case '\'':
                    sb.append("&#39;");
                    break;
                case '\n':
                    sb.append("&#10;");
                    break;
                case '\r':
                    sb.append("&#13;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes the text for a javascript string literal (in single or double quotes).
     */
    public static String javascriptEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '/':
                    sb.append(i > 0 && text.charAt(i - 1) == '<' ? "\\/" : "/");
                    break;
                default:
                    if (c < ' ' || c == '\u2028' || c == '\u2029') {
                        String hex = "000" + Integer.toHexString(c);
                        sb.append("\\u").append(hex.substring(hex.length() - 4));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Encodes the text as javascript's encodeURIComponent does: UTF-8, with letters, digits and
     * - _ . ! ~ * ' ( ) kept.
     */
    public static String encodeURIComponent(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The JSON text of a value: JSON objects and arrays as they are, strings quoted, numbers and
     * booleans bare, maps, collections and arrays as JSON.
     */
    public static String jsonEncode(Object value) throws JSONException {
        return JSONObject.valueToString(value);
    }

    /**
     * Reads JSON text: an object gives a JSONObject, an array a JSONArray, other text a string,
     * number or boolean. Blank text gives null.
     */
    public static Object jsonDecode(String text) throws JSONException {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            return new JSONObject(trimmed);
        }
        if (trimmed.startsWith("[")) {
            return new JSONArray(trimmed);
        }
        JSONArray ja = new JSONArray("[" + trimmed + "]");
        return ja.length() == 1 ? ja.get(0) : text;
    }

    /**
     * Hides a password for a settings file; {@link #passwordDecode(String)} gives it back.
     */
    public static String passwordEncode(String password) {
        if (password == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(PASSWORD_PREFIX);
        for (int i = 0; i < password.length(); i++) {
            int c = password.charAt(i) ^ PASSWORD_MASK[i % PASSWORD_MASK.length];
            String hex = "000" + Integer.toHexString(c);
            sb.append(hex.substring(hex.length() - 4));
        }
        return sb.toString();
    }

    /**
     * The password that {@link #passwordEncode(String)} hid; text not so hidden is taken as the
     * password itself.
     */
    public static String passwordDecode(String text) {
        if (text == null || !text.startsWith(PASSWORD_PREFIX)
                || (text.length() - PASSWORD_PREFIX.length()) % 4 != 0) {
            return text;
        }
        StringBuffer sb = new StringBuffer();
        try {
            for (int i = PASSWORD_PREFIX.length(), k = 0; i < text.length(); i += 4, k++) {
                int c = Integer.parseInt(text.substring(i, i + 4), 16);
                sb.append((char) (c ^ PASSWORD_MASK[k % PASSWORD_MASK.length]));
            }
        } catch (NumberFormatException e) {
            return text;
        }
        return sb.toString();
    }
}
