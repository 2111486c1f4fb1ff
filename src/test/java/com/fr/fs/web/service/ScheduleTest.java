package com.fr.fs.web.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.EmailManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.JDBCDAOManager;
import com.fr.data.dao.JdbcDaoProperties;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.fs.dao.FileEntryDAO;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.dao.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.entry.EntryManager;
import com.fr.fs.schedule.output.EmailNotification;
import com.fr.fs.schedule.output.OutputFileAction;
import com.fr.fs.schedule.tables.ScheduleTables;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.web.Sample;
import com.fr.web.TestServer;
import com.fr.web.core.db.PlatformDB;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * op=fr_schedule makes a task on a template; Quartz runs it and its output arrives as files
 * in the env's schedule folder, as mail to GreenMail, by FTP to an FtpServer on 127.0.0.1 and to a class output.
 */
public class ScheduleTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Sample.install();
		PlatformTest.signInAsManager();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		PlatformTest.restore();
	}

	/** A class output of the task: keeps the names of the files it is given. */
	public static class KeepNames implements OutputFileAction {
		static final List<String> NAMES = new CopyOnWriteArrayList<String>();

		public Object clone() {
			return this;
		}

		public void readXML(XMLableReader reader) {
		}

		public void writeXML(XMLPrintWriter writer) {
		}

		public File[] getFilesToDealWith(File[] files) {
			return files;
		}

		public void doFileAction(File[] files) {
			for (File f : files) {
				NAMES.add(f.getName());
			}
		}
	}

	/** What ScheduleService.initScheduleServer starts past its licence check. */
	private static void startScheduler() throws Exception {
		JDBCDatabaseConnection db = PlatformDB.getDB();
		Connection con = db.createConnection();
		String delegate = DialectFactory.generateDialect(con).quartzDelegateClass();
		ScheduleService.createScheduleTables(con);
		con.close();
		Properties p = new Properties();
		p.put("org.quartz.jobStore.class", "org.quartz.impl.jdbcjobstore.JobStoreTX");
		p.put("org.quartz.jobStore.dataSource", "myDS");
		p.put("org.quartz.dataSource.myDS.maxConnections", "5");
		p.put("org.quartz.jobStore.tablePrefix", "QRTZ_");
		p.put("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		p.put("org.quartz.threadPool.threadCount", "2");
		p.put("org.quartz.dataSource.myDS.URL", db.getURL());
		p.put("org.quartz.dataSource.myDS.driver", db.getDriver());
		p.put("org.quartz.dataSource.myDS.user", db.getUser());
		p.put("org.quartz.dataSource.myDS.password", db.getPassword());
		p.put("org.quartz.jobStore.driverDelegateClass", delegate);
		ScheduleContext.setScheduler(new StdSchedulerFactory(p).getScheduler());
		ScheduleContext.getScheduler().start();
	}

	@Test
	public void aTaskOnATemplateRunsAndItsOutputArrivesAsFilesAndMail() throws Exception {
		// the scheduler start is behind a licence check: the registered service left it off
		assertNull(ScheduleContext.getScheduler());
		startScheduler();
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		File ftpHome = new File("target/ftp-home");
		ftpHome.mkdirs();
		File delivered = new File(ftpHome, "staff.xls");
		delivered.delete();
		FtpServerFactory ftpFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		Listener listener = listenerFactory.createListener();
		ftpFactory.addListener("default", listener);
		BaseUser ftpUser = new BaseUser();
		ftpUser.setName("sched");
		ftpUser.setPassword("ftppw");
		ftpUser.setHomeDirectory(ftpHome.getAbsolutePath());
		ftpUser.setAuthorities(Collections.singletonList(new WritePermission()));
		ftpFactory.getUserManager().save(ftpUser);
		FtpServer ftp = ftpFactory.createServer();
		ftp.start();
		EmailManager oldMail = ConfigManager.getInstance().getEmailManager();
		try {
			EmailManager settings = new EmailManager();
			settings.setMailHost("127.0.0.1:" + mail.getSmtp().getPort());
			settings.setFromEmailAddress("server@example.org");
			ConfigManager.getInstance().setEmailManager(settings);

			PlatformTest.login("admin", "adminpw");
			JSONObject report = PlatformTest.addEntry("addreport", "reportJason", new JSONObject()
					.put("text", "Staff" + PlatformTest.RUN).put("parentId", -1).put("path", "staff.cpt").put("showType", 1));
			String reportID = report.getString("id").substring(1);
			String name = "daily" + PlatformTest.RUN;
			JSONObject task = new JSONObject().put("groupId", reportID).put("name", name).put("description", "")
					.put("iTrigger", new JSONObject().put("recurrenceType", "once").put("startType", 1))
					.put("taskParameters", new JSONArray())
					.put("scheduledOutput", new JSONObject().put("baseFileName", "staff").put("description", "")
							.put("outputFileFormat", new JSONObject().put("isConvertToExcel", true)
									.put("isConvertToPdf", false).put("isConvertToWord", false))
							.put("outputFileActionList", new JSONObject().put("emailNotification", new JSONObject()
									.put("toAddress", "boss@example.org").put("ccAddress", "").put("bccAddress", "")
									.put("subject", "Staff " + name).put("bodyContent", "The staff list"))
							.put("ftpTransmission", new JSONObject().put("serverAddress", "127.0.0.1").put("port", listener.getPort())
									.put("savePath", "").put("username", "sched").put("password", "ftppw"))
							.put("classOutputFileAction", new JSONObject().put("className", KeepNames.class.getName()))));
			TestServer.get("op=fr_schedule&cmd=se_aoutask&taskJason=" + PlatformTest.enc(task.toString()));
			JSONArray tasks = new JSONArray(TestServer.get("op=fr_schedule&cmd=se_gettask&reportId=" + reportID));
			assertEquals(name, tasks.getJSONObject(0).getString("name"));

			assertTrue(mail.waitForIncomingEmail(20000, 1));
			MimeMessage message = mail.getReceivedMessages()[0];
			assertEquals("Staff " + name, message.getSubject());
			assertEquals("staff.xls", ((Multipart) message.getContent()).getBodyPart(1).getFileName());
			for (int i = 0; i < 100 && KeepNames.NAMES.isEmpty(); i++) {
				Thread.sleep(100);
			}
			assertEquals("[staff.xls]", KeepNames.NAMES.toString());
			for (int i = 0; i < 100 && delivered.length() == 0; i++) {
				Thread.sleep(100);
			}
			assertTrue(delivered.length() > 0);
			try (Stream<java.nio.file.Path> files = Files.walk(new File(TestServer.webInf(), "schedule/" + name).toPath())) {
				assertEquals(1, files.filter(f -> f.getFileName().toString().equals("staff.xls") && f.toFile().length() > 0).count());
			}

			// only a user with the report manager privilege renames the output or deletes the task
			long fileID = ((ScheduleLinkOutput) ScheduleLinkOutputDAO.getInstance().findByOutputId(tasks.getJSONObject(0)
					.getJSONObject("scheduledOutput").getLong("id")).get(0)).getFileEntryId();
			String rename = PlatformTest.enc(new JSONObject().put("id", fileID).put("text", "renamed.cpr")
					.put("description", "").put("parentId", -1).put("path", "").toString());
			PlatformTest.addUser("ivy" + PlatformTest.RUN, "i");
			PlatformTest.login("ivy" + PlatformTest.RUN, "i");
			TestServer.get("op=fr_schedule&cmd=se_setfilename&setScheduleFileName=" + rename);
			TestServer.get("op=fr_schedule&cmd=se_deltask&taskIds=" + tasks.getJSONObject(0).getLong("id"));
			PlatformTest.login("admin", "adminpw");
			assertEquals("staff.cpr", FileEntryDAO.getInstance().findByID(fileID).getDisplayName());
			assertTrue(TestServer.get("op=fr_schedule&cmd=se_gettask&reportId=" + reportID).contains("\"name\":\"" + name + "\""));
			TestServer.get("op=fr_schedule&cmd=se_setfilename&setScheduleFileName=" + rename);
			assertEquals("renamed.cpr", FileEntryDAO.getInstance().findByID(fileID).getDisplayName());

			TestServer.get("op=fr_schedule&cmd=se_deltask&taskIds=" + tasks.getJSONObject(0).getLong("id"));
			assertEquals("[]", TestServer.get("op=fr_schedule&cmd=se_gettask&reportId=" + reportID));

			// a renamed task keeps one job, under its new name
			JSONObject weekly = new JSONObject(task.toString()).put("name", "weekly" + PlatformTest.RUN).put("iTrigger", new JSONObject("{recurrenceType:'calendar', "
					+ "startType:2, startTime:'2030-01-07 08:00:00', endTime:'', dayType:2, minutes:30, hours:8, months:'*', weekDays:'2'}"));
			TestServer.get("op=fr_schedule&cmd=se_aoutask&taskJason=" + PlatformTest.enc(weekly.toString()));
			long weeklyID = new JSONArray(TestServer.get("op=fr_schedule&cmd=se_gettask&reportId=" + reportID)).getJSONObject(0).getLong("id");
			weekly.put("id", weeklyID).put("name", "monday" + PlatformTest.RUN);
			TestServer.get("op=fr_schedule&cmd=se_aoutask&taskJason=" + PlatformTest.enc(weekly.toString()));
			assertEquals("[monday" + PlatformTest.RUN + "]", Arrays.toString(ScheduleContext.getScheduler().getJobNames("Staff" + PlatformTest.RUN)));
			TestServer.get("op=fr_schedule&cmd=se_deltask&taskIds=" + weeklyID);
		} finally {
			ConfigManager.getInstance().setEmailManager(oldMail);
			mail.stop();
			ftp.stop();
			ScheduleService.releaseSchedule();
		}
	}

	@Test
	public void triggersFireAtTheTimesOfTheirSettings() throws Exception {
		DateFormat at = DateUtils.DATETIMEFORMAT2;
		Trigger once = EntryManager.parseITrigger(new JSONObject(
				"{recurrenceType:'once', startType:2, startTime:'2030-01-07 08:00:00'}")).createTrigger();
		assertEquals(at.parse("2030-01-07 08:00:00"), once.getFireTimeAfter(at.parse("2030-01-01 00:00:00")));
		assertNull(once.getFireTimeAfter(at.parse("2030-01-07 08:00:00")));
		// every 2 hours from 8:00, repeated twice: 8:00, 10:00, 12:00
		Trigger simple = EntryManager.parseITrigger(new JSONObject("{recurrenceType:'simple', startType:2, "
				+ "startTime:'2030-01-07 08:00:00', repeatCount:2, recurrenceInterval:2, recurrenceIntervalUnit:2}")).createTrigger();
		assertEquals(at.parse("2030-01-07 12:00:00"), simple.getFireTimeAfter(at.parse("2030-01-07 10:00:00")));
		assertNull(simple.getFireTimeAfter(at.parse("2030-01-07 12:00:00")));
		// 8:30 on Mondays and Wednesdays (2030-01-07 is a Monday)
		Trigger calendar = EntryManager.parseITrigger(new JSONObject("{recurrenceType:'calendar', startType:1, endTime:'', "
				+ "dayType:2, minutes:30, hours:8, months:'*', weekDays:'2,4'}")).createTrigger();
		assertEquals(at.parse("2030-01-09 08:30:00"), calendar.getFireTimeAfter(at.parse("2030-01-07 09:00:00")));
		assertEquals(at.parse("2030-01-14 08:30:00"), calendar.getFireTimeAfter(at.parse("2030-01-09 08:30:00")));
	}

	@Test
	public void aLongMailBodyIsStoredWhole() throws Exception {
		// the tables made as the start makes them, on a new database
		final JDBCDatabaseConnection db = new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:schedulemail", "sa", "");
		try (Connection con = db.createConnection()) {
			new ScheduleTables().generatorModuleTables(con);
		}
		JDBCDAOManager manager = DAOManagerFactory.createJDBCDAOManager(new JdbcDaoProperties() {
			public JDBCDatabaseConnection createDataBaseConnection() {
				return db;
			}

			public ObjectTableMapper[] getAllObjTableMappers() {
				return new ObjectTableMapper[] { EmailNotification.OBJECT_MAPPER };
			}
		});
		manager.checkTables();
		String body = String.join(" ", Collections.nCopies(60, "The staff list."));
		DAOSession session = manager.startSession();
		long id = session.save(new EmailNotification("boss@example.org", "", "", "Staff", body));
		assertEquals(body, ((EmailNotification) manager.startSession().load(EmailNotification.class, id)).getBodyContent());
	}
}
