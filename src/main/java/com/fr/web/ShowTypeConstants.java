package com.fr.web;

/**
 * Defines the display type of HTML report.
 * 
 */
public class ShowTypeConstants {
	private ShowTypeConstants() {
		
	}
	
	/**
	 * write
	 */
    public static final int WRITE = 0;
    
    /**
     * page
     */
    public static final int PAGE = 1;
    
    /**
     * view
     */
    public static final int VIEW = 2;
}
