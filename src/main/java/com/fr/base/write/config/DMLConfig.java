/*
 * Base class for one write-back statement against a database table, holding the table, an ordered
 * list of ColumnConfig entries and submit jobs that run after each row is written. execute or
 * executeAndFeedback builds an ExtractionSubmitter and passes it to extract, which lets a
 * DMLReport found on the calculator drive it per row, or runs it once. For each run, every column
 * value is evaluated in column order, and array values are expanded into several rows. Each row is
 * then passed to the subclass's dmlSubmit and afterwards to the submit jobs. Column SQL types come
 * from a table metadata query that runs once and is cached in columnInformations.
 */
package com.fr.base.write.config;

import com.fr.base.ColumnRow;
import com.fr.base.ColumnRowRelated;
import com.fr.base.DMLReport;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.Mapper;
import com.fr.base.object.FRFile;
import com.fr.base.write.DBWritable;
import com.fr.base.write.DMLConfigJob;
import com.fr.base.write.NameSubmitJob;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DBFeedback;
import com.fr.data.SubmitJob;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.UtilEvalError;
import antlr.ANTLRException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库的DML操作配置对象
 *
 */
public abstract class DMLConfig implements XMLable, ColumnRowRelated {

	/**
	 * Element name for a write-back statement; it is declared here but not used inside this class.
	 */
	public static final String XML_TAG = "DMLConfig";
	// 数据库中表名配置
	protected Table table = null;
	// 反写数据库的字段列表
	private List columnConfigList = new java.util.ArrayList();
	// submit对象列表
	protected List submitJobList = new java.util.ArrayList();

	/**
	 * Cached column metadata for the table, filled on the first getColumnType call. Being
	 * transient, it is rebuilt after deserialisation.
	 */
	private transient ColumnInformation[] columnInformations = null;

    public DMLConfig() {
        // do nothing for instance constructor
    }

	public Table getTable() {
		return this.table;
	}

	public void setTable(Table tbl) {
		this.table = tbl;
	}

	public void addColumnConfig(ColumnConfig cc) {
		this.columnConfigList.add(cc);
	}

	public int getColumnConfigCount() {
		return this.columnConfigList.size();
	}

	public ColumnConfig getColumnConfig(int i) {
		return (ColumnConfig) this.columnConfigList.get(i);
	}

	public void clearColumnConfigs() {
		this.columnConfigList.clear();
	}

	public void addSubmitJob(NameSubmitJob sj) {
		this.submitJobList.add(sj);
	}

	public int getSubmitJobCount() {
		return this.submitJobList.size();
	}

	public NameSubmitJob getSubmitJob(int i) {
		return (NameSubmitJob) this.submitJobList.get(i);
	}

	public void clearSubmitJobs() {
		this.submitJobList.clear();
	}

