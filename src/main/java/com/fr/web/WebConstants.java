/*
 * Holds a shared web constant; the private constructor blocks instantiation.
 */
package com.fr.web;

/**
 * 常用Constants
 *
 */
public class WebConstants {
	private WebConstants() {
		
	}
	
	public static final String PROCESS_ID  = "processid";
}
