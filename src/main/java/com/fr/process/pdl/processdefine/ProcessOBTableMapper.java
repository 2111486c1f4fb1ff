/*
 * Describes how ProcessOB objects map to a database table. The constructor resolves the ProcessOB
 * class by name, builds the table from it, and registers an integer "id" primary key and a
 * VARCHAR(255) "name" column.
 */
package com.fr.process.pdl.processdefine;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOUtils;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

public class ProcessOBTableMapper extends ObjectTableMapper {

	/**
	 * Filled by a name lookup the first time it is needed and reused after that, so all instances
	 * share one resolved class.
	 */
	static Class processOBClass;

	public ProcessOBTableMapper() {
		initProperties();
	}

	private void initProperties() {
		this.setObjectClass(processOBClass == null ? (processOBClass = loadClass("com.fr.process.pdl.processdefine.ProcessOB")) : processOBClass);
		this.setTable(this.createTable());
		this.setFieldColumnMappers(generateFieldColumnMapper());
		// One unique group holding only "name", so no two rows may share a name.
		this.uniqueColumns = new String[][]{{"name"}};
	}

	private Table createTable() {
		// The table name is "FR_T_" followed by whatever DAOUtils.getClassNameWithOutPath returns
		// for the ProcessOB class.
		return new Table(new StringBuffer().append("FR_T_")
				.append(DAOUtils
						.getClassNameWithOutPath(processOBClass == null ? (processOBClass = loadClass("com.fr.process.pdl.processdefine.ProcessOB")) : processOBClass))
				.toString());
	}

	private FieldColumnMapper[] generateFieldColumnMapper() {
		return new FieldColumnMapper[]{
				new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20),false,true),
				new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(255),false)};
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			// Rethrows the checked lookup failure as an unchecked error, keeping the original
			// exception as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
