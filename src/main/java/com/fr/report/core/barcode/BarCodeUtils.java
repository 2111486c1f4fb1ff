package com.fr.report.core.barcode;

import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.painter.BarcodePainter;

/**
 * 按条形码属性把文字编码成BarcodeImpl. 支持Code 39(可带校验位)和Code 128(A, B, C字符集).
 */
public class BarCodeUtils {

    private static final String[] TYPE_NAMES = new String[]{
            "Code39", "Code39Check", "Codabar", "Code128", "Code128A", "Code128B", "Code128C",
            "EAN128", "USPS", "ShipmentID", "SSCC18", "SCC14", "GTIN", "PDF417", "USD4", "NW7",
            "QRCode", "ITF25", "EAN13"
    };

    private static final String CODE39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";
    /**
     * 每个字符5条4空, n为窄, w为宽(3个模块).
     */
    private static final String[] CODE39_PATTERNS = (
            "nnnwwnwnn wnnwnnnnw nnwwnnnnw wnwwnnnnn nnnwwnnnw wnnwwnnnn nnwwwnnnn nnnwnnwnw wnnwnnwnn nnwwnnwnn "
                    + "wnnnnwnnw nnwnnwnnw wnwnnwnnn nnnnwwnnw wnnnwwnnn nnwnwwnnn nnnnnwwnw wnnnnwwnn nnwnnwwnn nnnnwwwnn "
                    + "wnnnnnnww nnwnnnnww wnwnnnnwn nnnnwnnww wnnnwnnwn nnwnwnnwn nnnnnnwww wnnnnnwwn nnwnnnwwn nnnnwnwwn "
                    + "wwnnnnnnw nwwnnnnnw wwwnnnnnn nwnnwnnnw wwnnwnnnn nwwnwnnnn nwnnnnwnw wwnnnnwnn nwwnnnwnn nwnwnwnnn "
                    + "nwnwnnnwn nwnnnwnwn nnnwnwnwn nwnnwnwnn").split(" ");

    /**
     * Code 128的107个符号(0-102为数据, 103-105为起始A/B/C, 106为终止)的条空宽度.
     */
    private static final String[] CODE128_PATTERNS = (
            "212222 222122 222221 121223 121322 131222 122213 122312 132212 221213 221312 231212 112232 122132 "
                    + "122231 113222 123122 123221 223211 221132 221231 213212 223112 312131 311222 321122 321221 312212 "
                    + "322112 322211 212123 212321 232121 111323 131123 131321 112313 132113 132311 211313 231113 231311 "
                    + "112133 112331 132131 113123 113321 133121 313121 211331 231131 213113 213311 213131 311123 311321 "
                    + "331121 312113 312311 332111 314111 221411 431111 111224 111422 121124 121421 141122 141221 112214 "
                    + "112412 122114 122411 142112 142211 241211 221114 413111 241112 134111 111242 121142 121241 114212 "
                    + "124112 124211 411212 421112 421211 212141 214121 412121 111143 111341 131141 114113 114311 411113 "
                    + "411311 113141 114131 311141 411131 211412 211214 211232 2331112").split(" ");

    private static final int CODE128_START_A = 103;
    private static final int CODE128_START_B = 104;
    private static final int CODE128_START_C = 105;
    private static final int CODE128_STOP = 106;

    /**
     * 静区的模块数.
     */
    private static final int QUIET_ZONE = 10;

    private BarCodeUtils() {
    }

    public static String getBarCodeTypeName(int type) {
        if (type >= 0 && type < TYPE_NAMES.length) {
            return TYPE_NAMES[type];
        }
        return String.valueOf(type);
    }

    public static BarcodeImpl getBarcodeImpl(BarcodePainter painter) throws BarcodeException {
        BarcodeAttr attr = painter.getBarcodeAttr() == null ? new BarcodeAttr() : painter.getBarcodeAttr();
        return getBarcodeImpl(attr, painter.getText());
    }

