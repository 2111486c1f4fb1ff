package com.fr.util;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;

/**
 * Base64 text of bytes and images (standard alphabet, with padding).
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * The base64 text of the image written in the format given (such as "png"); null if it
     * cannot be written.
     */
    public static String encode(Image image, String format) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(BaseCoreUtils.toBufferedImage(image), format, out);
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
        return encode(out.toByteArray());
    }

    /**
     * The bytes of base64 text; white space is ignored.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