	/**
	 * Collects every cell the column values depend on, whether given directly as related objects
	 * or inside formula strings that start with "=". The HashSet drops duplicate cells, and the
	 * order of the returned array is not kept.
	 */
	public ColumnRow[] getRelatedColumnRows() {
           Set s = new HashSet();
           for (int i = 0, size = this.getColumnConfigCount(); i < size; i ++) {
                ColumnConfig config = this.getColumnConfig(i);
                Object value = config.getColumnValue();
                if (value instanceof ColumnRowRelated) {
                    s.addAll(Arrays.asList(((ColumnRowRelated)value).getRelatedColumnRows()));
                } else if (value instanceof String && ((String)value).startsWith("=")) {
                    try {
                        // A formula string that fails to parse is logged and contributes no cells;
                        // collection continues with the next column.
                        s.addAll(Arrays.asList(Calculator.relatedColumnRowArray((String)value)));
                    } catch (ANTLRException e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                }
           }
           return (ColumnRow[])s.toArray(new ColumnRow[0]);
	}

	/**
	 * 执行DMLConfig的实体语句
	 *
	 * @param conn
	 *            Connection
	 * @param calculator
	 *            Calculator
	 * @throws Exception
	 */
	public void execute(Connection conn, Calculator calculator) throws Exception {
		// This config is stored as a calculator attribute keyed by the DMLConfig class while
		// extraction runs, and removed in the finally block so a failed run does not leave it
		// behind.
		DMLConfig.ExtractionSubmitter submitter = new DMLConfig.ExtractionSubmitter(conn);

		// 设置当前的DMLConfig对象
		calculator.setAttribute(dmlConfigClass == null ? dmlConfigClass = loadClass("com.fr.base.write.config.DMLConfig") : dmlConfigClass, this);
		try {
			// The current cell comes from a calculator attribute keyed by the ColumnRow class; it
			// is null when no caller has set it.
			extract(calculator, getRelatedColumnRows(), (ColumnRow) calculator.getAttribute(columnRowClass == null ? columnRowClass = loadClass("com.fr.base.ColumnRow") : columnRowClass),
					submitter);
		} finally {
			calculator.removeAttribute(dmlConfigClass == null ? dmlConfigClass = loadClass("com.fr.base.write.config.DMLConfig") : dmlConfigClass);
		}
	}

	/**
	 * 执行DMLConfig的实体语句，并记录反馈
	 *
	 * @param conn
	 *            Connection
	 * @param calculator
	 *            Calculator
	 * @throws Exception
	 */
	public DBFeedback executeAndFeedback(Connection conn, Calculator calculator) throws Exception {
		// Unlike execute, this does not register the config as a calculator attribute; the
		// submitter collects a feedback map for each row it writes.
		DMLConfig.ExtractionSubmitter submitter = new DMLConfig.ExtractionSubmitter(conn, new DBFeedback());
		extract(calculator, getRelatedColumnRows(), (ColumnRow) calculator.getAttribute(columnRowClass == null ? columnRowClass = loadClass("com.fr.base.ColumnRow") : columnRowClass),
				submitter);
		return submitter.getFeedback();
	}

	// 对应该DMLConfig的参数取值范围进行反写或查询的取值
	public static void extract(final Calculator calculator, ColumnRow[] relatedArray, ColumnRow columnRow, final DBWritable.Action submitter) throws Exception {
		int rootRows = 0;
		// The report is looked up on the calculator by its class; without one, no per-row
		// iteration happens.
		DMLReport dmlReport = (DMLReport) calculator.getAttribute(dmlReportClass == null ? dmlReportClass = loadClass("com.fr.base.DMLReport") : dmlReportClass);
		// 批访问设值
		if (dmlReport != null) {
			// The report receives the submitter and the related cells and returns its root row
			// count. How it iterates those rows is decided inside the report.
			rootRows = dmlReport.setCurrentColumnRow(relatedArray, columnRow, calculator, submitter);
		}
		// 没有值需要反写的时候(null)
		if (rootRows <= 0) {
			// When there is no report or it reports no rows, the submitter still runs exactly once
			// with row number 0, so the statement executes with the calculator's current state.
			submitter.run(0, calculator);
		}
	}

	/**
	 * Produces the rows to submit: values[i] is the evaluated value of column i, and the expansion
	 * may turn one set of values into several rows.
	 */
	private DMLConfig.DMLColumnValues[] rebuildDMLConfig(Calculator calculator) throws CloneNotSupportedException {
		Object[] values = new Object[this.getColumnConfigCount()];
		for (int i = 0, size = this.getColumnConfigCount(); i < size; i++) {
			ColumnConfig columnConfig = this.getColumnConfig(i);

			values[i] = calculateColumnValue2DML(columnConfig.getColumnValue(), calculator);
		}
		return extractByValues2Column(values);
	}

	/**
	 * 计算字段的值
	 *
	 * @param currentObj
	 *            当前值
	 * @param calculator
	 *            计算器对象
	 */
	private Object calculateColumnValue2DML(Object currentObj, Calculator calculator) {
		// Parameters are evaluated by name, cell references are resolved, and formulas are
		// evaluated from their text. Any other object is used as it is. An evaluation error is
		// logged and gives null for that column.
		Object retValue = currentObj;

		if (currentObj instanceof com.fr.base.Parameter) {
			try {
				retValue = calculator.evalValue(((com.fr.base.Parameter) currentObj).getName());
			} catch (UtilEvalError ee) {
				FRContext.getLogger().error(ee.getMessage(), ee);
				return null;
			}
		} else if (currentObj instanceof com.fr.base.ColumnRow) {
			retValue = calculator.resolveVariable(currentObj);
		} else if (currentObj instanceof com.fr.base.Formula) {
			try {
				retValue = calculator.evalValue(((com.fr.base.Formula) currentObj).getContent());
			} catch (UtilEvalError ee) {
				FRContext.getLogger().error(ee.getMessage(), ee);
				return null;
			}
		}

		// String results are re-encoded only when both charset variables resolve: the string is
		// turned into bytes with the $$_NEWCHAR charset and decoded with the $$_ORIGINALCHAR
		// charset.
		if (retValue instanceof String && calculator.resolveVariable("$$_NEWCHAR") != null && calculator.resolveVariable("$$_ORIGINALCHAR") != null) {
			try {
				return new String(((String) retValue).getBytes((String) calculator.resolveVariable("$$_NEWCHAR")), (String) calculator.resolveVariable("$$_ORIGINALCHAR"));
			} catch (UnsupportedEncodingException e) {
				// If either charset name is unknown, the error is logged and the string is
				// returned unconverted.
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		return retValue;
	}

	/**
	 * Expands a row of values whose entries may be FArrays into a list of rows. It starts from one
	 * empty row so that even an empty values array yields a single row.
	 */
	public DMLConfig.DMLColumnValues[] extractByValues2Column(Object[] values) throws CloneNotSupportedException {

		ArrayList dmlColumns = new ArrayList();

		DMLConfig.DMLColumnValues current = new DMLConfig.DMLColumnValues();

		dmlColumns.add(current);

		// Filling starts at column 0; the recursion adds extra rows to dmlColumns as arrays fan
		// out.
		addDMLConfig2List(current, 0, values, dmlColumns);

		return (DMLConfig.DMLColumnValues[]) dmlColumns.toArray(new DMLConfig.DMLColumnValues[dmlColumns.size()]);
	}

	/**
	 * 将各字段展开,并且保存至DMLConfigList
	 *
	 * @param currentColumn
	 *            当前值
	 * @param startIndex
	 *            起始记录指针
	 * @param values
	 *            目标存放数组
	 * @param list
	 *            展开后存放的List
	 * @throws CloneNotSupportedException
	 *             不支持Clone
	 */
	private void addDMLConfig2List(DMLConfig.DMLColumnValues currentColumn, int startIndex, Object[] values, List list) throws CloneNotSupportedException {
		// Recursively fills positions startIndex onward. Each FArray multiplies the rows, so the
		// result is every combination. For example, values [1, {a,b}, {x,y}] produce the rows
		// (1,a,x), (1,a,y), (1,b,x), (1,b,y), in that order.
		if (startIndex >= values.length) {
			return;
		}
		Object columnValue = values[startIndex];
		if (columnValue instanceof FArray) {
			int maxLen = ((FArray) columnValue).length();
			// An empty array gets an empty string appended, which changes the caller's FArray, so
			// the row is still produced with "" in this column.
			if (maxLen == 0) {
				((FArray) columnValue).add("");
				maxLen++;
			}
			for (int k = 0; k < maxLen; k++) {
				// The first element reuses the current row; each later element works on a copy
				// added to the list.
				DMLConfig.DMLColumnValues nextColumn = currentColumn;
				Object value = ((FArray) columnValue).elementAt(k);
				if (k > 0) {
					// 数组的每个后续元素各自展开为一行新记录
					nextColumn = (DMLConfig.DMLColumnValues) currentColumn.clone();
					list.add(nextColumn);
				}
				nextColumn.set(startIndex, value);
				addDMLConfig2List(nextColumn, startIndex + 1, values, list);
			}
		} else {
			// A non-array value is written into the current row, and every row derived from it
			// shares that value.
			currentColumn.set(startIndex, columnValue);
			addDMLConfig2List(currentColumn, startIndex + 1, values, list);
		}
	}

	/**
	 * 读取XML
	 *
	 * @param reader
	 *            XML读取器
	 */
	public void readXML(XMLableReader reader) {

		// The attribute event marks the start of a new element, so both lists are cleared and a
		// reread replaces the old content instead of appending to it.
		if (reader.isAttr()) {
			this.clearColumnConfigs();
			this.clearSubmitJobs();
		} else if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Table".equals(tagName)) {
				this.table = new Table();
				reader.readXMLObject(this.table);
			} else if (ColumnConfig.XML_TAG.equals(tagName)) {
				ColumnConfig columnConfig = new ColumnConfig();
				reader.readXMLObject(columnConfig);
				this.addColumnConfig(columnConfig);
			} else if ("NameSubmitJob".equals(tagName)) {
				NameSubmitJob submitJob = new NameSubmitJob();
				reader.readXMLObject(submitJob);
				this.addSubmitJob(submitJob);
			} else if ("SubmitJob".equals(tagName)) {
				// A SubmitJob element is wrapped in a new NameSubmitJob so the list holds a single
				// type. A job that reads as null is dropped, and other unknown tags are ignored.
				SubmitJob job = BaseXMLUtils.readSubmitJob(reader);
				if (job != null) {
					NameSubmitJob sj = new NameSubmitJob();
					sj.setSubmitJob(job);
					this.addSubmitJob(sj);
				}
			}
		}
	}

	/**
	 * 写入XML
	 *
	 * @param writer
	 *            XML输出器
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Writes only the child elements; the caller is expected to open and close the enclosing
		// element. The order is table, columns, then submit jobs.
		if (this.table != null) {
			this.table.writeXML(writer);
		}
		for (int i = 0, size = this.getColumnConfigCount(); i < size; i++) {
			ColumnConfig columnConfig = this.getColumnConfig(i);
			if (columnConfig != null) {
				columnConfig.writeXML(writer);
			}
		}
		// 写入SubmitJob
		for (int i = 0, size = this.getSubmitJobCount(); i < size; i++) {
			this.getSubmitJob(i).writeXML(writer);
		}
	}

	/**
	 * 提交数据
	 *
	 * @param conn
	 *            连接
	 * @param calculator
	 *            计算器对象
	 * @param values
	 *            待写入的字段值
	 * @param map
	 *            名值对
	 */
	protected abstract void dmlSubmit(Connection conn, Calculator calculator, Object[] values, Map map) throws SQLException;

	/**
	 * 生成Where(条件)子句
	 *
	 * @param calculator
	 *            计算器对象
	 * @param values
	 *            列值
	 * @return 生成的Where子句
	 */
	protected Where generateWhere(Connection conn, Calculator calculator, Object[] values) {
		// Builds a condition from the key columns only, taking values[i] for column i. It returns
		// null when no column is a key, which DeleteConfig treats as nothing to delete.
		Where where = null;
		for (int i = 0; i < this.getColumnConfigCount(); i++) {
			ColumnConfig cc = this.getColumnConfig(i);
			if (cc.isKey()) {
				if (where == null) {
					where = new Where();
				}
				String name = cc.getColumnName();
				where.addColumn(name, getColumnType(name, conn), 0, values[i]);
			}
		}
		return where;
	}

	/**
	 * 获取某一字段的类型
	 *
	 * @param name
	 *            字段名
	 * @param conn
	 *            连接
	 * @return 字段类型
	 */
	protected int getColumnType(String name, Connection conn) {
		// Column names are matched ignoring case against the cached table metadata. A name that is
		// not found gives Types.NULL.
		checkColumnTypes(conn);
		for (int i = 0; i < this.columnInformations.length; i++) {
			if (name.equalsIgnoreCase(this.columnInformations[i].getColumnName())) {
				return this.columnInformations[i].getColumnType();
			}
		}
		return Types.NULL;
	}

	/**
	 * 检查是否已知字段类型
	 *
	 * @param conn
	 *            连接
	 */
	private void checkColumnTypes(Connection conn) {
		// The metadata query runs only once per instance and needs table to be set, since the
		// select is built from it.
		if (this.columnInformations == null) {
			String select = DataUtils.createSelectSQL(this.table);
			try {
				this.columnInformations = DBUtils.checkInColumnInformation(conn, select);
			} catch (Exception ex) {
				FRContext.getLogger().error(ex.getMessage());
				// On failure, the cache is set to an empty array, so the query is not retried and
				// every column type becomes Types.NULL.
				this.columnInformations = new ColumnInformation[0];
			}
		}
	}

	/**
	 * toString中使用的转换器对象
	 */
	private static Mapper toName = new Mapper() {
		// Mappers used by toString to pull the column names, and separately the column values, out
		// of the column list.
		public Object map(int i, Object object, List list) {
			return ((ColumnConfig) object).getColumnName();
		}
	};

	private static Mapper toValue = new Mapper() {
		public Object map(int i, Object object, List list) {
			return ((ColumnConfig) object).getColumnValue();
		}
	};

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if (this.getColumnConfigCount() > 0) {
			// For example, columns ID = 1 and NAME = A give "(ID, NAME) values(1, A)". With no
			// columns the result is an empty string.
			buffer.append('(').append(BaseCoreUtils.join(BaseCoreUtils.map(columnConfigList, toName), ", ")).append(") values(")
					.append(BaseCoreUtils.join(BaseCoreUtils.map(columnConfigList, toValue), ", ")).append(')');
		}
		return buffer.toString();
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies field references, so the new lists and clones below keep the copy
		// from sharing its table, columns or jobs with the original. The cached metadata array is
		// still shared.
		DMLConfig dmlConfig = (DMLConfig) super.clone();

		if (table != null) {
			dmlConfig.table = (Table) this.table.clone();
		}

		if (this.columnConfigList != null) {
			dmlConfig.columnConfigList = new java.util.ArrayList();
			for (int i = 0; i < this.getColumnConfigCount(); i++) {
				dmlConfig.addColumnConfig((ColumnConfig) this.getColumnConfig(i).clone());
			}
		}

		if (this.submitJobList != null) {
			dmlConfig.submitJobList = new java.util.ArrayList();
			for (int i = 0; i < this.submitJobList.size(); i++) {
				dmlConfig.submitJobList.add(((NameSubmitJob) this.getSubmitJob(i)).clone());
			}
		}
		return dmlConfig;
	}

