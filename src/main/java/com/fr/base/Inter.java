/*
 * Loads the fr resource bundle for FRContext's locale when the class is first used, reloads it
 * through this class's loader, and looks up UI strings by key. If that reload fails, the error is
 * logged and a bundle is installed that answers every key with the key itself.
 */
package com.fr.base;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  负责界面字符串的国际化
 */
public class Inter {

	// ResourceBundle都在此初始化
    private static ResourceBundle resourceBundle;

    static {
        // 载入默认的i18n property文件 (fr_xx.property)
        Locale locale = FRContext.getLocale();
        resourceBundle = ResourceBundle
                .getBundle("com/fr/base/locale/fr", locale);
        // 使用Inter的类加载器重新载入i18n property文件 (fr_xx.property)
        try {
            resourceBundle = ResourceBundle.getBundle("com/fr/base/locale/fr",
                                                  locale, Inter.class
                            .getClassLoader());
        } catch (Throwable t) {
            FRContext.getLogger().error(t.getMessage(), t);
            // 读取失败时直接返回key
            resourceBundle = new ResourceBundle() {
				// Each lookup returns the key, so getLocText shows the raw key text.
				protected Object handleGetObject(String key) {
					return key;
				}
					@SuppressWarnings("unchecked")
					public Enumeration getKeys() {
						return new Enumeration() {
							public boolean hasMoreElements() {
								return false;
							}

							public Object nextElement() {
								return null;
							}};
					}
            };
        }
    }

    /**
     * 返回相应的的国际化字符串
     * @param text  字符串
     * @return 字符串
     */
    public static String getLocText(String text) {
        // With a loaded bundle, a missing key makes getString throw MissingResourceException.
        return resourceBundle.getString(text);
    }



}
