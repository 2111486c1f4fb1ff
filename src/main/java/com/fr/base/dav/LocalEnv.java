/*
 * Implements the environment on a local WEB-INF directory. Paths are built by joining that root
 * with an environment path, beans go under root/operator/name, and resources go under the
 * "resources" operator folder. Database operations open a JDBC connection from the given
 * Connection, choose a Dialect for it, query through the dialect or the driver's metadata, and
 * then close the connection. Environment actions are resolved by loading implementation classes by
 * name.
 */
package com.fr.base.dav;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.XMLFileManager;
import com.fr.base.XMLTools;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.LicenseStore;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.impl.Connection;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.storeproc.StoreProcedureParameter;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LocalEnv extends Env {
	/**
	 * The root directory. checkValid requires it to be a directory named WEB-INF; it is stored in
	 * XML as the text of a DIR element.
	 */
	private String path;

	public LocalEnv() {
	}

	public LocalEnv(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getEnvDescription(){
		return Inter.getLocText("Env-Local_Directory");
	}

	public void signIn() throws Exception {
		checkValid();
	}

	public boolean signOut() throws Exception {
		return true;
	}

	/**
	 * The two checks run in order: a path that is not a directory fails with a message naming the
	 * path, and a directory whose name differs from "WEB-INF" fails with a localized message. For
	 * example, "/app/WEB-INF" passes and "/app/classes" fails.
	 */
	public void checkValid() throws EnvException {
		File f = new File(path);
		if (!f.isDirectory()) {
			throw new EnvException(path + " is not a valid directory.");
		} else if (!ComparatorUtils.equals(f.getName(), "WEB-INF")) {
			throw new EnvException(Inter.getLocText("Env-Des1"));
		}

	}

	/**
	 * Templates are looked up under root/reportlets; a null name gives false instead of an
	 * exception.
	 */
	public boolean isTemplateExist(String reportPath) throws Exception {
		if (reportPath == null) {
			return false;
		}
		return new File(BaseCoreUtils.pathJoin(new String[] { path, "reportlets", reportPath })).exists();
	}

	public void closeTemplate(String reportPath) throws Exception {
		// Do nothing
	}

    /**
     * Reports success when anything already exists at the joined path, even a plain file;
     * otherwise it delegates to Utils.mkdirs.
     */
    public boolean createFolder(String filePath) {
    	File f = new File(BaseCoreUtils.pathJoin(new String[] { path, filePath }));
    	if (f.exists()) {
    		return true;
    	}
		return Utils.mkdirs(f);
    }
    
    /**
     * As with createFolder, an existing entry counts as success before Utils.makesureFileExist is
     * called.
     */
    public boolean createFile(String filePath) throws Exception {
    	File f = new File(BaseCoreUtils.pathJoin(new String[] { path, filePath }));
    	if (f.exists()) {
    		return true;
    	}
		return Utils.makesureFileExist(f);
    }
    
    public boolean fileExists(String envPath) {
    	return new File(BaseCoreUtils.pathJoin(new String[] { path, envPath })).exists();
    }
    
	/**
	 * When the joined path is a file, the result is a single node carrying envPath unchanged.
	 * Otherwise each child becomes a node at envPath joined with the child's name. A missing
	 * folder makes listFiles return null, which gives an empty array.
	 */
	public FileNode[] listFile(String envPath) {
		List<FileNode> FileNodeList = new ArrayList<FileNode>();
		File folder = new File(BaseCoreUtils.pathJoin(new String[] { path, envPath }));
		if (folder.isFile()) {
			FileNodeList.add(new FileNode(envPath, folder.isDirectory()));
		} else {
			File[] files = folder.listFiles();
			for(int i=0, len=(files == null? 0 :files.length); i<len; i++){
				File file = files[i];
				FileNodeList.add(new FileNode(BaseCoreUtils.pathJoin(new String[] { envPath, file.getName() }), file.isDirectory()));
			}
		}
		return FileNodeList.toArray(new FileNode[FileNodeList.size()]);
	}

	/**
	 * Keeps directories plus files whose lowercased name ends in "cpt". It lists only one level,
	 * without recursing.
	 */
	public FileNode[] listCpt(String envPath) {
		List<FileNode> wrapList = new ArrayList<FileNode>();
		FileNode[] cptList = listFile(envPath);
		for (int i = 0; i < cptList.length; i++) {
        	if (cptList[i].isDirectory() || cptList[i].isFileType("cpt")){
            	wrapList.add(cptList[i]);
            }
        }
		return wrapList.toArray(new FileNode[wrapList.size()]);
	}

	/**
	 * A null connection, or any exception from testConnection, gives false; failures are logged
	 * rather than rethrown.
	 */
	public boolean testConnection(Connection connection) {
		if (connection == null) {
			return false;
		}
		try {
			connection.testConnection();
			return true;
		} catch (Exception e) {
			FRContext.getLogger().errorWithServerLevel(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * A null connection gives null, while a connection that cannot be opened throws. The JDBC
	 * connection is closed in finally even if reading the schemas fails.
	 */
	public String[] getTableSchema(Connection connection) throws Exception {
		if (connection == null) {
			return null;
		}
		java.sql.Connection con = connection.createConnection();
		if (con == null) {
			throw new Exception("Cannot connect to database!");
		}
		Dialect dia = DialectFactory.generateDialect(con);
		try {
			return dia.getSchemas(con);
		} finally {
			DBUtils.closeConnection(con);
		}
	}

	/**
	 * prepare picks the query: "TABLE" and "ALLTABLE" delegate to the dialect with system tables
	 * filtered and unfiltered respectively, "VIEW" and "PROCEDURE" use driver metadata, and any
	 * other value gives null. dataName serves as the schema pattern, and the catalog is read from
	 * the connection only when dataName is non-null.
	 */
	public TableProcedure[] getTableProcedure(Connection connection,
			String prepare, String dataName) throws Exception {
		TableProcedure[] tableName = null;
		java.sql.Connection conn = null;
		ResultSet rs = null;
		String catalog = null;

		conn = connection.createConnection();
		if (conn == null) {
			throw new Exception("Cannot connect to database!");
		}
		if (dataName != null) {
			catalog = conn.getCatalog();
		}
		if (prepare.equals("TABLE")) {
			List<TableProcedure> list = new ArrayList<TableProcedure>();
			list = DialectFactory.generateDialect(conn).getTableProcedure(conn, dataName, false);//过滤系统表
			tableName = list.toArray(new TableProcedure[list.size()]);
		} else if (prepare.equals("VIEW")) {
			List<TableProcedure> list = new ArrayList<TableProcedure>();
			DatabaseMetaData dmd = conn.getMetaData();
			try {
				// A failed getTables call is retried once; a second SQLException propagates to the
				// caller.
				rs = dmd.getTables(catalog, dataName, "%", new String[] { "VIEW" });
			} catch (SQLException ex) {
				// 失败时重试一次
				rs = dmd.getTables(catalog, dataName, "%", new String[] { "VIEW" });
			}
			while (rs.next()) {
				// In JDBC getTables results, columns 2, 3 and 4 are the schema, the table name and
				// the table type.
				list.add(new TableProcedure(rs.getString(2), rs.getString(3), rs.getString(4),
				        DialectFactory.generateDialect(conn)));
			}
			rs.close();
			tableName = list.toArray(new TableProcedure[list.size()]);
		} else if (prepare.equals("PROCEDURE")) {
			List<TableProcedure> list = new ArrayList<TableProcedure>();
			try {
				rs = conn.getMetaData().getProcedures(catalog, dataName, "%");
				while (rs.next()) {
					// Column 3 holds the procedure name, and any ";n" suffix after the first
					// character is cut, so "PROC;1" becomes "PROC".
					String tp = rs.getString(3);
					int index = tp.lastIndexOf(";");
					if (index > 0) {
						tp = tp.substring(0, index);
					}
					
					Dialect d = DialectFactory.generateDialect(conn);

					String pre = rs.getString(1);
					// Oracle 下，若第一列不含反斜杠，则以其作为存储过程名的前缀
					if (d instanceof OracleDialect && (pre != null && pre.indexOf("\\") == -1)) {
						tp = pre + "." + tp;
					}
					list.add(new TableProcedure(rs.getString(2), tp, "PROCEDURE", d));
				}
				rs.close();
			} catch (SQLException ex) {
				// A SQLException is logged instead of thrown, and the procedures gathered before
				// it are still returned.
				FRContext.getLogger().errorWithServerLevel(ex.getMessage(), ex);
			}
			tableName = list.toArray(new TableProcedure[list.size()]);
		} else if (prepare.equals("ALLTABLE")) {
			List<TableProcedure> list = new ArrayList<TableProcedure>();
			//表名不过滤系统表
			list = DialectFactory.generateDialect(conn).getTableProcedure(conn, dataName,true);
			tableName = list.toArray(new TableProcedure[list.size()]);
		}
		if (conn != null) {
			conn.close();
		}
		return tableName;
	}


	/**
	 * Never returns null: a null tableData, or null parameters, give an empty array. Parameters
	 * are evaluated with a fresh calculator.
	 */
	public Parameter[] getTableDataParameters(TableData tableData) {
		Parameter[] parameters = null;
		if (tableData != null) {
			parameters = tableData.getParameters(Calculator.createCalculator());
		}
		return (parameters == null ? new Parameter[0] : parameters);
	}

	/**
	 * Runs embedify on a clone of tableData, with the parameter map pushed as a namespace that
	 * finally removes again. A TableDataException is rewrapped with the same message, and a null
	 * result becomes an empty EmbeddedTableData.
	 */
	public EmbeddedTableData previewTableData(TableData tableData, Map parameterMap, int count) throws TableDataException {
			EmbeddedTableData data = null;
			TableData tData = null;	
			try{
				tData = (TableData)tableData.clone();
			}catch(CloneNotSupportedException e){
                FRContext.getLogger().error(e.getMessage(),e);
			}
			Calculator calculator = Calculator.createCalculator();
			ParameterMapNameSpace nameSpace = ParameterMapNameSpace.create(parameterMap);
			calculator.pushNameSpace(nameSpace);
			try {
				data = EmbeddedTableData.embedify(tData, calculator, count);
			} catch (TableDataException e) {
				throw new TableDataException(e.getMessage(),e);
			}finally{
				calculator.removeNameSpace(nameSpace);
			}
			return data == null ?  new EmbeddedTableData() : data;
	}

	/**
	 * A null node is ignored; otherwise the folder at root joined with the node's path is opened.
	 */
	public void openContainerFolder(FileNode fileNode) {
		if (fileNode == null) {
			return;
		}
		Utils.openWindowsFolder(BaseCoreUtils.pathJoin(new String[] { path, fileNode.getEnvPath() }));
	}

	/**
	 * Only a DIR child element sets the root path; other tags are skipped.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("DIR".equals(tagName)) {
				path = reader.getElementValue();
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("DIR").textNode(path).end();
	}

	/**
	 * Streams the manager's XML to root/resources/fileName through writeBean, then flushes and
	 * closes. It returns true when nothing throws.
	 */
	public final boolean writeResource(XMLFileManager resourceName) throws Exception {
		OutputStream os = writeBean(resourceName.fileName(), "resources");
		XMLTools.writeOutputStreamXML(resourceName, os);
		os.flush();
		os.close();
		return true;
	}

	public InputStream readResource(String resourceName) throws Exception {
		return readBean(resourceName, "resources");
	}

	/**
	 * Reads root/operator/beanName and returns null when it is absent, so callers must test for
	 * null. The caller owns the returned stream.
	 */
	public InputStream readBean(String beanName, String operator) throws Exception {
		File f = new File(BaseCoreUtils.pathJoin(new String[] { path, operator, beanName }));
		if (!f.exists()) {
			return null;
		}
		return new FileInputStream(f);
	}

	/**
	 * Ensures the file exists before opening it. FileOutputStream then truncates any existing
	 * content, and the caller must close the stream.
	 */
	public OutputStream writeBean(String beanName, String operator) throws Exception {
		File f = new File(BaseCoreUtils.pathJoin(new String[] { path, operator, beanName }));
		Utils.makesureFileExist(f);
		return new FileOutputStream(f);
	}

	/**
	 * Matches on the class-name suffix, so any class ending in ".ReportEnvAction" maps to the
	 * local report action. Load or instantiation failures, and names that match neither suffix,
	 * give null.
	 */
	public EnvAction resolveEnvAction(Class actionClass) {
		if (actionClass.getName().endsWith(".ReportEnvAction")) {
			try {
				return (EnvAction) LicenseStore.classForName("com.fr.web.dav.LocalReportEnvAction").newInstance();
			} catch (Exception e) {
				return null;
			}

		} else if (actionClass.getName().endsWith(".ChartEnvAction")) {
			try {
				return (EnvAction) LicenseStore.classForName("com.fr.web.dav.LocalChartEnvAction").newInstance();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Opens the connection registered under conName and builds a select from sql and prepare,
	 * using a dialect chosen from dbName. It then returns the column names checked against that
	 * connection.
	 */
	public String[] getColumns(String conName, String sql, String dbName, String prepare)throws Exception {
		java.sql.Connection conn = new NameDatabaseConnection(conName).createConnection();
		String select = DataUtils.createSelectSQL(sql, prepare, DialectFactory.generateDialect(dbName));

		return DBUtils.checkInColumnNames(conn, select);
	}

	/**
	 * The parent of the WEB-INF root, so "/app/WEB-INF" gives "/app".
	 */
	public String getWebReportPath() {
		return new File(getPath()).getParent();	
	}

	/**
	 * Resolves envPath against the current environment's web report path from FRContext, not
	 * against this instance's root. The file-or-children logic is the same as in the one-argument
	 * listFile.
	 */
	public FileNode[] listFile(String envPath, boolean includeRootDir) throws Exception {
		List<FileNode> FileNodeList = new ArrayList<FileNode>();
		File folder = new File(BaseCoreUtils.pathJoin(new String[] { FRContext.getCurrentEnv().getWebReportPath() , envPath }));
		if (folder.isFile()) {
			FileNodeList.add(new FileNode(envPath, folder.isDirectory()));
		} else {
			File[] files = folder.listFiles();
			for(int i=0, len=(files == null? 0 :files.length); i<len; i++){
				File file = files[i];
				FileNodeList.add(new FileNode(BaseCoreUtils.pathJoin(new String[] { envPath, file.getName() }), file.isDirectory()));
			}
		}
		
		return FileNodeList.toArray(new FileNode[FileNodeList.size()]);
	}

	/**
	 *  专门用于获得本地环境中存储过程体文本
	 *
	 * @param connection 数据库链接
	 * @param storeproceduce  存储过程名
	 * @param catalog 数据库名
	 * @return 存储过程体文本
	 */
	public String getProcedureText(Connection connection, String storeproceduce, String catalog) throws Exception {
		// The catalog argument is not passed on; the dialect is chosen from the open connection,
		// and finally closes that connection on every outcome.
		java.sql.Connection conn = connection.createConnection();
		try {
			Dialect dia = DialectFactory.generateDialect(conn);
			return dia.getStoreProcedureText(conn, storeproceduce);
		} finally {
			DBUtils.closeConnection(conn);
		}
	}

	/**
	 * 专门用于获得本地环境中的存储过程的输入输出参数列表
	 * @param connection 连接
	 * @param storeprocedure 存储过程名
	 * @param callSentence   存储过程调用语句
	 * @param sql           本地环境中未使用
	 */
	public StoreProcedureParameter[] getStoreProcedureDeclarationParameters(Connection connection,
            String storeprocedure, String callSentence, String sql) throws Exception {
		// The connection is closed in finally whether the dialect returns or throws.
		java.sql.Connection conn = connection.createConnection();
		try {
			// The dialect returns a List, which is copied into a typed array.
			List drivers = DialectFactory.generateDialect(conn).getStoreProcedureDeclarationParameters(conn, storeprocedure, callSentence);
			return (StoreProcedureParameter[])drivers.toArray(new StoreProcedureParameter[0]);
		} finally {
			DBUtils.closeConnection(conn);
		}
	}
}
