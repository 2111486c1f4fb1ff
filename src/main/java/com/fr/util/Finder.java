package com.fr.util;

import com.fr.base.FRContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 在目录下查找类和文件.
 */
public class Finder {

	private Finder() {

	}

	/**
	 * 返回目录下的类(.java)文件代表的所有Class对象
	 * 
	 * @param directory
	 *            文件目录
	 * @return Class[] 类数组
	 */
	public static Class[] findClassesUnderDir(File directory) {
		return findClassesMatchedUnderDir(directory, classForName("java.lang.Object")); //$NON-NLS-1$
	}

	/**
	 * 返回创建目录下并且所创建的类满足类型要求的所有(.java)文件代表的Class对象
	 * 
	 * @param directory
	 *            目录
	 * @param cla
	 *            类型
	 * @return Class[] 返回类型
	 */
	public static Class[] findClassesMatchedUnderDir(File directory, Class cla) {
		return findClassesMatchedUnderDir(directory, "", cla); //$NON-NLS-1$
	}

	/**
	 * 返回创建目录下并且所创建的类满足类型要求的所有(.java)文件代表的Class对象
	 * 
	 * @param directory
	 *            目录
	 * @param packageName
	 *            包名
	 * @param aim
	 *            范围
	 * @return Class[] 类数组
	 */
	public static Class[] findClassesMatchedUnderDir(File directory, String packageName, Class aim) {
		File[] files = findJavaFilesUnderDirectory(directory);
		List su = new ArrayList();
		// The class name is the file path relative to directory. start skips the separator unless
		// the path already ends with one. e.g. directory /src and file /src/com/a/B.java give
		// "com.a.B".
		String p = directory.getAbsolutePath();
		int start = p.length();
		if (!p.endsWith("\\") && !p.endsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
			start++;
		}
		for (int i = 0; i < files.length; i++) {
			String cname = files[i].getAbsolutePath();
			cname = cname.substring(start, cname.length() - ".java".length()).replaceAll("[\\/\\\\]", "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Class ccc;
			try {
				// packageName is prepended as given, so a non-empty one must end with '.'. Classes
				// this loader cannot find are logged and skipped.
				ccc = Class.forName(packageName + cname);
				if (Utils.classInstanceOf(ccc, aim)) {
					su.add(ccc);
				}
			} catch (ClassNotFoundException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}

		}

		return (Class[]) su.toArray(new Class[su.size()]);
	}

	////////////////////////////////////////////
	// File
	////////////////////////////////////////////

	/**
	 * 返回目录下的所有Java文件.
	 */
	protected static File[] findJavaFilesUnderDirectory(File directory) {
		return findFilesUnderDirectory(directory, "java"); //$NON-NLS-1$
	}

	/**
	 * 查找目录下指定后缀的文件
	 * 
	 * @param directory
	 *            目录
	 * @param fileobject
	 *            文件后缀，比如java
	 * @return File[] 返回文件
	 */
	public static File[] findFilesUnderDirectory(File directory, String fileobject) {
		// Recurses depth-first. A plain file passed in is returned alone if its suffix matches,
		// otherwise nothing is returned.
		if (directory.isDirectory()) {
			List files = new ArrayList();
			File[] fs = directory.listFiles();
			for (int i = 0; i < fs.length; i++) {
				files.addAll(Arrays.asList(findFilesUnderDirectory(fs[i], fileobject)));
			}
			return (File[]) files.toArray(new File[files.size()]);
		} else {
			if (isSuffixMatched(directory, fileobject)) {
				return new File[]{directory};
			} else {
				return new File[0];
			}
		}
	}

	/**
	 * 文件是否匹配
	 * 
	 * @param f
	 *            对象
	 * @param fo
	 *            后缀
	 * @return boolean 是否
	 */
	protected static boolean isSuffixMatched(File f, String fo) {
		// The match is case-insensitive and requires the dot: "java" matches "B.JAVA" but not
		// "Bjava".
		return f.isFile() && f.getName().toUpperCase().endsWith("." + fo.toUpperCase()); //$NON-NLS-1$
	}

	// 按名称加载类
	static Class classForName(String name)
	{
		// Rethrown as an unchecked error with the cause kept, so it can be called inside an
		// expression.
		try { return Class.forName(name); }
		catch (ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); }
	}

}
