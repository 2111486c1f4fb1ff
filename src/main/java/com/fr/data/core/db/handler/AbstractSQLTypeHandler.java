/*
 * Shared base for SQL type handlers. It sends string and number values through a subclass parser
 * when binding, and maps SQL NULL to Primitive.NULL when reading, optionally converting values to
 * Integer.
 */
package com.fr.data.core.db.handler;

import com.fr.script.Primitive;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractSQLTypeHandler implements SQLTypeHandler{

	public AbstractSQLTypeHandler() {
	}
	
	// 在发送PreparedStatement之前统一检查必要类型，实现类以实际格式设置值
	// 只处理字符串和数字，其他类型的值不设置
	public void checkIsString(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
	    // Values other than strings and numbers are not set here at all. A Number such as 5
	    // becomes "5" before parsing.
	    if (object instanceof String || object instanceof Number) {
	    	// 把Number变成String类型，统一按字符串解析
	        if (object instanceof Number) {
	            object = object.toString();
	        }
	        
	        try {
	            parseString(pstmt, index, (String)object);
	        } catch (Exception e) {
	        	// On a parse failure the parameter is first set to NULL. An empty string stops
	        	// there, while any other text raises SQLException with the parse message.
	        	pstmt.setNull(index, sqlType);// 解析失败时设为空
	            if(!"".equals(object)){
	            	//throw sql
	        		throw new SQLException(e.getMessage());
	            }
	        }
	    } 
	}
	
	protected abstract void parseString(PreparedStatement pstmt, int index, String value) throws Exception;

	public Object dealNull4BasicType(ResultSet rs, int columnIndex) throws SQLException {
		Object object = rs.getObject(columnIndex);
		if (object == null) {
			return Primitive.NULL;
		}
		
		return object;
	}
	
	public Object getIntegerValue(ResultSet rs, int columnIndex) throws SQLException {
		Object object = dealNull4BasicType(rs, columnIndex);
		if (object == Primitive.NULL) {
			return Primitive.NULL;
		}
		 // For example, "12" becomes Integer 12, while "12.5" or a value beyond int range fails to
		 // parse, and the original object is returned unchanged.
		 try {
            //能转换为Integer时转换，否则保留原值
           object = new Integer(object.toString());
        } catch (NumberFormatException ex1) {
        }
		return object;
	}
}
