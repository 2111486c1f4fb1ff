package com.fr.base.core;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;


/**
 * Joins of paths and texts, copies of values and a few other helpers of the core.
 */
public class BaseCoreUtils {

    private BaseCoreUtils() {
    }

    /**
     * Joins the path pieces with '/', with one separator between pieces whatever their own
     * leading and trailing separators; null and empty pieces are skipped. A leading separator of
     * the first piece stays.
     */
    public static String pathJoin(String[] paths) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; paths != null && i < paths.length; i++) {
            String p = paths[i];
            if (p == null || p.length() == 0) {
                continue;
            }
            p = p.replace('\\', '/');
            if (sb.length() == 0) {
                sb.append(p);
                continue;
            }
            boolean endSep = sb.charAt(sb.length() - 1) == '/';
            boolean startSep = p.startsWith("/");
            if (endSep && startSep) {
                sb.append(p.substring(1));
            } else if (endSep || startSep) {
                sb.append(p);
            } else {
                sb.append('/').append(p);
            }
        }
        return sb.toString();
    }

    /**
     * The texts of the elements one after another.
     */
    public static String join(Object[] array) {
        return join(array, "");
    }

    /**
     * The texts of the elements with the separator between them; null elements count as empty.
     */
    public static String join(Object[] array, String separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; array != null && i < array.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * The texts of the elements with the separator between them; null elements count as empty.
     */
    public static String join(List list, String separator) {
        return join(list == null ? null : list.toArray(), separator);
    }

    /**
     * The list of what the mapper makes of each element.
     */
    public static List map(List list, Mapper mapper) {
        List result = new ArrayList();
        for (int i = 0; list != null && i < list.size(); i++) {
            result.add(mapper.map(i, list.get(i), list));
        }
        return result;
    }

    /**
     * The width in pixels of a border of the line style.
     */
    public static int getBorderWidth(int lineStyle) {
        return GraphHelper.getLineStyleSize(lineStyle);
    }

    /**
     * A copy of the value: values that cannot change are given back as they are, arrays are
     * copied element by element, and other objects are copied through their public clone method
     * when they have one.
     */
    public static Object cloneObject(Object object) throws CloneNotSupportedException {
        if (object == null || object instanceof String || object instanceof Number
                || object instanceof Boolean || object instanceof Character) {
            return object;
        }
        if (object.getClass().isArray()) {
            int length = Array.getLength(object);
            Object cloned = Array.newInstance(object.getClass().getComponentType(), length);
            boolean primitive = object.getClass().getComponentType().isPrimitive();
            for (int i = 0; i < length; i++) {
                Array.set(cloned, i, primitive ? Array.get(object, i) : cloneObject(Array.get(object, i)));
            }
            return cloned;
        }
        if (object instanceof Date) {
            return ((Date) object).clone();
        }
        if (object instanceof Cloneable) {
            try {
                Method method = object.getClass().getMethod("clone", new Class[0]);
                return method.invoke(object, new Object[0]);
            } catch (NoSuchMethodException e) {
                return object;
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (e.getTargetException() instanceof CloneNotSupportedException) {
                    throw (CloneNotSupportedException) e.getTargetException();
                }
                throw new CloneNotSupportedException(e.getTargetException().getMessage());
            } catch (IllegalAccessException e) {
                return object;
            }
        }
        return object;
    }

    /**
     * Replaces, in one pass, each text of matches[1] by the text at the same index of
     * matches[0].
     */
    public static String encodeString(String text, String[][] matches) {
        if (text == null || matches == null || matches.length < 2) {
            return text;
        }
        String[] to = matches[0];
        String[] from = matches[1];
        StringBuffer sb = new StringBuffer(text.length());
        int i = 0;
        outer:
        while (i < text.length()) {
            for (int k = 0; k < from.length && k < to.length; k++) {
                if (from[k].length() > 0 && text.startsWith(from[k], i)) {
                    sb.append(to[k]);
                    i += from[k].length();
                    continue outer;
                }
            }
            sb.append(text.charAt(i));
            i++;
        }
        return sb.toString();
    }

    /**
     * Escapes the control characters that an XML file cannot hold (and carriage returns, which
     * XML parsers turn into line feeds) as the text "&amp;#code;"; {@link #readESC(String)}
     * reverses it.
     */
    public static String writeESC(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 0x20 && c != '\t' && c != '\n') || c == 0xFFFE || c == 0xFFFF) {
                if (sb == null) {
                    sb = new StringBuffer(text.substring(0, i));
                }
                sb.append("&#").append((int) c).append(';');
            } else if (sb != null) {
                sb.append(c);
            }
        }
        return sb == null ? text : sb.toString();
    }

    /**
     * Reverses {@link #writeESC(String)}.
     */
    public static String readESC(String text) {
        if (text == null || text.indexOf("&#") < 0) {
            return text;
        }
        StringBuffer sb = new StringBuffer(text.length());
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("&#", i)) {
                int end = text.indexOf(';', i + 2);
                if (end > i + 2 && end - i <= 7) {
                    try {
                        int code = Integer.parseInt(text.substring(i + 2, end));
                        if ((code < 0x20 && code != '\t' && code != '\n') || code == 0xFFFE || code == 0xFFFF) {
                            sb.append((char) code);
                            i = end + 1;
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        // not an escape: kept as text
                    }
                }
            }
            sb.append(text.charAt(i));
            i++;
        }
        return sb.toString();
    }

    /**
     * The image as a BufferedImage (itself if it is one), with alpha.
     */
    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        image = new javax.swing.ImageIcon(image).getImage();
        int width = Math.max(image.getWidth(null), 1);
        int height = Math.max(image.getHeight(null), 1);
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bi;
    }

    /**
     * The MAC addresses of this machine's network interfaces, like 00-1A-2B-3C-4D-5E.
     */
    public static List getMacAddresses() throws SocketException {
        List list = new ArrayList();
        Enumeration nis = NetworkInterface.getNetworkInterfaces();
        for (; nis != null && nis.hasMoreElements();) {
            NetworkInterface ni = (NetworkInterface) nis.nextElement();
            byte[] mac = ni.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                continue;
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    sb.append('-');
                }
                String hex = Integer.toHexString(mac[i] & 0xFF).toUpperCase();
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            if (!list.contains(sb.toString())) {
                list.add(sb.toString());
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * The first MAC address of this machine; "" when there is none.
     */
    public static String getMacAddress() throws SocketException {
        List list = getMacAddresses();
        return list.isEmpty() ? "" : (String) list.get(0);
    }
}
