package com.fr.base;

import com.fr.base.unit.INCH;
import com.fr.base.unit.MM;
import com.fr.base.unit.UNIT;

import java.io.Serializable;

/**
 * The size of a paper: a width and a height. Two sizes are equal when their lengths are.
 */
public class PaperSize implements Serializable, Cloneable {

	public static final PaperSize PAPERSIZE_LETTER = new PaperSize(new INCH(8.5f), new INCH(11f));
	public static final PaperSize PAPERSIZE_HALFLETTER = new PaperSize(new INCH(5.5f), new INCH(8.5f));
	public static final PaperSize PAPERSIZE_TABLOID = new PaperSize(new INCH(11f), new INCH(17f));
	public static final PaperSize PAPERSIZE_LEDGER = new PaperSize(new INCH(17f), new INCH(11f));
	public static final PaperSize PAPERSIZE_LEGAL = new PaperSize(new INCH(8.5f), new INCH(14f));
	public static final PaperSize PAPERSIZE_NOTE = new PaperSize(new INCH(8.5f), new INCH(11f));
	public static final PaperSize PAPERSIZE_A3 = new PaperSize(new MM(297f), new MM(420f));
	public static final PaperSize PAPERSIZE_A4 = new PaperSize(new MM(210f), new MM(297f));
	public static final PaperSize PAPERSIZE_A5 = new PaperSize(new MM(148f), new MM(210f));
	public static final PaperSize PAPERSIZE_A6 = new PaperSize(new MM(105f), new MM(148f));
	public static final PaperSize PAPERSIZE_B4 = new PaperSize(new MM(257f), new MM(364f));
	public static final PaperSize PAPERSIZE_B5_JIS = new PaperSize(new MM(182f), new MM(257f));

	private UNIT width;
	private UNIT height;

	/**
	 * An A4 paper, 210 by 297 millimetres.
	 */
	public PaperSize() {
		this(new MM(210f), new MM(297f));
	}

	public PaperSize(UNIT width, UNIT height) {
		this.width = width;
		this.height = height;
	}

	public UNIT getWidth() {
		return width;
	}

	public void setWidth(UNIT width) {
		this.width = width;
	}

	public UNIT getHeight() {
		return height;
	}

	public void setHeight(UNIT height) {
		this.height = height;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof PaperSize)) {
			return false;
		}
		PaperSize ps = (PaperSize) obj;
		return ps.width != null && ps.height != null && this.width != null && this.height != null
				&& ps.width.toFU() == this.width.toFU() && ps.height.toFU() == this.height.toFU();
	}

	public int hashCode() {
		return (int) ((width == null ? 0 : width.toFU()) * 31 + (height == null ? 0 : height.toFU()));
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toString() {
		return "PaperSize[width=" + width + ",height=" + height + "]";
	}
}
