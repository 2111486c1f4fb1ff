package com.fr.base;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * The resolution of the screen in dots per inch; 96 when there is no screen.
 */
public class ScreenResolution {

	private static int screenResolution = -1;

	private ScreenResolution() {
	}

	public static synchronized int getScreenResolution() {
		if (screenResolution == -1) {
			if (GraphicsEnvironment.isHeadless()) {
				screenResolution = Constants.DEFAULT_WEBWRITE_AND_SCREEN_RESOLUTION;
			} else {
				try {
					screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
				} catch (Exception e) {
					screenResolution = Constants.DEFAULT_WEBWRITE_AND_SCREEN_RESOLUTION;
				}
			}
		}
		return screenResolution;
	}
}
