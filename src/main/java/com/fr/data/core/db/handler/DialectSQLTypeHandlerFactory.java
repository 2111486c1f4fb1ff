package com.fr.data.core.db.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 某个方言自己的类型处理类, 没有注册的类型交给DefaultSQLTypeHandlerFactory.
 */
public class DialectSQLTypeHandlerFactory implements SQLTypeHandlerFactory {
	private Map handlerMap = new HashMap();

	public DialectSQLTypeHandlerFactory() {
	}

	public void register(int sqlType, SQLTypeHandler handler) {
		handlerMap.put(new Integer(sqlType), handler);
	}

	public SQLTypeHandler getTypeHandler(Integer sqlType) {
		SQLTypeHandler handler = (SQLTypeHandler) handlerMap.get(sqlType);
		if (handler == null) {
			return DefaultSQLTypeHandlerFactory.getInstance().getTypeHandler(sqlType);
		}
		return handler;
	}
}
