package com.fr.base.core;

/**
 * A range of indexes (rows, columns or pages): from and to.
 */
public class FT implements Cloneable {

	public int from;
	public int to;

	public FT(int from, int to) {
		this.from = from;
		this.to = to;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public boolean equals(Object obj) {
		return obj instanceof FT && ((FT) obj).from == this.from && ((FT) obj).to == this.to;
	}

	public int hashCode() {
		return from * 31 + to;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toString() {
		return "[" + from + ", " + to + "]";
	}
}
