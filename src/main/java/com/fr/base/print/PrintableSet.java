package com.fr.base.print;

import java.awt.print.Printable;

/**
 * A set of pages to print, numbered from 0.
 */
public abstract class PrintableSet {

	/**
	 * The number of pages.
	 */
	public abstract int size();

	/**
	 * The page to print at the index.
	 */
	public abstract Printable getPrintable(int index);
}
