package com.fr.util;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

import com.fr.base.AttachmentSource;
import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.StringUtils;
import com.fr.base.core.Attachment;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.UUID;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.core.db.BinaryObject;
import com.fr.script.Calculator;

/**
 * Conversions of values, strings, numbers and files used all over the program.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The text of an object; null and an image (which has no text) give "".
     */
    public static String objectToString(Object obj) {
        if (obj == null || obj instanceof Image) {
            return "";
        }
        if (obj instanceof Number) {
            return convertNumberStringToString((Number) obj);
        }
        return obj.toString();
    }

    /**
     * A number given as number, text or boolean. When it cannot be read as a number, null if
     * returnNull, else 0.
     */
    public static Number objectToNumber(Object obj, boolean returnNull) {
        if (obj instanceof Number) {
            return (Number) obj;
        }
        if (obj instanceof Boolean) {
            return new Integer(((Boolean) obj).booleanValue() ? 1 : 0);
        }
        if (obj instanceof java.util.Date) {
            return new Long(((java.util.Date) obj).getTime());
        }
        Number n = obj == null ? null : string2Number(obj.toString());
        if (n == null && !returnNull) {
            return new Integer(0);
        }
        return n;
    }

    /**
     * The number the text stands for: an Integer, Long or Double, or a BigDecimal when a Double
     * would lose digits; null when the text is not a number.
     */
    public static Number string2Number(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.length() == 0) {
            return null;
        }
        try {
            if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                long l = Long.parseLong(s.startsWith("+") ? s.substring(1) : s);
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return new Integer((int) l);
                }
                return new Long(l);
            }
            BigDecimal bd = new BigDecimal(s.startsWith("+") ? s.substring(1) : s);
            double d = bd.doubleValue();
            if (!Double.isInfinite(d) && new BigDecimal(Double.toString(d)).compareTo(bd) == 0) {
                return new Double(d);
            }
            return bd;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The plain text of a number: no exponent, no trailing ".0", e.g. 1.0E7 gives "10000000" and
     * 2.50 gives "2.5".
     */
    public static String convertNumberStringToString(Number number) {
        if (number == null) {
            return "";
        }
        if (number instanceof Integer || number instanceof Long || number instanceof Short
                || number instanceof Byte || number instanceof java.math.BigInteger) {
            return number.toString();
        }
        double d = number.doubleValue();
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return number.toString();
        }
        BigDecimal bd = number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
        String s = bd.stripTrailingZeros().toPlainString();
        return "-0".equals(s) ? "0" : s;
    }

    /**
     * The plain text of a number; with excelPrecision a double is first cut to the 15
     * significant digits that spreadsheets keep, so 0.1 + 0.2 gives "0.3".
     */
    public static String convertNumberStringToString(Number number, boolean excelPrecision) {
        if (excelPrecision && (number instanceof Double || number instanceof Float)) {
            double d = number.doubleValue();
            if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                number = new BigDecimal(d).round(new java.math.MathContext(15));
            }
        }
        return convertNumberStringToString(number);
    }

    /**
     * The plain text of a double: "3" for 3.0, "2.5" for 2.5.
     */
    public static String doubleToString(double d) {
        return convertNumberStringToString(new Double(d));
    }

    /**
     * Rounds to the nearest half: 10.3 gives 10.5, 10.2 gives 10.0.
     */
    public static float round5(float f) {
        return Math.round(f * 2) / 2.0f;
    }

    /**
     * The smaller of two values, compared as ComparatorUtils does.
     */
    public static Object min(Object o1, Object o2) {
        return ComparatorUtils.compare(o1, o2) <= 0 ? o1 : o2;
    }

    /**
     * The greater of two values, compared as ComparatorUtils does.
     */
    public static Object max(Object o1, Object o2) {
        return ComparatorUtils.compare(o1, o2) >= 0 ? o1 : o2;
    }

    /**
     * Whether the value is null or blank text.
     */
    public static boolean isNull(Object obj) {
        return obj == null || (obj instanceof String && StringUtils.isBlank((String) obj));
    }

    /**
     * The CSS text of a colour, like #FF0000; null gives "".
     */
    public static String javaColorToCSSColor(Color color) {
        if (color == null) {
            return "";
        }
        String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF).toUpperCase();
        StringBuffer sb = new StringBuffer("#");
        for (int i = hex.length(); i < 6; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /**
     * Splits the text at each delimiter; empty pieces are kept, so "a,,b" gives three pieces.
     */
    public static String[] splitString(String text, char delimiter) {
        return splitString(text, String.valueOf(delimiter));
    }

    /**
     * Splits the text at each delimiter string; empty pieces are kept. Null text gives an empty
     * array.
     */
    public static String[] splitString(String text, String delimiter) {
        if (text == null) {
            return new String[0];
        }
        if (delimiter == null || delimiter.length() == 0) {
            return new String[]{text};
        }
        List list = new ArrayList();
        int start = 0;
        int index;
        while ((index = text.indexOf(delimiter, start)) >= 0) {
            list.add(text.substring(start, index));
            start = index + delimiter.length();
        }
        list.add(text.substring(start));
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Replaces every occurrence of the text "from" (not a regular expression) by "to".
     */
    public static String replaceAllString(String text, String from, String to) {
        if (text == null || from == null || from.length() == 0 || to == null) {
            return text;
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int index;
        while ((index = text.indexOf(from, start)) >= 0) {
            sb.append(text, start, index).append(to);
            start = index + from.length();
        }
        return sb.append(text.substring(start)).toString();
    }

    /**
     * Replaces, in one pass, every occurrence of each from[i] by to[i].
     */
    public static String replaceAllString(String text, String[] from, String[] to) {
        if (text == null || from == null || to == null) {
            return text;
        }
        return BaseCoreUtils.encodeString(text, new String[][]{to, from});
    }

    /**
     * The same as {@link #replaceAllString(String, String, String)}.
     */
    public static String replace(String text, String from, String to) {
        return replaceAllString(text, from, to);
    }

    /**
     * Swaps two elements of the list.
     */
    public static void swap(List list, int i, int j) {
        Object o = list.get(i);
        list.set(i, list.get(j));
        list.set(j, o);
    }

    /**
     * Evaluates the formula held by the value, if it is one, and keeps the result in it.
     */
    public static void dealFormulaValue(Object value, Calculator calculator) {
        if (value instanceof Formula && calculator != null) {
            Formula formula = (Formula) value;
            try {
                formula.setResult(calculator.evalValue(formula.getContent()));
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Turns database large objects into values that can be shown: a Clob into its text, a Blob
     * or binary object into an image when showAsImage.
     */
    public static Object resolveOtherValue(Object value, boolean showAsImage) {
        return resolveOtherValue(value, showAsImage, false, null);
    }

    /**
     * Turns database large objects into values that can be shown: a Clob into its text, a Blob
     * or binary object into an image when showAsImage, or into a downloadable attachment named
     * fileName when showAsDownload.
     */
    public static Object resolveOtherValue(Object value, boolean showAsImage, boolean showAsDownload, String fileName) {
        try {
            if (value instanceof Clob) {
                return clob2String((Clob) value);
            }
            byte[] bytes = null;
            if (value instanceof Blob) {
                Blob blob = (Blob) value;
                bytes = blob.getBytes(1, (int) blob.length());
            } else if (value instanceof BinaryObject) {
                bytes = ((BinaryObject) value).getBytes();
            } else if (value instanceof byte[]) {
                bytes = (byte[]) value;
            }
            if (bytes == null) {
                return value;
            }
            if (showAsImage) {
                return BaseUtils.readImage(new java.io.ByteArrayInputStream(bytes));
            }
            if (showAsDownload) {
                String id = UUID.randomUUID().toString();
                Attachment attachment = new Attachment(id, "other",
                        StringUtils.isBlank(fileName) ? id : fileName, bytes);
                AttachmentSource.putAttachment(id, attachment);
                return attachment;
            }
            return value;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return value;
        }
    }

    /**
     * Reads the stream: an image when asImage and the bytes are one, else the bytes. The stream
     * is closed.
     */
    public static Object inputStream2Object(InputStream in, boolean asImage, String templateID) {
        if (in == null) {
            return null;
        }
        try {
            byte[] bytes = inputStream2Bytes(in);
            if (asImage) {
                Image image = BaseUtils.readImage(new java.io.ByteArrayInputStream(bytes));
                if (image != null) {
                    return image;
                }
            }
            return bytes;
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * All the bytes of the stream, which is closed.
     */
    public static byte[] inputStream2Bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copyBinaryTo(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * The text of a Clob; null when it cannot be read.
     */
    public static String clob2String(Clob clob) {
        if (clob == null) {
            return null;
        }
        try {
            return reader2String(clob.getCharacterStream());
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * All the text of the reader, which is closed; on a read error, the text read so far.
     */
    public static String reader2String(Reader reader) {
        if (reader == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[4096];
        int len;
        try {
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // already read
            }
        }
        return sb.toString();
    }

    /**
     * Copies all bytes of the stream into the output; neither is closed.
     */
    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }

    /**
     * The classpath resources, as text, joined by the separator.
     */
    public static String concatFiles(String[] paths, char separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(BaseUtils.readResourceAsString(paths[i]));
        }
        return sb.toString();
    }

    /**
     * Makes the folder and its parents.
     *
     * @return whether the folder is there afterwards
     */
    public static boolean mkdirs(File file) {
        if (file == null) {
            return false;
        }
        return file.exists() || file.mkdirs();
    }

    /**
     * Makes the file, and its folders, if it is not there.
     *
     * @return whether the file is there afterwards
     */
    public static boolean makesureFileExist(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        mkdirs(file.getParentFile());
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Deletes the file, or the folder with all it holds.
     *
     * @return whether it is gone
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                deleteFile(children[i]);
            }
        }
        return file.delete();
    }

    /**
     * Writes the file, or the folder's files, into the zip stream, under the path prefix given
     * (null for the top). Each entry is closed by the next one; the caller closes the last.
     */
    public static void zip(ZipOutputStream zipOut, File file, String base) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            String prefix = base == null ? "" : base + "/";
            if (base != null) {
                zipOut.putNextEntry(new ZipEntry(prefix));
            }
            for (int i = 0; children != null && i < children.length; i++) {
                zip(zipOut, children[i], prefix + children[i].getName());
            }
        } else {
            zipOut.putNextEntry(new ZipEntry(base == null ? file.getName() : base));
            FileInputStream in = new FileInputStream(file);
            try {
                copyBinaryTo(in, zipOut);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Opens the folder in the Windows explorer; does nothing on other systems.
     */
    public static void openWindowsFolder(String path) {
        if (!OperatingSystem.isWindows()) {
            return;
        }
        try {
            new ProcessBuilder(new String[]{"explorer", new File(path).getAbsolutePath()}).start();
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Whether the class is the aim or a subclass or implementation of it.
     */
    public static boolean classInstanceOf(Class clazz, Class aim) {
        return clazz != null && aim != null && aim.isAssignableFrom(clazz);
    }

    /**
     * The font families that reports can use, sorted.
     */
    public static String[] getAvailableFontFamilyNames4Report() {
        try {
            return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        } catch (Throwable e) {
            return new String[]{"Dialog", "DialogInput", "Monospaced", "SansSerif", "Serif"};
        }
    }

    /**
     * The column model of the flexigrid preview that shows an error.
     */
    public static JSONArray getFlexgridPreviewErrorTitle() throws JSONException {
        JSONArray colModel = new JSONArray();
        colModel.put(new JSONObject().put("display", "Error").put("name", "Error")
                .put("width", 300).put("align", "left"));
        return colModel;
    }

    /**
     * The first rows of the table data for the flexigrid preview: the column model and the rows
     * as an HTML table.
     */
    public static JSONObject tableDataToFlexgridObject4WebPreview(TableData tableData, int rowCount) throws Exception {
        DataModel dm = tableData.createDataModel(Calculator.createCalculator());
        JSONObject jo = new JSONObject();
        try {
            JSONArray colModel = new JSONArray();
            int columnCount = dm.getColumnCount();
            for (int c = 0; c < columnCount; c++) {
                String name = dm.getColumnName(c);
                colModel.put(new JSONObject().put("display", name).put("name", name)
                        .put("width", 100).put("align", "left"));
            }
            StringBuffer content = new StringBuffer("<table>");
            for (int r = 0; r < rowCount && dm.hasRow(r); r++) {
                content.append("<tr>");
                for (int c = 0; c < columnCount; c++) {
                    content.append("<td>")
                            .append(com.fr.base.CodeUtils.htmlEncode(objectToString(dm.getValueAt(r, c))))
                            .append("</td>");
                }
                content.append("</tr>");
            }
            content.append("</table>");
            jo.put("colModel", colModel).put("content", content.toString());
        } finally {
            dm.release();
        }
        return jo;
    }
}
