/*
 * Starts the Quartz scheduler once and routes fr_schedule requests to five schedule actions. The
 * constructor calls initScheduleServer, which returns early when A.O.E() is false or a scheduler
 * is already held in ScheduleContext. Otherwise it connects to the platform database, gets the SQL
 * dialect from that connection, creates the Quartz and schedule tables, and closes the connection.
 * It then builds a scheduler whose properties point at the same database. releaseSchedule shuts
 * the shared scheduler down and clears it, so a later initialisation can start a new one.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.core.util.A.A;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.tables.ScheduleTables;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.db.PlatformDB;
import com.fr.web.core.service.NoSessionIDService;
import com.fr.web.platform.tables.QuartzTables;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScheduleService extends NoSessionIDService{
	/**
	 * Each ScheduleService instance builds its own action objects.
	 */
	private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
		new ScheduleAction(),
		new ScheduleGetTaskAction(),
		new ScheduleAouTaskAction(),
		new ScheduleDelTaskAction(),
		new ScheduleSetFileNameAction()
	};
	
	public ScheduleService() {
		initScheduleServer(); 
	}
	
	public boolean accept(String cmd) {
		return "fr_schedule".equalsIgnoreCase(cmd);
	}
	
	public void process(HttpServletRequest req, HttpServletResponse res, String arg2) throws Exception {
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}
	
	private void initScheduleServer() {
		if (!A.O.E()){
			return;
		}
		// If a scheduler is already in ScheduleContext, an earlier start is reused, so building
		// another service does not start a second scheduler.
		if (ScheduleContext.getScheduler() != null){
			return;
		} 
		
		JDBCDatabaseConnection connection = PlatformDB.getDB();
		Connection con = null;
		try {
			con = connection.createConnection();
		} catch (Exception e1) {
			FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
		}
		// The dialect is taken from the live connection before it closes, and later supplies the
		// Quartz driver delegate class.
		Dialect dialect = DialectFactory.generateDialect(con);
		
		// Tables are created before the scheduler is built, since the JDBC job store set up below
		// reads and writes them.
		createScheduleTables(con);
		
		try {
			con.close();
		} catch (SQLException ex) {
			FRContext.getLogger().error(ex.getMessage(), ex);
		}
		
		try {
			// The scheduler is stored in ScheduleContext before start, so it stays registered even
			// if start throws SchedulerException.
			Scheduler init = new StdSchedulerFactory(initProperties(connection, dialect)).getScheduler();
			ScheduleContext.setScheduler(init);
			ScheduleContext.getScheduler().start();
			FRContext.getLogger().info("Scheduler has been started...");
		} catch (SchedulerException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}

	public static void createScheduleTables(Connection con) {
		 QuartzTables quartzTables = new QuartzTables();
		 ScheduleTables scheduleTables = new ScheduleTables();
		 // Both table sets are generated on the connection the caller passes in, and the caller
		 // closes it.
		 quartzTables.generatorModuleTables(con);
		 scheduleTables.generatorModuleTables(con);
	}
	
	
	private Properties initProperties(JDBCDatabaseConnection connection, Dialect dialect) {
		Properties quartzProperties = new Properties();

		// JobStoreTX keeps jobs and triggers in the database, with Quartz handling its own
		// transactions over the data source defined by the myDS keys.
		quartzProperties.put("org.quartz.jobStore.class", "org.quartz.impl.jdbcjobstore.JobStoreTX");

		// myDS is only a label that ties the job store to the org.quartz.dataSource.myDS keys
		// below.
		quartzProperties.put("org.quartz.jobStore.dataSource", "myDS");

		quartzProperties.put("org.quartz.dataSource.myDS.maxConnections", "5");

		// With clustering off, Quartz treats this instance as the only one using these tables.
		quartzProperties.put("org.quartz.jobStore.isClustered", new Boolean(false));

		// Quartz looks for its tables under the QRTZ_ name prefix.
		quartzProperties.put("org.quartz.jobStore.tablePrefix", "QRTZ_");

		// false lets JobDataMap values be stored as serialized objects rather than only as
		// strings.
		quartzProperties.put("org.quartz.jobStore.useProperties", new Boolean(false));
		
		quartzProperties.put("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");

		// Up to ten jobs run at once, while the data source allows five pooled connections.
		quartzProperties.put("org.quartz.threadPool.threadCount", "10");

		// URL, driver, user and password all come from the platform database connection, so the
		// scheduler uses the database the tables were just created in.
		quartzProperties.put("org.quartz.dataSource.myDS.URL", connection.getURL());

		quartzProperties.put("org.quartz.dataSource.myDS.driver", connection.getDriver());

		quartzProperties.put("org.quartz.dataSource.myDS.user", connection.getUser());

		quartzProperties.put("org.quartz.dataSource.myDS.password", connection.getPassword());

		// Taking the delegate class from the dialect lets Quartz use SQL suited to that database.
		quartzProperties.put("org.quartz.jobStore.driverDelegateClass", dialect.quartzDelegateClass());
		
		return quartzProperties;
	}
	
	/**
	 * Synchronized on the class so two concurrent calls cannot both shut down the same scheduler.
	 * Afterwards the context holds null, so the next ScheduleService built starts a fresh
	 * scheduler.
	 */
	public static synchronized void releaseSchedule() throws Exception {
		if (ScheduleContext.getScheduler() != null) {
			ScheduleContext.getScheduler().shutdown();
			ScheduleContext.setScheduler(null);
			System.out.println("FineReport Scheduler has been shutdown successfully!");
		}
	}
}
