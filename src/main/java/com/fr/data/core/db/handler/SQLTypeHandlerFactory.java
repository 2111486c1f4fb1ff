package com.fr.data.core.db.handler;

/**
 * 按SQL类型给出类型处理类.
 */
public interface SQLTypeHandlerFactory {
	/**
	 * 把类型和处理类联系起来
	 */
	public void register(int sqlType, SQLTypeHandler handler);

	/**
	 * 返回类型对应的处理类, 未注册的类型返回处理未知类型的处理类
	 */
	public SQLTypeHandler getTypeHandler(Integer sqlType);
}
