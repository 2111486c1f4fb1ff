/*
 * Converts file node lists, database connections, table data, parameters, schema names, SQL table
 * lists, procedure text and stored-procedure column names to and from XML streams. Each public
 * write method passes a private XMLWriter to BaseXMLUtils.writeXMLFile, and each read method
 * passes a private XMLFileReader to BaseXMLUtils.readXMLFile and then checks the type of the
 * object it gets back. A reader acts only on its expected root tag and otherwise returns null or
 * an empty value. The public method then maps a null or wrongly typed result to a default. Each
 * writer and reader pair shares its tag names, for example "NODES" with "Node" children,
 * "SQLTables" with "TableProcedure" children, and "ColumnsName" with "column" children.
 */
package com.fr.base.dav;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLFileReader;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.Connection;
import com.fr.data.impl.storeproc.StoreProcedureParameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * XML 工具类，负责BaseXMLUtils里面没有的其他对象的读写
 *
 */

public class DavXMLUtils {
	
	/**
	 * The class is never instantiated; all of its entry points are static.
	 */
	private DavXMLUtils() {
		
	}
	
	// 写Node
	public static void writeXMLFileNodes(FileNode[] nodes, OutputStream outputStream) {
		// A null array is written as an empty NODES element, because the writer treats null as
		// length zero.
		BaseXMLUtils.writeXMLFile( outputStream, new FileNodeArrayWriter( nodes ) );
	}
	
	// 文件节点信息
	public static FileNode[] readXMLFileNodes(InputStream inputStream) throws Exception {
		Object o = BaseXMLUtils.readXMLFile( inputStream, new FileNodeArrayReader() );
		// The instanceof check turns a null or wrongly typed result into an empty array, so
		// callers never receive null here.
		return (o instanceof FileNode[])? (FileNode[]) o : new FileNode[0];
	}
	
	// 写连接数据库的连接信息
	public static void writeXMLFileDatabaseConnection(Connection database, OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile( outputStream, new DatabaseConnectionWriter( database ) );
	}
	
	// Connection
	public static Connection readXMLDatabaseConnection(InputStream inputStream) throws Exception {
		Object o = BaseXMLUtils.readXMLFile( inputStream, new DatabaseConnectionReader() );
		// The result is null when the root element is not "Connection", because the reader returns
		// null in that case.
		return (o instanceof Connection)? (Connection)o : null;
	}
	
	/**
	 * connection map
	 * @param inputStream 输入流
	 * @return com.fr.data.impl.Connection
	 * @exception Exception 
	 */
	public static Connection readXMLDatabaseMapConnection(InputStream inputStream) throws Exception {
		Object o = BaseXMLUtils.readXMLFile( inputStream, new DatabaseMapConnectionReader() );
		// Same pattern as readXMLDatabaseConnection, but the root must be "ConnectionMap" and
		// parsing goes through DataXMLUtils.readXMLConnectionMap.
		return (o instanceof Connection)? (Connection)o : null;
	}
	
	// 写数据
	public static void writeXMLFileTableData(TableData tableData, OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile( outputStream, new TableDataWriter( tableData ) );
	}
	
	// tableData
	public static TableData readXMLTableData(InputStream inputStream) throws Exception {
		Object o = BaseXMLUtils.readXMLFile( inputStream, new TableDataReader() );
		return (o instanceof TableData)? (TableData)o : null; 
	}
	
	// 连Source都写了
	public static void writeXMLFileTableDataAndSource(TableData tableData, OutputStream outputStream) {
		// The only difference from writeXMLFileTableData is the extra true argument passed on to
		// DataXMLUtils.writeXMLTableData.
		BaseXMLUtils.writeXMLFile( outputStream, new TableDataAndSourceWriter( tableData ) );
	}	
	
	// 参数
	public static void writeXMLFileParameters(Parameter[] parameters, OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile( outputStream, new ParameterArrayWriter( parameters ) );
	}
	
	public static Parameter[] readXMLParameters(InputStream inputStream) throws Exception {
		Object o = BaseXMLUtils.readXMLFile( inputStream, new ParameterArrayReader() );
		// Both a wrong root tag (reader returns null) and the reader's error value end up as an
		// empty Parameter array.
		return (o instanceof Parameter[])? (Parameter[]) o : new Parameter[0];
	}
	
	// schema
	public static void writeXMLFileSchema(String[] schema, OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile( outputStream, new SchemaWriter( schema ) );
	}
	
