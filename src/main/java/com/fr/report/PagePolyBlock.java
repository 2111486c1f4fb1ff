/*
 * Declares no members of its own beyond those inherited from ResultBlock.
 */
package com.fr.report;

public interface PagePolyBlock extends ResultBlock{
	
}
