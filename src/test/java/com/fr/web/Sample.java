package com.fr.web;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import com.fr.base.ColumnRow;
import com.fr.base.Constants;
import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.background.ColorBackground;
import com.fr.base.write.DBManipulation;
import com.fr.base.write.ValueVerifier;
import com.fr.base.write.config.ColumnConfig;
import com.fr.base.write.config.IntelliDMLConfig;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.Compare;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.ArrayTableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.util.function.SumFunction;
import com.fr.form.ui.NumberEditor;
import com.fr.form.ui.TextEditor;
import com.fr.form.ui.ToolBar;
import com.fr.form.ui.Widget;
import com.fr.report.DefaultTemplateCellElement;
import com.fr.report.ReportWebAttr;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.FunctionGrouper;
import com.fr.report.cellElement.core.SummaryGrouper;
import com.fr.report.highlight.BackgroundHighlightAction;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.io.TemplateWorkBookIO;
import com.fr.report.parameter.ReportParameterAttr;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebWrite;
import com.fr.report.web.button.write.AppendColumnRow;
import com.fr.report.web.button.write.DeleteColumnRow;
import com.fr.report.web.button.write.ImportExcelData;
import com.fr.report.web.button.write.Submit;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.base.unit.FU;
import com.fr.chart.Chart;
import com.fr.chart.chartdata.beans.ChartSummaryColumn;
import com.fr.chart.chartdata.datatype.tabledata.MoreNameCDDefinition;
import com.fr.chart.chartdata.datatype.tabledata.OneValueCDDefinition;
import com.fr.chart.plot.Bar2DPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.data.impl.NameTableData;
import com.fr.data.impl.TableDataDictionary;
import com.fr.form.Form;
import com.fr.form.FormIO;
import com.fr.form.ui.ComboBox;
import com.fr.form.ui.container.WAbsoluteLayout;
import com.fr.form.ui.WidgetValue;
import com.fr.report.FloatElement;
import com.fr.startchart.ChartCollection;
import com.fr.startchart.ChartTemplate;
import com.fr.chart.web.ChartTemplateIO;
import com.fr.web.platform.data.CacheSet;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Shared sample data of the tests: the in-memory HSQLDB database "sample" (table STAFF), the
 * connection "sample" (src/test/resources/env/WEB-INF/resources/datasource.xml) and the templates
 * staff.cpt (all staff grouped by DEPT, a formula on each row, a sum) and staff_dept.cpt (the
 * same for one DEPT: report parameter "dept", default Sales, and a parameter pane with its editor).
 */
public final class Sample {
	public static final String[][] STAFF = {
		{"1", "Alice", "Sales", "3000"}, {"2", "Bob", "Sales", "2500"},
		{"3", "Carol", "Dev", "4000"}, {"4", "Dave", "Dev", "3500"}, {"5", "Eve", "Admin", "2000"}};
	/** The sum of the salaries above. */
	public static final int TOTAL = 15000;

	private static boolean installed;

	/** STAFF as table data in memory, no database needed: DEPT, NAME and SALARY (a number). */
	public static ArrayTableData staffTable() {
		Object[][] rows = new Object[STAFF.length][];
		for (int i = 0; i < STAFF.length; i++) {
			rows[i] = new Object[] {STAFF[i][2], STAFF[i][1], Integer.valueOf(STAFF[i][3])};
		}
		return new ArrayTableData(new String[] {"DEPT", "NAME", "SALARY"}, rows);
	}

	private Sample() {
	}

