/*
 * Binds any value as its string form from Utils.objectToString and reads columns back with
 * getString, so every SQL type mapped to it comes back as text.
 */
package com.fr.data.core.db.handler;

import com.fr.util.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class StringTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		pstmt.setString(index, Utils.objectToString(object));
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		if(sqlType == Types.CHAR){
			rs.getString(columnIndex);	//这里其实是转化了一次，但是由于不是特别确定到底是什么原因，暂时不作修改
		}
		return rs.getString(columnIndex);
	}

}
