package com.fr.fs.schedule.dao;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import com.fr.web.platform.tables.QuartzTables;

import org.junit.Test;

/**
 * The mains of QuartzTables and StartDB run; QuartzTables makes the Quartz job store on an
 * embedded HSQLDB.
 */
public class MainProgramsTest {

	@Test
	public void theMainsRunAndQuartzTablesMakesTheJobStore() throws Exception {
		// QuartzTables' main parses its Sybase script (one statement per table); StartDB's main
		// starts the script of its fixed Windows path, which is not there: it logs that and ends
		QuartzTables.main(new String[0]);
		Method load = QuartzTables.class.getDeclaredMethod("loadSybaseCreateTableSql");
		load.setAccessible(true);
		assertEquals(12, ((List<?>) load.invoke(new QuartzTables())).size());
		StartDB.main(new String[0]);

		Class.forName("org.hsqldb.jdbcDriver");
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:quartztables", "sa", "")) {
			new QuartzTables().generatorModuleTables(con);
			new QuartzTables().generatorModuleTables(con);
			StringBuilder locks = new StringBuilder();
			ResultSet rs = con.createStatement().executeQuery("SELECT LOCK_NAME FROM QRTZ_LOCKS ORDER BY LOCK_NAME");
			while (rs.next()) {
				locks.append(rs.getString(1)).append(' ');
			}
			assertEquals("CALENDAR_ACCESS JOB_ACCESS MISFIRE_ACCESS STATE_ACCESS TRIGGER_ACCESS ", locks.toString());
			rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE 'QRTZ\\_%' ESCAPE '\\'");
			rs.next();
			assertEquals(12, rs.getInt(1));
		}
	}
}
