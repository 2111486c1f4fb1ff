package com.fr.base.core;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * A width and a height in double precision.
 */
public class DoubleDimension2D extends Dimension2D implements Serializable {

	private double width;
	private double height;

	public DoubleDimension2D(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public boolean equals(Object obj) {
		return obj instanceof DoubleDimension2D && ((DoubleDimension2D) obj).width == this.width
				&& ((DoubleDimension2D) obj).height == this.height;
	}

	public int hashCode() {
		long bits = Double.doubleToLongBits(width) * 31 + Double.doubleToLongBits(height);
		return (int) (bits ^ (bits >>> 32));
	}

	public String toString() {
		return getClass().getName() + "[width=" + width + ",height=" + height + "]";
	}
}
