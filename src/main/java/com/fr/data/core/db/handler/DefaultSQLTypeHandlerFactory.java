/*
 * Maps java.sql.Types codes to SQLTypeHandler instances through one shared instance, built eagerly
 * with the default mappings. Lookups fall back to a single UnknownTypeHandler for any unregistered
 * code. register replaces whatever handler a code had before, so later registrations override the
 * defaults for every user of getInstance.
 */
package com.fr.data.core.db.handler;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class DefaultSQLTypeHandlerFactory implements SQLTypeHandlerFactory {
		/**
		 * Keys are boxed Integer type codes, and values are handlers, several of which are
		 * separate instances of the same class.
		 */
		private Map handlerMap = new HashMap();
	    private final SQLTypeHandler unknownTypeHandler = new UnknownTypeHandler();

		private static DefaultSQLTypeHandlerFactory sqlTypeHandlerFactory = new DefaultSQLTypeHandlerFactory();

		private DefaultSQLTypeHandlerFactory(){
			register(Types.ARRAY,new ArrayTypeHandler());
			register(Types.BIGINT, new LongTypeHandler());
			register(Types.BINARY, new BlobTypeHandler());
			register(Types.BLOB, new BlobTypeHandler());
			register(Types.BIT, new BooleanTypeHandler()); // 默认把这种类型的处理放在BooleanTypeHandler中
			register(Types.BOOLEAN, new BooleanTypeHandler());
			register(Types.CHAR, new StringTypeHandler());
			register(Types.CLOB, new ClobTypeHandler());
			register(Types.DATALINK, new URLTypeHandler());
			register(Types.DATE, new DateTypeHandler());
			register(Types.DECIMAL, new BigDecimalTypeHandler());
			register(Types.DOUBLE, new DoubleTypeHandler());
			register(Types.DISTINCT, new ObjectTypeHandler());
			register(Types.FLOAT, new FloatTypeHandler());
			register(Types.INTEGER, new IntegerTypeHandler());
			register(Types.JAVA_OBJECT, new ObjectTypeHandler());
			register(Types.LONGVARBINARY, new BlobTypeHandler());
			register(Types.LONGVARCHAR, new ClobTypeHandler());
			// NUMERIC shares the integer handler, so a value read for it becomes Integer when its
			// text parses as one and otherwise keeps the driver's object.
			register(Types.NUMERIC, new IntegerTypeHandler());
			register(Types.REAL, new FloatTypeHandler());
			register(Types.REF, new RefTypeHandler());
			register(Types.SMALLINT, new ShortTypeHandler());
			register(Types.STRUCT, new ObjectTypeHandler());
			register(Types.TIME, new TimeTypeHandler());
			register(Types.TIMESTAMP, new DBTimestampTypeHandler());
			register(Types.TINYINT, new ByteTypeHandler());
			register(Types.VARBINARY, new StringTypeHandler());
			register(Types.VARCHAR, new StringTypeHandler());
			register(Types.OTHER, new ClobTypeHandler());
		}

		public static DefaultSQLTypeHandlerFactory getInstance(){
			return sqlTypeHandlerFactory;
		}

		/**
		 * 将类型和处理类型数据的类联系起来。
		 * @param sqlType：对应的类型值
		 * @param handler：处理的接口
		 */
		public void register(int sqlType, SQLTypeHandler handler) {
			handlerMap.put(new Integer(sqlType), handler);
		}

		/**
		 * 根据对应的类型得到相应的处理类
		 * @param sqlType  对应的类型值
		 * @return typeHandler 相应类型的处理类
		 */
		public SQLTypeHandler getTypeHandler(Integer sqlType){
			// A null or unregistered code yields the unknown-type handler, so the result is never
			// null.
			if(handlerMap.get(sqlType) == null){
				return unknownTypeHandler;
			}
			return  (SQLTypeHandler)handlerMap.get(sqlType);
		}

	}
