package com.fr.data.core.db.dialect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * java.sql.Types 的类型值与类型名之间的对照, 方言没有专门写法的类型用类型名建表.
 */
public class TypeUtils {
	private static Map typeNameMap = new HashMap();

	static {
		Field[] fields = Types.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == int.class) {
				try {
					typeNameMap.put(new Integer(fields[i].getInt(null)), fields[i].getName());
				} catch (IllegalAccessException e) {
					// Types 的字段都是public的
				}
			}
		}
	}

	private TypeUtils() {
	}

	/**
	 * 类型的名字, 如 Types.VARCHAR 为 "VARCHAR"; 未知的类型为 "OTHER"
	 */
	public static String getTypeName(int type) {
		String name = (String) typeNameMap.get(new Integer(type));
		return name == null ? "OTHER" : name;
	}
}