	/**
	 * One expanded row of column values, indexed by column position, that is serialisable and
	 * cloneable.
	 */
	public static class DMLColumnValues implements java.io.Serializable, Cloneable {

		private java.util.ArrayList values = new java.util.ArrayList();

		/**
		 * Pads the list with nulls up to index i so that positions can be filled in any order.
		 */
		protected void set(int i, Object value) {
			while (i >= values.size()) {
				values.add(null);
			}
			// FRFile以字节数组形式保存
			if (value instanceof FRFile) {
				// File values are stored as their byte content rather than as the file object.
				values.set(i, ((FRFile) value).getBytes());
			} else {
				values.set(i, value);
			}
		}

		/**
		 * Throws IndexOutOfBoundsException for a position that was never set.
		 */
		public Object get(int i) {
			return values.get(i);
		}

		protected int size() {
			return values.size();
		}

		protected Object[] toArray() {
			return values.toArray();
		}

		/**
		 * The copy gets its own list with each element copied through BaseCoreUtils.cloneObject,
		 * so changing a row's positions does not affect the row it came from.
		 */
		public Object clone() throws CloneNotSupportedException {
			DMLConfig.DMLColumnValues cloned = (DMLConfig.DMLColumnValues) super.clone();
			cloned.values = new java.util.ArrayList();
			for (int i = 0, size = this.size(); i < size; i++) {
				cloned.set(i, BaseCoreUtils.cloneObject(this.get(i)));
			}
			return cloned;
		}
	}

