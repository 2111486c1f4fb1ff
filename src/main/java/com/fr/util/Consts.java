/*
 * Supplies product identity constants read from a build.properties classpath resource, with
 * defaults in the code as fallback. It also derives version strings and provides a per-user
 * working directory. Static fields are initialised in textual order, so the derived constants must
 * stay below the attributes they join.
 */
package com.fr.util;

import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Properties;

public class Consts {

	private static Properties prop = null;

	/**
	 * 产品名称
	 */
	public static final String APP_NAME = loadAttribute("APP_NAME", "FineReport"); //$NON-NLS-1$

	/**
	 * 主版本号
	 */
	public static final String Main_Version = loadAttribute("Main_Version", "7"); //$NON-NLS-1$

	/**
	 * 次版本号
	 */
	public static final String Minor_Version = loadAttribute("Minor_Version", "0"); //$NON-NLS-1$

	/**
	 * 修订版本号
	 */
	public static final String Revision_Version = loadAttribute("Revision_Version", "0"); //$NON-NLS-1$

	/**
	 * web应用名称
	 */
	public static String WEB_APP_NAME = null;

	/**
	 * 起始年份
	 */
	public static final String BORN = loadAttribute("BORN", "2001"); //$NON-NLS-1$

	/**
	 * 公司名称
	 */
	public static final String COMPANY_NAME = loadAttribute("COMPANY_NAME", "Example Corp."); //$NON-NLS-1$

	/**
	 * 网站地址
	 */
	public static final String WEBSITE_URL = loadAttribute("WEBSITE_URL", "http://www.vendor.example"); //$NON-NLS-1$

	/**
	 * 技术支持邮箱
	 */
	public static final String SUPPORT_EMAIL = loadAttribute("SUPPORT_EMAIL", "support@vendor.example"); //$NON-NLS-1$


	/**
	 * With the defaults this gives "7.0", and RELEASE_VERSION gives "7.0.0".
	 */
	public static final String VERSION = BaseCoreUtils.join(new String[]{Main_Version, ".", Minor_Version}); //$NON-NLS-1$

	public static final String PRODUCT_NAME = BaseCoreUtils.join(new String[]{APP_NAME, " ", VERSION}); //$NON-NLS-1$

	public static final String RELEASE_VERSION = BaseCoreUtils.join(new String[]{Main_Version, ".", Minor_Version, ".",
			Revision_Version});

	/**
	 * The current year is read once, when the class is loaded.
	 */
	public static final String HISTORY =
			BORN + "-" + Calendar.getInstance().get(Calendar.YEAR); //$NON-NLS-1$

	private Consts() {

	}

	/**
	 * 加载属性
	 * 
	 * @param key
	 *            属性名
	 * @param defaultAttr
	 *            默认值
	 * @return build.properties文件中属性
	 */
	private static String loadAttribute(String key, String defaultAttr) {
		String attr = defaultAttr;
		// The properties are loaded on the first call and reused by every later key. If the
		// resource is absent or unreadable, the exception is swallowed and every key falls back to
		// its default.
		if (prop == null) {
			prop = new Properties();
			try {
				prop.load(classForName("com.fr.util.Consts").getResourceAsStream("/"
						+ "com/fr/util/build.properties"));//$NON-NLS-1$
			} catch (Exception e) {
				// ignore the exception
			}
		}
		String value = prop.getProperty(key);
		// An empty value in the file counts as missing, so the default is kept.
		if (!StringUtils.isEmpty(value)) {
			attr = value;
		}
		return attr;
	}

	/**
	 * 提供跨平台获取环境中的工作路径
	 * 
	 * @return 工作路径
	 */
	public static String getEnvHome() {
		String home = System.getProperty("user.home"); //$NON-NLS-1$
		if (home == null) {
			// user.home 未设置时改用 userHome
			home = System.getProperty("userHome"); //$NON-NLS-1$
		}
		// The directory name is "." followed by the app name and the main and minor versions with
		// no separator, so versions 7 and 0 give the suffix "70".
		File fhome = new File(home + File.separator + "." + Consts.APP_NAME //$NON-NLS-1$
				+ Consts.Main_Version + Consts.Minor_Version);
		if (!fhome.exists()) {
			Utils.mkdirs(fhome);
		}
		return fhome.getAbsolutePath();
	}

	// 按名称加载类
    static Class classForName(String name)
    {
    	// The checked ClassNotFoundException is rethrown as a NoClassDefFoundError with the
    	// original as its cause.
    	try { return Class.forName(name); }
    	catch (ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); }
    }

}
