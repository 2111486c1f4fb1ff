package com.fr.base;

/**
 * A report that can shrink its cells to fit their contents after values are changed.
 */
public interface ShrinkFitable {

	/**
	 * Shrinks the cells to fit their contents.
	 */
	public void shrinkTOFit();
}
