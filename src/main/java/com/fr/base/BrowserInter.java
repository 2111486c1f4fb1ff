package com.fr.base;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the interface in the language of a browser (the locale of its request), from the
 * same property files as Inter. A text the files do not hold is its key.
 */
public class BrowserInter {

	private static final String BUNDLE_NAME = "com/fr/base/locale/fr";

	// the bundle of each locale asked for; a locale without files maps to null
	private static final Map BUNDLES = new HashMap();

	private BrowserInter() {
	}

	public static String getLocText(String key, Locale locale) {
		ResourceBundle bundle = getBundle(locale == null ? FRContext.getLocale() : locale);
		if (bundle == null || key == null) {
			return key;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	private static ResourceBundle getBundle(Locale locale) {
		synchronized (BUNDLES) {
			if (!BUNDLES.containsKey(locale)) {
				ResourceBundle bundle = null;
				try {
					bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale, BrowserInter.class.getClassLoader());
				} catch (MissingResourceException e) {
					// no property files for the locale: the texts are their keys
				}
				BUNDLES.put(locale, bundle);
			}
			return (ResourceBundle) BUNDLES.get(locale);
		}
	}
}
