/*
 * Defines the abstract environment that report tooling works through: file and template storage
 * addressed by slash-separated environment paths, named bean and resource streams, database
 * metadata lookups over a supplied connection, table-data parameter discovery and preview, and
 * sign-in and sign-out. Implementations are also read from and written to XML and can be cloned.
 * Every operation except getUser is abstract, so behaviour such as where files live or whether
 * missing files yield null belongs to each subclass.
 */
package com.fr.base.dav;

import com.fr.base.Parameter;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.data.TableData;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.Connection;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.storeproc.StoreProcedureParameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Most operations declare a bare Exception, so callers must be ready for any checked failure from
 * storage or database access.
 */
public abstract class Env implements XMLReadable, XMLWriter, Cloneable {
	public abstract String getPath();

	public abstract String getWebReportPath();

	public abstract boolean isTemplateExist(String templateName)
			throws Exception;

	public abstract InputStream readBean(String beanName, String operator)
			throws Exception;

	public abstract OutputStream writeBean(String beanName, String operator)
			throws Exception;

	public abstract void closeTemplate(String reportPath) throws Exception;

	public abstract boolean createFolder(String filePath) throws Exception;

	public abstract boolean createFile(String filePath) throws Exception;

	public abstract boolean fileExists(String envPath) throws Exception;

	public abstract InputStream readResource(String resourceName)
			throws Exception;

	public abstract boolean writeResource(XMLFileManager resourceName)
			throws Exception;

	public abstract FileNode[] listFile(String envPath) throws Exception;

	public abstract FileNode[] listFile(String envPath, boolean includeRootDir)
			throws Exception;

	public abstract FileNode[] listCpt(String envPath) throws Exception;

	public abstract boolean testConnection(Connection conn) throws Exception;

	public abstract String[] getTableSchema(Connection conn) throws Exception;

	
	public abstract TableProcedure[] getTableProcedure(Connection conn,
			String type, String catalog) throws Exception;

	public abstract String getProcedureText(Connection conn,
			String procedureName, String catalog) throws Exception;

	public abstract StoreProcedureParameter[] getStoreProcedureDeclarationParameters(
			Connection conn, String procedureName, String callString,
			String sql) throws Exception;

	public abstract Parameter[] getTableDataParameters(TableData tableData)
			throws Exception;

	public abstract EmbeddedTableData previewTableData(TableData tableData,
			Map parameterMap, int count) throws Exception;

	/**
	 * Takes the action's class and returns an implementation suited to this environment, or
	 * whatever the subclass yields when it has none.
	 */
	public abstract EnvAction resolveEnvAction(Class actionClass);

	public abstract String[] getColumns(String conName, String sql,
			String dbName, String prepare) throws Exception;

	public abstract void signIn() throws Exception;

	public abstract boolean signOut() throws Exception;

	/**
	 * 当前用户。
	 */
	public String getUser() {
		// The default user is the empty string; subclasses may override it to report a signed-in
		// user.
		return "";
	}

	public abstract String getEnvDescription();
}
