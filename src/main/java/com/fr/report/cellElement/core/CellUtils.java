/*
 * Static helpers for template cells: reading and setting a dictionary or barcode through the
 * cell's present, and painting a value into a new image. Each getter returns the dictionary or
 * barcode only when the present has the matching type, and null otherwise. Each image method
 * creates a transparent ABGR buffer, paints into it with Style.paintContent and disposes the
 * graphics before returning the image.
 */
package com.fr.report.cellElement.core;

import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.base.present.DictPresent;
import com.fr.base.present.Present;
import com.fr.data.Dictionary;
import com.fr.report.TemplateCellElement;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.cellElement.BarcodePresent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * 这是一个工具类，不可以实例化，包含一些针对模版单元格的公共静态方法
 */
public class CellUtils {
    private CellUtils() {
    }

    /**
     * 从模版单元格里返回一个字典.
     * @param cell 模版单元格
     * @return 字典，可以返回null
     */
    public static Dictionary getDictionary(TemplateCellElement cell) {
        Present present = cell.getPresent();
        if (present instanceof DictPresent) {
            return ((DictPresent) present).getDictionary();
        }
        return null;
    }

    /**
     * 将一个字典设置到模版单元格
     * @param cell  模版单元格
     * @param dict 字典
     */
    public static void setDictionary(TemplateCellElement cell, Dictionary dict) {
        // Four cases: a dictionary present with null clears the present, a dictionary present with
        // a dictionary updates it in place, any other present with a dictionary is replaced by a
        // new dictionary present, and any other present with null is left alone.
        Present present = cell.getPresent();
        if (present instanceof DictPresent) {
            if (dict == null) {
                cell.setPresent(null);
            } else {
                ((DictPresent) present).setDictionary(dict);
            }
        } else if (dict != null) {
            // This also discards a barcode present or any other present the cell had.
            cell.setPresent(new DictPresent(dict));
        }
    }

    /**
     * 从模版单元格里返回一个BarcodeAttr.
     * @param cell 模版单元格
     * @return BarcodeAttr，可以返回null
     */
    public static BarcodeAttr getBarcodeAttr(TemplateCellElement cell) {
        Present present = cell.getPresent();
        if (present instanceof BarcodePresent) {
            return ((BarcodePresent) present).getBarcode();
        }
        return null;
    }

    /**
     * 将一个BarcodeAttr设置到模版单元格
     * @param cell  模版单元格
     * @param barcode BarcodeAttr
     */
    public static void setBarcodeAttr(TemplateCellElement cell, BarcodeAttr barcode) {
        // Same four cases as setDictionary: null removes only a barcode present, and a non-null
        // barcode replaces any other kind of present.
        Present present = cell.getPresent();
        if (present instanceof BarcodePresent) {
            if (barcode == null) {
                cell.setPresent(null);
            } else {
                ((BarcodePresent) present).setBarcode(barcode);
            }
        } else if (barcode != null) {
            cell.setPresent(new BarcodePresent(barcode));
        }
    }
    
    /**
     * 将一个单元格导出为图片，包含背景
     * @param value 值
     * @param hpos 水平方向
     * @param style  风格
     * @param width  内容的宽
     * @param height 内容的高
     * @return 图片
     */
    public static Image value2ImageWithBackground(Object value, int hpos, Style style, int width,
                                     int height) {
        // The image is exactly width by height, so a 100 by 20 call gives a 100 by 20 image with
        // the background painted over the whole area.
        BufferedImage image = GraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = image.createGraphics();
        Background background = style.getBackground();

        //paint background
        if (background != null) {
            background.paint(g, new Rectangle(width, height));
        }
        // Paint is set to white after the background is drawn, so it is the graphics paint in
        // effect when paintContent starts.
        g.setPaint(Color.white);
        Style.paintContent(g, value, style, width, height, hpos);
        image.flush();
        g.dispose();
        return image;
    }
    
    /**
     * 将一个单元格导出为图片，不包含背景
     * @param value 值
     * @param hpos 水平方向
     * @param style  风格
     * @param width  内容的宽
     * @param height 内容的高
     * @return 图片
     */
    public static Image value2Image(Object value, int hpos, Style style, int width,
                                     int height) {
        BufferedImage image = GraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = image.createGraphics();
        
        g.setPaint(Color.white);
        Style.paintContent(g, value, style, width, height, hpos);
        image.flush();
        g.dispose();
        return image;
    }
    
    
    public static Image value2Image(Object value, int hpos, Style style, Rectangle cellBounds, Rectangle objBounds) {
        // The image is sized to objBounds, while cellBounds is passed to paintContent with it to
        // place the content.
        BufferedImage image = GraphHelper.createBufferedImage(objBounds.width, objBounds.height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = image.createGraphics();

        g.setPaint(Color.white);
        Style.paintContent(g, value, hpos, style, cellBounds, objBounds);
        image.flush();
        g.dispose();
        return image;
    }
}