    /**
     * @param attr  条形码属性
     * @param value 要编码的文字, null时按空串
     * @throws BarcodeException 文字不能用该类型编码, 或类型不支持
     */
    public static BarcodeImpl getBarcodeImpl(BarcodeAttr attr, String value) throws BarcodeException {
        if (attr == null) {
            attr = new BarcodeAttr();
        }
        String text = value == null ? "" : value;
        int[] modules;
        switch (attr.getType()) {
            case BarcodeAttr.CODE39:
                modules = code39(text, false);
                break;
            case BarcodeAttr.CODE39CHECK:
                modules = code39(text, true);
                break;
            case BarcodeAttr.CODE128:
            case BarcodeAttr.CODE128B:
                modules = code128B(text);
                break;
            case BarcodeAttr.CODE128A:
                modules = code128A(text);
                break;
            case BarcodeAttr.CODE128C:
                modules = code128C(text);
                break;
            default:
                throw new BarcodeException("Unsupported barcode type: " + getBarCodeTypeName(attr.getType()));
        }
        return new BarcodeImpl(modules, text, attr.getBarWidth(), attr.getBarHeight(), attr.isDrawingText());
    }

    private static int[] code39(String text, boolean check) throws BarcodeException {
        String upper = text.toUpperCase();
        StringBuffer data = new StringBuffer();
        int sum = 0;
        for (int i = 0; i < upper.length(); i++) {
            char c = upper.charAt(i);
            int index = CODE39_CHARS.indexOf(c);
            if (index == -1 || c == '*') {
                throw new BarcodeException("Illegal character for Code39: " + c);
            }
            sum += index;
            data.append(c);
        }
        if (check) {
            data.append(CODE39_CHARS.charAt(sum % 43));
        }
        String all = "*" + data + "*";
        ModuleList list = new ModuleList();
        list.addSpace(QUIET_ZONE);
        for (int i = 0; i < all.length(); i++) {
            String pattern = CODE39_PATTERNS[CODE39_CHARS.indexOf(all.charAt(i))];
            for (int j = 0; j < pattern.length(); j++) {
                list.add(pattern.charAt(j) == 'w' ? 3 : 1);
            }
            if (i < all.length() - 1) {
                list.addSpace(1);
            }
        }
        list.addSpace(QUIET_ZONE);
        return list.toArray();
    }

    private static int[] code128B(String text) throws BarcodeException {
        int[] values = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 32 || c > 127) {
                throw new BarcodeException("Illegal character for Code128B: " + c);
            }
            values[i] = c - 32;
        }
        return code128(CODE128_START_B, values);
    }

    private static int[] code128A(String text) throws BarcodeException {
        int[] values = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 32 && c <= 95) {
                values[i] = c - 32;
            } else if (c < 32) {
                values[i] = c + 64;
            } else {
                throw new BarcodeException("Illegal character for Code128A: " + c);
            }
        }
        return code128(CODE128_START_A, values);
    }

    private static int[] code128C(String text) throws BarcodeException {
        if (text.length() % 2 != 0) {
            throw new BarcodeException("Code128C needs an even number of digits");
        }
        int[] values = new int[text.length() / 2];
        for (int i = 0; i < values.length; i++) {
            char c1 = text.charAt(2 * i);
            char c2 = text.charAt(2 * i + 1);
            if (!Character.isDigit(c1) || !Character.isDigit(c2)) {
                throw new BarcodeException("Code128C accepts digits only");
            }
            values[i] = (c1 - '0') * 10 + (c2 - '0');
        }
        return code128(CODE128_START_C, values);
    }

    /**
     * 起始符, 数据, 按位置加权的模103校验符, 终止符.
     */
    private static int[] code128(int start, int[] values) {
        ModuleList list = new ModuleList();
        list.addSpace(QUIET_ZONE);
        list.addPattern(CODE128_PATTERNS[start]);
        int sum = start;
        for (int i = 0; i < values.length; i++) {
            list.addPattern(CODE128_PATTERNS[values[i]]);
            sum += values[i] * (i + 1);
        }
        list.addPattern(CODE128_PATTERNS[sum % 103]);
        list.addPattern(CODE128_PATTERNS[CODE128_STOP]);
        list.addSpace(QUIET_ZONE);
        return list.toArray();
    }

    /**
     * 条空交替的模块宽度表, 第一个元素总是条.
     */
    private static class ModuleList {
        private java.util.List list = new java.util.ArrayList();

        void add(int width) {
            this.list.add(new Integer(width));
        }

        /**
         * 加入一个空: 下一个位置该放条时, 先放一个宽度为0的条.
         */
        void addSpace(int width) {
            if (this.list.size() % 2 == 0) {
                this.add(0);
            }
            this.add(width);
        }

        void addPattern(String pattern) {
            for (int i = 0; i < pattern.length(); i++) {
                this.add(pattern.charAt(i) - '0');
            }
        }

        int[] toArray() {
            int[] result = new int[this.list.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = ((Integer) this.list.get(i)).intValue();
            }
            return result;
        }
    }
}
