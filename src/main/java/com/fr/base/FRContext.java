/*
 * Holds process-wide static state: the current Locale, a lazily created FRLogger and
 * DefaultValues, the current Env, and listeners told when that Env changes. Changing the Env
 * through setCurrentEnv notifies every listener in registration order and then drops the cached
 * DefaultValues, so the next getDefaultValues call builds a fresh one.
 */
package com.fr.base;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.dav.Env;
import com.fr.log.FRLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class FRContext {
	private static Locale locale;
	private static FRLogger logger = null;
	private static DefaultValues defaultValues = null;
    private static Env env = null;
   
	private static List EnvChangeListener_List = new ArrayList();

	static {
            // CHINA is kept unless the locale bundle's language key says zh or en; a missing
            // bundle or key throws and is ignored, leaving CHINA.
            locale = Locale.CHINA;
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(
                        "com/fr/base/core/locale", Locale.getDefault());

                String language = bundle.getString("language");
                if (ComparatorUtils.equals(language, "zh")) {
                    locale = Locale.CHINA;
                } else if (ComparatorUtils.equals(language, "en")) {
                    locale = Locale.US;
                }
            } catch (Exception e) {
            }
        }
    
	private FRContext() {
	}

	/************************************************** FRContext *******************************************************/
	/**
	 * get the Locale
	 * @return the locale.
	 */
	public static Locale getLocale() {
        return locale;
    }

	/**
	 * set the locale
	 * @param aLocale
	 */
	public static void setLocale(Locale aLocale) {
            // A null locale is ignored and the current one kept.
            if (aLocale == null) {
                return;
            }
            locale = aLocale;
        }

	/**
	 * set the language
	 * @param lan
	 */
	public static void setLanguage(int lan) {
        switch (lan) {
        case Constants.LANGUAGE_Simplified_Chinese:
            locale = Locale.CHINA;
            break;
        case Constants.LANGUAGE_ENGLISH:
            locale = Locale.US;
            break;
        case Constants.LANGUAGE_JAPANESE:
            locale = Locale.JAPAN;
            break;
        case Constants.LANGUAGE_Traditional_Chinese:
            locale = Locale.TAIWAN;
            break;
        // Unknown codes, including LANGUAGE_NULL, fall back: a bundle language of en gives US,
        // otherwise a user.language system property of en gives Locale.ENGLISH, and anything else
        // gives CHINA.
        default:
            // keep.
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(
                        "com/fr/base/core/locale", Locale.getDefault());
                boolean ret = ComparatorUtils.equals(bundle
                        .getString("language"), "en");
                if (ret) {
                    locale = Locale.US;
                    break;
                }
            } catch (Exception e) {
            }

            if (System.getProperty("user.language").equals("en")) {
                locale = Locale.ENGLISH;
            } else {
                locale = Locale.CHINA;
            }
            break;
        }
    }

	/**
	 * get the logger
	 * @return the logger.
	 */
	public static FRLogger getLogger() {
        // Created on first use and then reused for every later call.
        if (logger == null) {
            logger = new FRLogger();
        }
        return logger;
    }

	/**
	 * Gets the defaultVaules.
	 * @return the defaultValues.
	 */
	public static DefaultValues getDefaultValues() {
		if (defaultValues == null) {
			defaultValues = new DefaultValues();
		}
		return defaultValues;
	}
	
	public static void setDefaultValues(DefaultValues tmpDefaultValues){
		defaultValues = tmpDefaultValues;
	}

    public static InputStream getResourceStream(String path) {
            Env currentDAVEnv = getCurrentEnv();
            // Without a current Env, or when reading throws, null is returned; a load is logged
            // only when a stream was actually found.
            if (currentDAVEnv != null) {
                try {
                    InputStream inputStream = currentDAVEnv.readResource(path);
                    if (inputStream != null) {
                        FRContext.getLogger().info(Inter.getLocText("Load_Resource_File") + ":" + "\"" + path + "\".");
                    }
                    return inputStream;
                } catch (Exception ignore) {
                    return null;
                }
            }
            return null;
    }
	public static Env getCurrentEnv() {
		return env;
	}

	public static void setCurrentEnv(Env davEnv) {
		// The new Env is set before the listeners run, so a listener calling getCurrentEnv sees
		// it; defaultValues is cleared only afterwards, so a listener calling getDefaultValues
		// still gets the previous instance.
		env = davEnv;      
        for(int i =0;i<EnvChangeListener_List.size();i++){
            EnvChangedListener nextListener =(EnvChangedListener)EnvChangeListener_List.get(i);
            nextListener.envChanged();
        }
		defaultValues = null;
	}

	public interface EnvChangedListener{
		/**
		 * env changed
		 */
		public void envChanged();
	}

	/**
	 * add a listner , when env is changed
	 * @param listener
	 */
	public static void addEnvChangedListener(
			FRContext.EnvChangedListener listener) {
		// There is no duplicate check, so a listener added twice is notified twice per Env change.
		EnvChangeListener_List.add(listener);
	}
}