	public static String[] readXMLFileSchema(InputStream inputStream) {
		Object o = null;
		try {
			// Unlike most read methods in this class, a parse failure is logged here and not
			// thrown to the caller.
			o = BaseXMLUtils.readXMLFile( inputStream, new SchemaReader() );
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return (o instanceof String[])? (String[]) o : new String[1];
	}
	
	// TableProcedure Array
	public static void writeXMLFileSQLTable(TableProcedure[] sqlTables, OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile( outputStream, new SQLTableArrayWriter( sqlTables ) );
	}
	
	// TableProcedure Array
	public static TableProcedure[] readXMLSQLTables(InputStream inputStream) throws Exception {
		Object o = BaseXMLUtils.readXMLFile( inputStream, new SQLTableArrayReader() );
		return (o instanceof TableProcedure[])? (TableProcedure[]) o : new TableProcedure[0];
	}
	
	// procedure text
	public static void writeXMLFileProcedureText(String text, OutputStream outputStream) {
		// The text goes into a "text" attribute of a ProcedureText element, not into element
		// content, and ProcedureTextReader reads it back from there.
		BaseXMLUtils.writeXMLFile( outputStream, new ProcedureTextWriter( text ) );
	}
	
	// procedure text
	public static String readXMLProcedureText(InputStream inputStream) throws Exception {
		Object o = BaseXMLUtils.readXMLFile( inputStream, new ProcedureTextReader() );
		// The result is never null; a non-String result becomes the empty string.
		return (o instanceof String)? (String)o : "";
	}
	
	public static StoreProcedureParameter[] readXMLStoreProcedureParameters(
			InputStream inputStream) throws Exception {
		// The root tag is "Parameters", the same one used for ordinary parameters, but parsing
		// uses readStoreParameters, so the elements come back as StoreProcedureParameter objects.
		Object o = BaseXMLUtils.readXMLFile( inputStream, new StoreProcedureParameterReader() );
		return (o instanceof StoreProcedureParameter[])? (StoreProcedureParameter[]) o : new StoreProcedureParameter[0];
	}
	
	public static void writeXMLFileParameters(StoreProcedureParameter[] parameters, OutputStream outputStream) {
		// This reuses ParameterArrayWriter, so stored-procedure parameters are written in the same
		// "Parameters" format that readXMLStoreProcedureParameters expects.
		BaseXMLUtils.writeXMLFile( outputStream, new ParameterArrayWriter( parameters ) );
	}
	
	// 存储过程的列名
	public static void writeXMLSPColumns(String[] cs, OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile( outputStream, new ColumnWriter( cs ) );
		
	}
	
	public static String[] readXMLSPColumns(InputStream inputStream) {
		Object o = null;
		try {
			// As in readXMLFileSchema, a parse failure is logged and not propagated.
			o = BaseXMLUtils.readXMLFile( inputStream, new ColumnReader() );
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}	
		return (o instanceof String[])? (String[]) o : new String[1];
	}
	
	
	private static class FileNodeArrayReader implements XMLFileReader {

		/**
		 * Every "Node" child of a NODES root becomes a FileNode, in document order, and all other
		 * children are skipped. For example, NODES holding two Node elements and one other element
		 * yields a two-element array. Any other root yields an empty array.
		 */
		public Object readFileContent(final XMLableReader reader) {
			String tagName = reader.getTagName();
			final List nodes = new ArrayList();
			if ("NODES".equals(tagName)) {
				reader.readXMLObject( new XMLReadable() {

					public void readXML(XMLableReader r) {
						// Only child elements are considered, and of those only ones named exactly
						// "Node".
						if (r.isChildNode()) {
							if ("Node".equals(r.getTagName())) {
								FileNode node = new FileNode();
								r.readXMLObject( node );
								nodes.add( node );
							}
						}
					}					
				} );
			}
			return (FileNode[])nodes.toArray( new FileNode[nodes.size()] );
		}

		/**
		 * The error value is an empty array, not null, which matches what the public read method
		 * returns on a mismatch.
		 */
		public Object errorHandler() {
			return new FileNode[0];
		}
		
	}
	
	private static class FileNodeArrayWriter implements XMLWriter {
		private FileNode[] fileNodes;
		FileNodeArrayWriter(FileNode[] fileNodes) {
			this.fileNodes = fileNodes;
		}
		
		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG( "NODES" );
			// A null array counts as length zero, so the element is still opened and closed.
			for (int i = 0, len = fileNodes == null? 0 : fileNodes.length; i < len; i++) {
				fileNodes[i].writeXML( writer );
			}
			writer.end();
		}
		
	}
	
