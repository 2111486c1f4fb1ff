package com.fr.data.dao;

/**
 * DAO的工具方法.
 */
public class DAOUtils {
	private DAOUtils() {
	}

	/**
	 * 不含包路径的类名, 如 com.x.Foo 为 Foo, 内部类 com.x.A$B 为 B
	 */
	public static String getClassNameWithOutPath(Class clazz) {
		if (clazz == null) {
			return null;
		}
		String name = clazz.getName();
		int index = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
		return index < 0 ? name : name.substring(index + 1);
	}
}
