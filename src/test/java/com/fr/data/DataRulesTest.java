package com.fr.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Set;

import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.data.condition.CommonCondition;
import com.fr.data.core.Compare;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.BinaryObject;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dialect.MSSQLDialect;
import com.fr.data.core.db.dialect.MySQLDialect;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.define.FileDataSource;
import com.fr.data.dao.DAOHashSet;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.JDBCDAOManager;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.RelationObject;
import com.fr.data.impl.Condition4DBUpdate;
import com.fr.data.impl.DirectoryConnection;
import com.fr.data.impl.ExcelDataModel;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.RecursionTableData;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.base.entity.SRoleEntryPrivilege;
import com.fr.fs.base.entity.User;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.script.Calculator;
import com.fr.script.Primitive;

import org.junit.Test;

/**
 * The rules the server's data handling rests on: the object-table mapper on an embedded HSQLDB, dialect SQL and
 * the type handlers reading real JDBC values.
 */
public class DataRulesTest {
	private static final String URL = "jdbc:hsqldb:mem:datarules";

	private static Connection connect() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		return DriverManager.getConnection(URL, "sa", "");
	}

	/** The platform's own mapping (its module init job wants an env, and logs that none is set). */
	@Test
	public void mapperStoresAndLoadsARoleWithItsUsersAndPrivileges() throws Exception {
		JDBCDAOManager manager = new JDBCDAOManager(new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", URL, "sa", ""),
				new ObjectTableMapper[] {EntityDAOConstants.SROLE.TABLE_MAPPER, EntityDAOConstants.SROLEENTRYPRIVILEGE.TABLE_MAPPER,
						EntityDAOConstants.USER.TABLE_MAPPER, EntityDAOConstants.MODULE.TABLE_MAPPER, EntityDAOConstants.POST.TABLE_MAPPER,
						EntityDAOConstants.DEPARTMENT.TABLE_MAPPER, ProcessOB.getObjectTableMapper()});
		manager.checkTables();
		DAOSession session = manager.startSession();
		SRole role = new SRole("Sales", "the sales team");
		long roleId = session.save(role);
		assertEquals(roleId, role.getId());
		// rolename is unique: a second Sales is refused with 0
		assertEquals(0, session.save(new SRole("Sales", "again")));
		User alice = new User("alice", "a1", "Alice");
		alice.setBirthday(java.sql.Date.valueOf("1990-05-17"));
		session.save(alice);
		DAOHashSet users = new DAOHashSet(session, EntityDAOConstants.SROLE.RELATION_USER, SRole.class, new Long(roleId));
		users.add(alice);
		SRoleEntryPrivilege privilege = new SRoleEntryPrivilege();
		privilege.setType(1);
		privilege.setEntryid(42);
		DAOHashSet entries = new DAOHashSet(session, EntityDAOConstants.SROLE.RELATION_ENTRY, SRole.class, new Long(roleId));
		entries.add(privilege);

		SRole loaded = (SRole) session.load(SRole.class, roleId);
		assertEquals("the sales team", loaded.getDescription());
		Set userSet = users.toSet(true);
		assertEquals(1, userSet.size());
		User back = (User) ((RelationObject) userSet.iterator().next()).getValue(User.class);
		assertEquals("Alice", back.getRealname());
		assertEquals(java.sql.Date.valueOf("1990-05-17").getTime(), back.getBirthday().getTime());
		Set entrySet = entries.toSet();
		assertEquals(1, entrySet.size());
		SRoleEntryPrivilege entry = (SRoleEntryPrivilege) entrySet.iterator().next();
		assertEquals(roleId, entry.getRoleId());
		assertEquals(42, entry.getEntryid());

		// deleting the role takes its privileges and user links along, not the user
		session.delete(loaded);
		assertEquals(0, entries.toSet().size());
		assertEquals(0, users.toSet().size());
		assertNotNull(session.load(User.class, alice.getId()));
	}

	@Test
	public void dialectsGiveTheirOwnSQL() throws Exception {
		String sql = "SELECT NAME FROM PAGED ORDER BY ID";
		try (Connection con = connect()) {
			con.createStatement().execute("CREATE TABLE PAGED(ID INT, NAME VARCHAR(10))");
			for (int i = 1; i <= 5; i++) {
				con.createStatement().execute("INSERT INTO PAGED VALUES(" + i + ", 'n" + i + "')");
			}
			Dialect hsql = DialectFactory.generateDialect(con);
			assertSame(HSQLDialect.class, hsql.getClass());
			// rows 2 and 3 of five
			ResultSet rs = con.createStatement().executeQuery(hsql.getLimitString(sql, 1, 2));
			StringBuilder names = new StringBuilder();
			while (rs.next()) {
				names.append(rs.getString(1)).append(' ');
			}
			assertEquals("n2 n3 ", names.toString());
			rs = con.createStatement().executeQuery(hsql.getCountSql(sql));
			rs.next();
			assertEquals(5, rs.getInt(1));
			con.createStatement().execute("DROP TABLE PAGED");
		}
		assertEquals(sql + " limit 1, 2", new MySQLDialect().getLimitString(sql, 1, 2));
		assertEquals("select * from ( select row_.*, rownum rownum_ from ( " + sql + " ) row_ where rownum <= 3) where rownum_ > 1",
				new OracleDialect().getLimitString(sql, 1, 2));
		assertEquals("DATE", new HSQLDialect().columnType2SQL(Types.DATE, null));
		assertEquals("datetime", new MSSQLDialect().columnType2SQL(Types.DATE, null));
		assertEquals("dbo.[STAFF]", new MSSQLDialect().table2SQL(new Table("dbo", "STAFF")));
	}

	@Test
	public void typeHandlersBindAndReadRealValues() throws Exception {
		Dialect dialect = new HSQLDialect();
		Table table = new Table("TYPED");
		try (Connection con = connect()) {
			con.createStatement().execute("CREATE TABLE TYPED(D DATE, N DECIMAL(10,2), B BLOB, C CLOB, E DECIMAL(10,2))");
			Object[] values = {java.sql.Date.valueOf("2024-02-29"), "1234.5", "bytes\u0001".getBytes("UTF-8"), "long text \u4e2d", null};
			ResultSetMetaData meta = con.createStatement().executeQuery("SELECT * FROM TYPED").getMetaData();
			PreparedStatement ps = con.prepareStatement("INSERT INTO TYPED VALUES(?, ?, ?, ?, ?)");
			for (int i = 0; i < values.length; i++) {
				DBUtils.applyColumnTypeValue(dialect, con, table, meta.getColumnName(i + 1), ps, i + 1, meta.getColumnType(i + 1), values[i]);
			}
			ps.executeUpdate();
			ResultSet rs = con.createStatement().executeQuery("SELECT * FROM TYPED");
			rs.next();
			Object[] read = new Object[values.length];
			for (int i = 0; i < values.length; i++) {
				read[i] = DataUtils.getResultSetObject(rs, meta.getColumnType(i + 1), i + 1, null, null, dialect);
			}
			assertEquals(java.sql.Date.valueOf("2024-02-29"), read[0]);
			assertEquals(0, new BigDecimal("1234.50").compareTo((BigDecimal) read[1]));
			assertEquals("bytes\u0001", new String(((BinaryObject) read[2]).getBytes(), "UTF-8"));
			assertEquals("long text \u4e2d", read[3].toString());
			assertSame(Primitive.NULL, read[4]);
			con.createStatement().execute("DROP TABLE TYPED");
		}
	}

	/** A formula condition value is quoted as text in the update's where clause, so a name like O'Brien finds its row. */
	@Test
	public void updateConditionQuotesAFormulaTextValue() throws Exception {
		Calculator calculator = Calculator.createCalculator();
		calculator.set("name", "O'Brien");
		String where = new Condition4DBUpdate(new CommonCondition("NAME", new Compare(Compare.EQUALS, new Formula("=$name")))).toSQL(calculator);
		try (Connection con = connect()) {
			con.createStatement().execute("CREATE TABLE STAFF(NAME VARCHAR(20), PAID INT)");
			con.createStatement().execute("INSERT INTO STAFF VALUES('O''Brien', 0), ('Smith', 0)");
			assertEquals(1, con.createStatement().executeUpdate("UPDATE STAFF SET PAID = 1 WHERE 1 = 1" + where));
			ResultSet rs = con.createStatement().executeQuery("SELECT NAME FROM STAFF WHERE PAID = 1");
			rs.next();
			assertEquals("O'Brien", rs.getString(1));
			con.createStatement().execute("DROP TABLE STAFF");
		}
	}

	/** A file data source written to XML and read back keeps its directory connection. */
	@Test
	public void fileDataSourceKeepsItsDirectoryConnection() throws Exception {
		FileDataSource source = new FileDataSource("data.xml", null);
		source.setDirectoryConnection(new DirectoryConnection("/data/files"));
		FileDataSource back = (FileDataSource) BaseXMLUtils.readStringAsXMLable(BaseXMLUtils.writeXMLableAsString(source), new FileDataSource());
		assertEquals("data.xml", back.getFilePath());
		assertEquals("/data/files", back.getDirectoryConnection().getLocation());
	}

	/** Missing sources: a tree with no original table data is empty, an Excel file that is not there fails as table data. */
	@Test
	public void missingSourcesGiveEmptyTreeOrTableDataException() throws Exception {
		assertEquals(0, new RecursionTableData().createDataModel(Calculator.createCalculator()).getRowCount());
		String missing = new File(System.getProperty("java.io.tmpdir"), "no-such-book.xls").getPath();
		try {
			new ExcelDataModel(missing, false, new Parameter[0]).getRowCount();
			fail("a missing Excel file gave rows");
		} catch (TableDataException e) {
			// the failure reaches the caller as the data model's own exception
		}
	}
}