	/** Starts the test server, fills the database and writes the templates; once per JVM. */
	public static synchronized void install() throws Exception {
		if (installed) {
			return;
		}
		TestServer.start();
		Class.forName("org.hsqldb.jdbcDriver");
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:sample", "sa", "");
				Statement st = con.createStatement()) {
			st.execute("DROP TABLE STAFF IF EXISTS");
			st.execute("CREATE TABLE STAFF(ID INT PRIMARY KEY, NAME VARCHAR(40), DEPT VARCHAR(40), SALARY INT)");
			for (String[] r : STAFF) {
				st.execute("INSERT INTO STAFF VALUES(" + r[0] + ", '" + r[1] + "', '" + r[2] + "', " + r[3] + ")");
			}
		}
		new File(TestServer.webInf(), "reportlets").mkdirs();
		write("staff.cpt", "SELECT * FROM STAFF ORDER BY ID", null);
		write("staff_dept.cpt", "SELECT * FROM STAFF WHERE DEPT = '${dept}' ORDER BY ID", new Parameter("dept", "Sales"));
		payroll();
		installed = true;
	}

	/**
	 * (Re)fills table PAYROLL(ID identity, NAME, SALARY) with rows 1 Alice 3000 and 2 Bob 2500, and writes
	 * payroll.cpt, a write template: A2..C2 = ID, NAME, SALARY listed down with a number, text and
	 * number editor, D2 = C2 * 12; its submit job writes A2..C2 into PAYROLL (key ID); verifier "C2 >= 0"; toolbar Submit, Add
	 * Record, Delete Record and Import Excel.
	 */
	public static void payroll() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:sample", "sa", "");
				Statement st = con.createStatement()) {
			st.execute("DROP TABLE PAYROLL IF EXISTS");
			st.execute("CREATE TABLE PAYROLL(ID INT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, NAME VARCHAR(40), SALARY INT)");
			st.execute("INSERT INTO PAYROLL VALUES(1, 'Alice', 3000)");
			st.execute("INSERT INTO PAYROLL VALUES(2, 'Bob', 2500)");
		}
		WorkBook book = new WorkBook();
		book.putTableData("ds1", new DBTableData(new NameDatabaseConnection("sample"), "SELECT * FROM PAYROLL ORDER BY ID"));
		WorkSheet sheet = new WorkSheet();
		String[] heads = {"ID", "NAME", "SALARY"};
		IntelliDMLConfig dml = new IntelliDMLConfig();
		dml.setTable(new Table("PAYROLL"));
		for (int c = 0; c < 3; c++) {
			sheet.addCellElement(new DefaultTemplateCellElement(c, 0, heads[c]));
			DefaultTemplateCellElement cell = new DefaultTemplateCellElement(c, 1, column(heads[c], true));
			CellExpandAttr expand = new CellExpandAttr();
			expand.setDirection(Constants.TOP_TO_BOTTOM);
			cell.setCellExpandAttr(expand);
			cell.setWidget(c == 1 ? new TextEditor() : new NumberEditor());
			sheet.addCellElement(cell);
			dml.addColumnConfig(new ColumnConfig(heads[c], ColumnRow.valueOf(c, 1), c == 0));
		}
		DBManipulation manipulation = new DBManipulation();
		manipulation.setDBName("sample");
		manipulation.setDmlConfig(dml);
		BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
		submiter.setDBManipulation(manipulation);
		sheet.addCellElement(new DefaultTemplateCellElement(3, 0, "ANNUAL"));
		sheet.addCellElement(new DefaultTemplateCellElement(3, 1, new Formula("=C2 * 12")));
		ReportWriteAttr writeAttr = new ReportWriteAttr();
		writeAttr.addSubmiter("payroll", submiter);
		writeAttr.addValueVerifier(new ValueVerifier("C2 >= 0", "Salary must not be negative"));
		sheet.setReportWriteAttr(writeAttr);
		book.addReport(sheet);
		WebWrite webWrite = new WebWrite();
		webWrite.setToolBarManagers(new ToolBarManager[] {new ToolBarManager(new ToolBar(new Widget[] {
				new Submit(), new AppendColumnRow(), new DeleteColumnRow(), new ImportExcelData()}))});
		ReportWebAttr webAttr = new ReportWebAttr();
		webAttr.setWebWrite(webWrite);
		book.setReportWebAttr(webAttr);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "payroll.cpt");
	}

	/**
	 * An .xls file of one sheet "payroll" holding the rows given (Integer as numbers, the rest as
	 * text), as a user fills it in for payroll.cpt.
	 */
	public static byte[] xls(Object[][] rows) throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("payroll");
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				if (rows[r][c] instanceof Integer) {
					row.createCell(c).setCellValue((Integer) rows[r][c]);
				} else {
					row.createCell(c).setCellValue((String) rows[r][c]);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		return out.toByteArray();
	}

	/**
	 * (Re)fills table USERS(NAME, PASSWORD, ROLE) with alice/a1/Sales and carol/c3/Dev and puts the
	 * server table data "users" (SELECT * FROM USERS) into the datasource settings.
	 */
	public static void users() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:sample", "sa", "");
				Statement st = con.createStatement()) {
			st.execute("DROP TABLE USERS IF EXISTS");
			st.execute("CREATE TABLE USERS(NAME VARCHAR(40), PASSWORD VARCHAR(40), ROLE VARCHAR(40))");
			st.execute("INSERT INTO USERS VALUES('alice', 'a1', 'Sales')");
			st.execute("INSERT INTO USERS VALUES('carol', 'c3', 'Dev')");
		}
		DatasourceManager.getInstance().putTableData("users", new DBTableData(new NameDatabaseConnection("sample"), "SELECT * FROM USERS"));
		FRContext.getCurrentEnv().writeResource(DatasourceManager.getInstance());
	}

	/**
	 * (Re)fills table CONTACTS(NAME, MAIL) with Alice and Bob at example.com and puts the server
	 * table data "contacts" (SELECT * FROM CONTACTS ORDER BY NAME) into the datasource settings.
	 */
	public static void contacts() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:sample", "sa", "");
				Statement st = con.createStatement()) {
			st.execute("DROP TABLE CONTACTS IF EXISTS");
			st.execute("CREATE TABLE CONTACTS(NAME VARCHAR(40), MAIL VARCHAR(80))");
			st.execute("INSERT INTO CONTACTS VALUES('Alice', 'alice@example.com')");
			st.execute("INSERT INTO CONTACTS VALUES('Bob', 'bob@example.com')");
		}
		DatasourceManager.getInstance().putTableData("contacts", new DBTableData(new NameDatabaseConnection("sample"), "SELECT * FROM CONTACTS ORDER BY NAME"));
		FRContext.getCurrentEnv().writeResource(DatasourceManager.getInstance());
	}

	/**
	 * Writes staff.frm, a form on an absolute layout: text editor "name" (value Alice), combo box
	 * "dept" whose dictionary is the distinct DEPT of STAFF (value Dev), and the form's table data
	 * "cache" (the server's cache settings, a submittable data model).
	 */
	public static void form() throws Exception {
		WAbsoluteLayout layout = new WAbsoluteLayout();
		TextEditor name = new TextEditor();
		name.setWidgetName("name");
		name.setWidgetValue(new WidgetValue("Alice"));
		ComboBox dept = new ComboBox();
		dept.setWidgetName("dept");
		dept.setDictionary(new TableDataDictionary(new DBTableData(new NameDatabaseConnection("sample"),
				"SELECT DISTINCT DEPT FROM STAFF ORDER BY DEPT"), 0, 0));
		dept.setWidgetValue(new WidgetValue(new Formula("=\"Dev\"")));
		layout.addWidget(name, new Rectangle(10, 10, 120, 21));
		layout.addWidget(dept, new Rectangle(10, 40, 120, 21));
		Form form = new Form(layout);
		form.putTableData("cache", new CacheSet());
		FormIO.writeForm(FRContext.getCurrentEnv(), form, "staff.frm");
	}

	/**
	 * Writes charts.cpt: A1 (300 x 300 px) a pie of SUM(SALARY) by NAME, B1 "By dept", and over B1
	 * a float element "bar" (300 x 300 px) with a bar chart of SUM(SALARY) by DEPT in the
	 * constant series "Payroll"; both read the report's table data ds1 (all STAFF). Writes bar.crt,
	 * a chart template of the same bar chart (400 x 400 px).
	 */
	public static void charts() throws Exception {
		WorkBook book = new WorkBook();
		book.putTableData("ds1", new DBTableData(new NameDatabaseConnection("sample"), "SELECT * FROM STAFF ORDER BY ID"));
		WorkSheet sheet = new WorkSheet();
		ChartCollection pie = new ChartCollection(new Chart(new PiePlot()));
		pie.setFilterDefinition(new MoreNameCDDefinition(new NameTableData("ds1"), "NAME",
				new ChartSummaryColumn[] {new ChartSummaryColumn("SALARY", new SumFunction())}));
		sheet.addCellElement(new DefaultTemplateCellElement(0, 0, pie));
		sheet.addCellElement(new DefaultTemplateCellElement(1, 0, "By dept"));
		sheet.setColumnWidth(0, FU.valueOfPix(300, 96));
		sheet.setColumnWidth(1, FU.valueOfPix(300, 96));
		sheet.setRowHeight(0, FU.valueOfPix(300, 96));
		ChartCollection bar = new ChartCollection(new Chart(new Bar2DPlot()));
		bar.setFilterDefinition(new OneValueCDDefinition(new NameTableData("ds1"), "DEPT", "Payroll", "SALARY", new SumFunction()));
		FloatElement fe = new FloatElement(bar);
		fe.setName("bar");
		fe.setLeftDistance(FU.valueOfPix(300, 96));
		fe.setWidth(FU.valueOfPix(300, 96));
		fe.setHeight(FU.valueOfPix(300, 96));
		sheet.addFloatElement(fe);
		book.addReport(sheet);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "charts.cpt");
		ChartTemplate template = new ChartTemplate((ChartCollection) bar.clone());
		template.putTableData("ds1", book.getTableData("ds1"));
		ChartTemplateIO.writeChartTemplate(FRContext.getCurrentEnv(), template, "bar.crt");
	}

	/**
	 * Header Dept/Name/Salary/Annual; A2 = ds1.DEPT grouped, B2 = ds1.NAME and C2 = ds1.SALARY listed
	 * under it, D2 = C2 * 12 on each row; C3 = the sum of SALARY (a summary cell), D3 = C3 * 12.
	 */
	private static void write(String path, String query, Parameter parameter) throws Exception {
		WorkBook book = new WorkBook();
		DBTableData data = new DBTableData(new NameDatabaseConnection("sample"), query);
		if (parameter != null) {
			data.setParameters(new Parameter[] {parameter});
			ReportParameterAttr attr = new ReportParameterAttr();
			attr.addParameter(parameter);
			attr.setParameterUI(parameterForm(parameter.getName()));
			book.setReportParameterAttr(attr);
		}
		book.putTableData("ds1", data);
		WorkSheet sheet = new WorkSheet();
		String[] heads = {"Dept", "Name", "Salary", "Annual"};
		for (int c = 0; c < 3; c++) {
			sheet.addCellElement(new DefaultTemplateCellElement(c, 0, heads[c]));
			DefaultTemplateCellElement cell = new DefaultTemplateCellElement(c, 1, column(heads[c].toUpperCase(), c > 0));
			CellExpandAttr expand = new CellExpandAttr();
			expand.setDirection(Constants.TOP_TO_BOTTOM);
			cell.setCellExpandAttr(expand);
			sheet.addCellElement(cell);
		}
		sheet.addCellElement(new DefaultTemplateCellElement(3, 0, heads[3]));
		sheet.addCellElement(new DefaultTemplateCellElement(3, 1, new Formula("=C2 * 12")));
		sheet.addCellElement(new DefaultTemplateCellElement(0, 2, "Total"));
		DSColumn sum = column("SALARY", false);
		SummaryGrouper grouper = new SummaryGrouper();
		grouper.setFunction(new SumFunction());
		sum.setGrouper(grouper);
		sheet.addCellElement(new DefaultTemplateCellElement(2, 2, sum));
		sheet.addCellElement(new DefaultTemplateCellElement(3, 2, new Formula("=C3 * 12")));
		book.addReport(sheet);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, path);
	}

	/**
	 * Writes staff_high.cpt: A1 = ds1.NAME listed down, filtered to DEPT other than Admin; B1 =
	 * ds1.SALARY beside it, highlighted where 3500 or more: an orange background on its whole row.
	 */
	public static void highlight() throws Exception {
		WorkBook book = new WorkBook();
		book.putTableData("ds1", new DBTableData(new NameDatabaseConnection("sample"), "SELECT * FROM STAFF ORDER BY ID"));
		WorkSheet sheet = new WorkSheet();
		DSColumn name = column("NAME", true);
		name.setCondition(new CommonCondition("DEPT", Compare.NOT_EQUAL, "Admin"));
		DefaultTemplateCellElement cell = new DefaultTemplateCellElement(0, 0, name);
		DefaultTemplateCellElement salary = new DefaultTemplateCellElement(1, 0, column("SALARY", true));
		for (DefaultTemplateCellElement c : new DefaultTemplateCellElement[] {cell, salary}) {
			c.setCellExpandAttr(new CellExpandAttr());
			c.getCellExpandAttr().setDirection(Constants.TOP_TO_BOTTOM);
			sheet.addCellElement(c);
		}
		DefaultHighlight high = new DefaultHighlight();
		high.setCondition(new ObjectCondition(new Compare(Compare.GREATER_OR_EQUAL, Integer.valueOf(3500))));
		high.addHighlightAction(new BackgroundHighlightAction(ColorBackground.getInstance(Color.ORANGE), BackgroundHighlightAction.SCOPE_ROW));
		salary.setHighlightGroup(new HighlightGroup(new Highlight[] {high}));
		book.addReport(sheet);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "staff_high.cpt");
	}

	/** The parameter pane: a form with a text editor named like the parameter, showing its value. */
	private static Form parameterForm(String name) {
		WAbsoluteLayout layout = new WAbsoluteLayout();
		TextEditor editor = new TextEditor();
		editor.setWidgetName(name);
		editor.setWidgetValue(new WidgetValue(new Formula("=$" + name)));
		layout.addWidget(editor, new Rectangle(10, 10, 120, 21));
		return new Form(layout);
	}

	private static DSColumn column(String name, boolean list) {
		DSColumn column = new DSColumn();
		column.setDSName("ds1");
		column.setColumnName(name);
		if (list) {
			FunctionGrouper grouper = new FunctionGrouper();
			grouper.setDivideMode(FunctionGrouper.LIST_MODE);
			column.setGrouper(grouper);
		}
		return column;
	}
}
