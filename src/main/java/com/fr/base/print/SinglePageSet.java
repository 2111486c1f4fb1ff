package com.fr.base.print;

import java.awt.print.Printable;

/**
 * A set of pages to print made of an array of single pages.
 */
public class SinglePageSet extends PrintableSet {

	private Printable[] pages;

	public SinglePageSet(Printable[] pages) {
		this.pages = pages == null ? new Printable[0] : pages;
	}

	public int size() {
		return pages.length;
	}

	public Printable getPrintable(int index) {
		return pages[index];
	}
}