	/** 提交器 */
	private class ExtractionSubmitter implements DBWritable.Action {

		/**
		 * Feedback is null when created through execute; then no per-row map is collected for
		 * feedback.
		 */
		private DBFeedback feedback;
		private Connection conn;

		ExtractionSubmitter(Connection conn) {
			this(conn, null);
		}

		ExtractionSubmitter(Connection conn, DBFeedback feedback) {
			this.conn = conn;
			this.feedback = feedback;
		}

		public DBFeedback getFeedback() {
			return feedback;
		}

		/**
		 * Rebuilds the rows from the current calculator state, then for each row calls dmlSubmit,
		 * records feedback and runs every submit job. The rownum argument is not used.
		 */
		public void run(int rownum, Calculator calculator) throws Exception {
			Map map = null;

			// The name-to-value map is built only when feedback or a submit job needs it;
			// otherwise dmlSubmit receives null.
			if (this.feedback != null || getSubmitJobCount() > 0) {
				map = new HashMap();
			}

			DMLConfig.DMLColumnValues[] values = rebuildDMLConfig(calculator);

			for (int i = 0; i < values.length; i++) {
				Object[] vs = values[i].toArray();
				// 字段名与提交值的对应, 供反馈及后续SubmitJob使用
				if (map != null) {
					// A fresh map for each row keeps one row's values out of the next row's
					// feedback. When two columns share a name, the later column's value replaces
					// the earlier one.
					map = new HashMap();
					for (int j = 0, n = getColumnConfigCount(); j < n; j++) {
						map.put(getColumnConfig(j).getColumnName(), vs[j]);
					}
				}
				dmlSubmit(this.conn, calculator, vs, map);
				if (this.feedback != null) {
					// Feedback is recorded after dmlSubmit, so any entries the subclass adds to
					// the map, as InsertConfig does after a successful insert, are included.
					this.feedback.addFeedbackMap(map);
				}
				// The row's values are pushed as a namespace so submit jobs can refer to columns
				// by name, and the namespace is removed once all jobs have run.
				ParameterMapNameSpace space = ParameterMapNameSpace.create(map);
				calculator.pushNameSpace(space);

				for (int j = 0, n = getSubmitJobCount(); j < n; j++) {
					SubmitJob job = getSubmitJob(j).getSubmitJob();
					job.doJob(calculator);
					// 如果是DMLConfigJob则把其反馈增加到DBFeedback里面
					if (job instanceof DMLConfigJob && this.feedback != null) {
						this.feedback.addFeedback(((DMLConfigJob) job).getFeedback());
					}
				}
				calculator.removeNameSpace(space);
			}
		}
	}

    /**
     * Class objects are looked up by name on first use and cached in these static fields for the
     * attribute keys used above.
     */
    static Class dmlConfigClass;

    static Class columnRowClass;

    static Class dmlReportClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException set as
	 * its cause.
	 */
	static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
