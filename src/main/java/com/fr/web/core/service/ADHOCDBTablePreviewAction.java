/*
 * Handles the ac_dbtable_preivew request. After the platform privilege check, it builds a flexgrid
 * JSON preview from a named data connection and writes it to the response. The rows come either
 * from the query parameter, decrypted first, or, when no query is given, from a select * over the
 * table named in tablename, quoted by the connection's SQL dialect. Any failure becomes an error
 * grid holding an HTML-encoded message, and the exception is logged.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.Decrypt;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.DBTableData;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.util.Utils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 查询数据库，获取工作表
 */
public class ADHOCDBTablePreviewAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "ac_dbtable_preivew";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// Only the system manager previews a connection's tables and queries, as in the platform (fr_pm).
		PrivilegeVote vote = PlatformService.access(req);
		vote.action(req, res);
		if (!vote.isPermitted()) {
			return;
		}
		String datalink = WebUtils.getHTTPRequestParameter(req, "datalink"); // 数据连接名字
		String tablename = WebUtils.getHTTPRequestParameter(req, "tablename");
		String queryString = WebUtils.getHTTPRequestParameter(req, "query"); // 查询语句
		if (StringUtils.isNotEmpty(queryString)) {
			queryString = Decrypt.decrypt(queryString, "neilsx");
		} 
		
		PrintWriter pw = WebUtils.createPrintWriter(res);
		// Nothing is written unless a connection name is present along with either a table name or
		// a query; the writer is still flushed and closed.
		if (StringUtils.isNotEmpty(datalink) && (StringUtils.isNotEmpty(tablename) || StringUtils.isNotEmpty(queryString))) {
			Connection conn = null;
			try {
				com.fr.data.impl.Connection dbcon = DatasourceManager.getInstance().getConnection(datalink);
				
				// A query takes precedence, so the table name is used only when the decrypted
				// query is empty.
				if(StringUtils.isEmpty(queryString)) {//TableName
					//通过方言生成表名，兼容各个数据库
					Table table = new Table(tablename);
					// This JDBC connection is opened only to pick the dialect and is what the
					// finally block closes; on the query path it stays null.
					conn = dbcon.createConnection();
					Dialect dialect = DialectFactory.generateDialect(conn);
					String quote = dialect.table2SQL(table);
					// For a table orders, this gives select * from followed by the dialect's
					// quoted form of orders.
					queryString = new StringBuffer().append("select * from ").append(quote).toString();
					
				} 

				DBTableData dbTableData = new DBTableData(dbcon, queryString);
				JSONObject jo = Utils.tableDataToFlexgridObject4WebPreview(dbTableData, 100);
				pw.write(jo.toString());
			} catch (Exception e) {
				JSONObject jo = new JSONObject();
				jo.put("colModel", Utils.getFlexgridPreviewErrorTitle());
				// The exception message is HTML-encoded before it is placed into the table markup.
				jo.put("content", new StringBuffer().append("<table><tr><td>can't find tabledata:").append(CodeUtils.htmlEncode(e.getMessage())).append("<td></tr></table>").toString());
				pw.write(jo.toString());
                FRContext.getLogger().error(e.getMessage(), e);
			} finally {
				DBUtils.closeConnection(conn);
			}
		}
		pw.flush();
		pw.close();
	}
}