	private static class DatabaseConnectionWriter implements XMLWriter {
		private Connection database;
		DatabaseConnectionWriter(Connection database) {
			this.database = database;
		}
		public void writeXML(XMLPrintWriter writer) {
			// The whole element layout, including the tag name, is left to DataXMLUtils.
			DataXMLUtils.writeXMLConnection( writer, database );
		}
		
	}
	
	private static class DatabaseConnectionReader implements XMLFileReader {

		public Object readFileContent(XMLableReader reader) {
			// Only a "Connection" root is parsed; any other root returns null, which the public
			// method passes on as null.
			if ("Connection".equals( reader.getTagName() )) {
				return DataXMLUtils.readXMLConnection( reader );
			} else {
				return null;
			}
		}

		public Object errorHandler() {
			return null;
		}
		
	}
	
	private static class DatabaseMapConnectionReader implements XMLFileReader {

		/**
		 * 
		 * @param reader xml读
		 * @return java.lang.Object
		 */
		public Object readFileContent(XMLableReader reader) {
			if ("ConnectionMap".equals( reader.getTagName() )) {
				return DataXMLUtils.readXMLConnectionMap( reader );
			} else {
				return null;
			}
		}

		public Object errorHandler() {
			return null;
		}
		
	}
	
	private static class TableDataWriter implements XMLWriter {
		private TableData data;
		TableDataWriter(TableData data) {
			this.data = data;
		}
		public void writeXML(XMLPrintWriter writer) {
		    DataXMLUtils.writeXMLTableData( writer, data );			
		}
	}
	
	private static class TableDataReader implements XMLFileReader {

		public Object readFileContent(XMLableReader reader) {
			// Only a "TableData" root is parsed, and DataXMLUtils builds the object from it.
			if ("TableData".equals( reader.getTagName() )) {
				return DataXMLUtils.readXMLTableData( reader );
			} else {
				return null;
			}
		}

		public Object errorHandler() {
			return null;
		}
		
	}
	
	private static class TableDataAndSourceWriter implements XMLWriter {
		private TableData data;
		TableDataAndSourceWriter(TableData data) {
			this.data = data;
		}
		public void writeXML(XMLPrintWriter writer) {
		    DataXMLUtils.writeXMLTableData( writer, data, true );			
		}
	}
	
	private static class ParameterArrayWriter implements XMLWriter {
		private Parameter[] parameters;
		ParameterArrayWriter(Parameter[] parameters) {
			this.parameters = parameters;
		}
		public void writeXML(XMLPrintWriter writer) {
			BaseXMLUtils.writeParameters( writer, parameters );
		}
		
	}
	
	private static class ParameterArrayReader implements XMLFileReader {

		public Object readFileContent(XMLableReader reader) {
			if ("Parameters".equals( reader.getTagName() )) {
				return BaseXMLUtils.readParameters( reader );
			} else {
				return null;
			}
		}

		/**
		 * The error value here is an empty array, while a wrong root tag gives null;
		 * readXMLParameters maps both to an empty array.
		 */
		public Object errorHandler() {
			return new Parameter[0];
		}		
	}
	
	
	private static class SchemaWriter implements XMLWriter {
		private String[] schema;
		public SchemaWriter(String[] schema) {
			this.schema = schema;
		}

