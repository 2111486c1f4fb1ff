/*
 * Holds the settings for drawing a barcode in a cell: the symbology, bar width and height, whether
 * the text is drawn, and three more integers used for two-dimensional codes. readXML and writeXML
 * map these fields to attributes of a BarcodeAttr element. equals compares all seven fields, so
 * two settings match only when every one agrees. toString gives the display name of the type
 * through BarCodeUtils.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.barcode.BarCodeUtils;

public class BarcodeAttr implements XMLable {
    // 条码类型
    public static final int CODE39 = 0;
    public static final int CODE39CHECK = 1;
    public static final int CODABAR = 2;
    public static final int CODE128 = 3;
    public static final int CODE128A = 4;
    public static final int CODE128B = 5;
    public static final int CODE128C = 6;
    public static final int EAN128 = 7;
    public static final int USPS = 8;
    public static final int SHIPMENT_ID = 9;
    public static final int SSCC_18 = 10;
    public static final int SCC_14 = 11;
    public static final int GTIN = 12;
    public static final int PDF417 = 13;
    public static final int USD_4 = 14;
    public static final int NW_7 = 15;
    public static final int QRcode = 16;
    public static final int ITF25 = 17;
    public static final int EAN13 = 18;

    /**
     * One of the constants 0 to 18 above; setType, the constructor and readXML all accept any int
     * without checking the range.
     */
    private int type;
    private double barWidth = 1.0;
    private int barHeight = 30;
    /**
     * The defaults 7, 1 and 1 here match the defaults readXML uses when an attribute is absent.
     */
    private int RCodeVersion = 7;
    private int RCodeErrorCorrect = 1;
    private int RcodeDrawPix = 1;

    private boolean drawingText = true;

    /**
     * A new instance uses type CODE39 (0) and keeps the field defaults for everything else.
     */
    public BarcodeAttr() {
        this(CODE39);
    }

    public BarcodeAttr(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(double barWidth) {
        this.barWidth = barWidth;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public boolean isDrawingText() {
        return drawingText;
    }

    public void setDrawingText(boolean drawingText) {
        this.drawingText = drawingText;
    }

    /**
     * 设置二维码尺寸
     * @param i 尺寸
     */
    public void setRCodeVersion(int i){
    	this.RCodeVersion = i;
	}

    /**
     * 设置二维码误码校正级别
     * @param i 误码校正级别
     */

    public void setRCodeErrorCorrect(int i){
    	this.RCodeErrorCorrect = i;
	}

    /**
     * 设置二维码像素
     * @param i 像素
     */
	public void setRcodeDrawPix(int i){
    	this.RcodeDrawPix = i;
	}

    /**
     * 获取二维码尺寸
     * @return int 尺寸
     */

	public int getRCodeVersion(){
    	return this.RCodeVersion;
	}
    /**
     * 获取二维码误码校正级别
     * @return int 误码校正级别
     */
	public int getRCodeErrorCorrect(){
    	return this.RCodeErrorCorrect;
	}
    /**
     * 获取二维码像素
     * @return int 像素
     */

	public int getRcodeDrawPix(){
    	return this.RcodeDrawPix;
	}
    /**
     * Each attribute falls back to the same default as the field initialisers, so an element
     * written by writeXML with defaults left out reads back equal. Every field is assigned even
     * when its attribute is absent, so settings held before the read do not survive it.
     */
    public void readXML(XMLableReader reader) {
        this.type = reader.getAttrAsInt("type", CODE39);
        this.barWidth = reader.getAttrAsDouble("width", 1.0);
        this.barHeight = reader.getAttrAsInt("height", 30);
        this.drawingText = reader.getAttrAsBoolean("draw", true);
        this.RCodeVersion = reader.getAttrAsInt("RCodeVersion", 7);
        this.RCodeErrorCorrect = reader.getAttrAsInt("RCodeErrorCorrect", 1);
        this.RcodeDrawPix = reader.getAttrAsInt("RcodeDrawPix",1);

    }

    /**
     * Type, width, height and draw are written only when they differ from their defaults, because
     * readXML restores those defaults. The three code settings are written whenever they fall in
     * range.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("BarcodeAttr");
         if (type != CODE39) {
            writer.attr("type", type);
        }
        if (barWidth != 1) {
            writer.attr("width", barWidth);
        }
        if (barHeight != 30) {
            writer.attr("height", barHeight);
        }
        if (!drawingText) {
            writer.attr("draw", drawingText);
        }
        if (RCodeVersion >= 0) {
            writer.attr("RCodeVersion", RCodeVersion);
        }
        if (RCodeErrorCorrect >= 0) {
            writer.attr("RCodeErrorCorrect", RCodeErrorCorrect);
        }
        // Only 1, 2 or 3 is written; for example 0 or 4 is left out, so reading the element back
        // gives 1.
        if (RcodeDrawPix > 0 && RcodeDrawPix < 4) {
            writer.attr("RcodeDrawPix",RcodeDrawPix);
        }
        writer.end();
    }

    public String toString() {
        return BarCodeUtils.getBarCodeTypeName(this.type);
    }

    public boolean equals(Object obj) {
        return obj instanceof BarcodeAttr
                && this.type == ((BarcodeAttr) obj).type
                && this.barHeight == ((BarcodeAttr) obj).barHeight
                && this.barWidth == ((BarcodeAttr) obj).barWidth
                && this.drawingText == ((BarcodeAttr) obj).drawingText
                && this.RCodeVersion == ((BarcodeAttr) obj).RCodeVersion
                && this.RCodeErrorCorrect == ((BarcodeAttr) obj).RCodeErrorCorrect
                && this.RcodeDrawPix == ((BarcodeAttr) obj).RcodeDrawPix;
    }

    /**
     * Object.clone copies the fields, and all of them are primitives, so the copy shares no state
     * with this instance.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
