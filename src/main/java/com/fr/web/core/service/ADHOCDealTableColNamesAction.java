/*
 * Lists the column names of a database table on a chosen data connection. It resolves the named
 * connection from DatasourceManager and opens a JDBC connection only to learn the dialect, so the
 * table name is quoted correctly. It then runs "select * from" that table through DBTableData and
 * reads the column names from the resulting data model. The JDBC connection is handed to
 * DBUtils.closeConnection in finally, whether the query succeeds or fails.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.DBTableData;
import com.fr.script.Calculator;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 选择数据库，获取工作表后，再取得表的字段名
 */
public class ADHOCDealTableColNamesAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "ac_tablecol_name";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		JSONArray jsonArray = new JSONArray();
		
		String datalink = WebUtils.getHTTPRequestParameter(req, "datalink"); // 数据连接名字
		String tablename = WebUtils.getHTTPRequestParameter(req, "tablename");
 
		Connection conn = null;
		// If either parameter is empty, nothing is queried and the response is the encoded empty
		// array.
		if (StringUtils.isNotEmpty(datalink) && StringUtils.isNotEmpty(tablename)) {
			try {
				//通过方言生成表名，兼容各个数据库
				Table table = new Table(tablename);
				com.fr.data.impl.Connection dbcon = DatasourceManager.getInstance().getConnection(datalink);
				conn = dbcon.createConnection();
				Dialect dialect = DialectFactory.generateDialect(conn);
				
				// The dialect renders the table name in the quoting style of the connected
				// database, so names that need quotes still form valid SQL.
				String quote = dialect.table2SQL(table);
				String queryString = new StringBuffer().append("select * from ").append(quote).toString();
				DBTableData dbTableData = new DBTableData(dbcon, queryString);
				DataModel dm = dbTableData.createDataModel(Calculator.createCalculator());
				int colCount = dm.getColumnCount();
				for(int i = 0; i < colCount; i++){
					JSONObject jo = new JSONObject();
					String colName = dm.getColumnName(i);
					// Example: column index 0 named "ID" yields text "1、ID" with value 0, so the
					// label is 1-based while the value stays the 0-based column index.
					jo.put("text",new StringBuffer().append(i + 1).append("、").append(colName).toString());
					jo.put("value", i);
					jsonArray.put(jo);
				}
				dm.release();
			} catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
			} finally {
				DBUtils.closeConnection(conn);
			}
		} 
		WebUtils.printString(res, CodeUtils.jsonEncode(jsonArray));
	}

}