		/**
		 * Each name becomes a "Schema" child holding the name as text inside one SchemaName
		 * element. For example, {"a","b"} is written as SchemaName with two Schema children.
		 */
		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG( "SchemaName" );
			for (int i = 0, len = schema == null? 0 : schema.length; i < len; i++) {
				writer.startTAG( "Schema" ).textNode( schema[i] ).end();
			}
			writer.end();			
		}
		
	}
	
	private static class SchemaReader implements XMLFileReader {
		public Object readFileContent(final XMLableReader reader) {
			String tagName = reader.getTagName();
			final List schemaList = new ArrayList();
			// Under any root other than SchemaName nothing is collected, and the result is a
			// zero-length array.
			if (tagName.equals("SchemaName")) {
				reader.readXMLObject( new XMLReadable(){

					public void readXML(XMLableReader r) {
						if( r.isChildNode() ){
							if (r.getTagName().equals("Schema")) {
								String schema = r.getElementValue();
								schemaList.add( schema );
							}
						}						
					}					
				});
			}
			// The list is copied into a String array in document order, so schema names keep the
			// order in which they were written.
			String[] schemas = new String[schemaList.size()];
			for (int i = 0; i < schemaList.size(); i++) {
				schemas[i] = (String)schemaList.get( i );
			}
			return schemas;
		}

		public Object errorHandler() {
			return new String[0];
		}
		

	}
	
	// TableProcedure Array
	private static class SQLTableArrayWriter implements XMLWriter {
		private TableProcedure[] sqlTables;
		SQLTableArrayWriter(TableProcedure[] sqlTables) {
			this.sqlTables = sqlTables;
		}
		
		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG( "SQLTables" );
			for (int i = 0, len = sqlTables == null? 0 : sqlTables.length; i < len; i++) {
				sqlTables[i].writeXML( writer );
			}
			writer.end();
		}		
	}
	
	// TableProcedure Array
	private static class SQLTableArrayReader implements XMLFileReader {
		public Object readFileContent(final XMLableReader reader) {
			String tagName = reader.getTagName();
			final List sqlTableList = new ArrayList();
			if ("SQLTables".equals(tagName)) {
				reader.readXMLObject( new XMLReadable() {

					public void readXML(XMLableReader r) {
						// 单数形式
						if (r.isChildNode() && "TableProcedure".equals(r.getTagName())) {
							TableProcedure sqlTable = new TableProcedure();
							r.readXMLObject( sqlTable );
							sqlTableList.add( sqlTable );
						}					
					}					
				} );
			}
			
			// When the root is not "SQLTables", the list stays empty and a zero-length array is
			// returned.
			return (TableProcedure[])sqlTableList.toArray( new TableProcedure[sqlTableList.size()] );			
		}
		
		public Object errorHandler() {
			return new TableProcedure[0];
		}
		
	}
	
	
	private static class ProcedureTextWriter implements XMLWriter {
		private String text;
		ProcedureTextWriter(String text) {
			this.text = text;
		}
		
		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG( "ProcedureText" );
			// The text is stored as an attribute, so the whole procedure body sits in one
			// attribute value.
			writer.attr( "text", text );
			writer.end();
		}
	}
	
	private static class ProcedureTextReader implements XMLFileReader {

		public Object readFileContent(XMLableReader reader) {
			if ("ProcedureText".equals( reader.getTagName() )) {
				// A missing "text" attribute gives the empty string, and so does a wrong root tag
				// on the next line, so this reader never returns null.
				return reader.getAttrAsString( "text", "" );
			}
			return "";
		}

		public Object errorHandler() {
			return "";
		}
		
	}
	
	
	private static class StoreProcedureParameterWriter implements XMLWriter {
		StoreProcedureParameter[] parameters;
		StoreProcedureParameterWriter(StoreProcedureParameter[] parameters) {
			this.parameters = parameters;
		}
	
		public void writeXML(XMLPrintWriter writer) {
			BaseXMLUtils.writeParameters( writer, parameters );
		}
	}
	
	private static class StoreProcedureParameterReader implements XMLFileReader {
		public Object readFileContent(XMLableReader reader) {
			if ("Parameters".equals( reader.getTagName() )) {
				// Same root tag as ParameterArrayReader, but the stored-procedure parser is used.
				return BaseXMLUtils.readStoreParameters( reader );
			} else {
				return null;
			}			
		}
	
		public Object errorHandler() {
			return new StoreProcedureParameter[0];
		}
		
	}
	
	
	private static class ColumnWriter implements XMLWriter {
		private String[] cs;
		
		public ColumnWriter(String[] cs) {
			this.cs = cs;
		}

		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG( "ColumnsName" );
			// A null array counts as empty, and each name is written as the text of one "column"
			// child.
			for (int i = 0, len = cs == null ? 0 : cs.length; i < len; i++) {
				writer.startTAG( "column" ).textNode(cs[i]).end();
			}
			writer.end();
		}
		
	}
	
	private static class ColumnReader implements XMLFileReader {
		public Object readFileContent(final XMLableReader reader) {
			String tagName = reader.getTagName();
			final List schemaList = new ArrayList();
			// Mirrors SchemaReader with the ColumnsName and column tags; for example, a
			// ColumnsName root with column children "A" and "B" yields {"A","B"}.
			if (tagName.equals("ColumnsName")) {
				reader.readXMLObject( new XMLReadable(){

					public void readXML(XMLableReader r) {
						if( r.isChildNode() ){
							if (r.getTagName().equals("column")) {
								String schema = r.getElementValue();
								schemaList.add( schema );
							}
						}						
					}					
				});
			}
			String[] schemas = new String[schemaList.size()];
			for (int i = 0; i < schemaList.size(); i++) {
				schemas[i] = (String)schemaList.get( i );
			}
			return schemas;
		}

		public Object errorHandler() {
			return new String[0];
		}
		
	}
}
