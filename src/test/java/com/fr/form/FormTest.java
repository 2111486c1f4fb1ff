package com.fr.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fr.base.FRContext;
import com.fr.base.file.CacheManager;
import com.fr.data.DataBinding;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.form.ui.BasicWidgetConfig;
import com.fr.form.ui.NameWidget;
import com.fr.form.ui.NumberEditor;
import com.fr.form.ui.TextEditor;
import com.fr.form.ui.TreeEditor;
import com.fr.form.ui.WidgetManager;
import com.fr.form.ui.WidgetValue;
import com.fr.form.ui.container.WAbsoluteLayout;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A form template read and shown, its widget data and dictionary, the widget values, the
 * form's table data submitted; a report shown as a form; the widget demo page.
 */
public class FormTest {

	@BeforeClass
	public static void install() throws Exception {
		Sample.install();
		Sample.form();
	}

	@Test
	public void showsTheFormAndServesItsWidgets() throws Exception {
		String page = TestServer.get("op=form&formlet=staff.frm");
		assertTrue(page, page.contains("\"type\":\"absolute\"") && page.contains("\"widgetName\":\"DEPT\"")
				&& page.contains("\"value\":\"Alice\"") && page.contains("\"x\":10,\"y\":40"));
		String sessionID = sessionID(page);
		// the combo box's dictionary: the distinct departments of STAFF; the filter keeps "De..."
		assertEquals("[{\"value\":\"Admin\",\"text\":\"Admin\"},{\"value\":\"Dev\",\"text\":\"Dev\"},{\"value\":\"Sales\",\"text\":\"Sales\"}]",
				TestServer.get("op=widget&widgetname=dept&sessionID=" + sessionID));
		assertEquals("[{\"value\":\"Dev\",\"text\":\"Dev\"}]",
				TestServer.get("op=widget&widgetname=dept&filter=de&sessionID=" + sessionID));
		// the widget values: a formula is computed, an unknown widget has none
		assertEquals("Dev", TestServer.get("op=fr_form&cmd=form_getsource&__widgetname__=dept&__isContent__=true&sessionID=" + sessionID));
		assertEquals("{\"dept\":\"Dev\",\"name\":\"Alice\",\"nosuch\":\"\"}",
				TestServer.get("op=fr_form&cmd=form_getsource&__widgetname__=%5B%22dept%22,%22name%22,%22nosuch%22%5D&sessionID=" + sessionID));
		// the form's table data "cache" is written back into the server's cache settings
		int max = CacheManager.getInstance().getDbConfig().getMaxElementsInMemory();
		TestServer.get("op=fr_form&cmd=set_source_value&tableDataSourceName=cache&sessionID=" + sessionID
				+ "&cache.maxElementsInMemory=" + (max + 1) + "&cache.memoryStoreEvictionPolicy=LRU"
				+ "&cache.timeToIdleSeconds=300&cache.timeToLiveSeconds=600");
		assertEquals(max + 1, CacheManager.getInstance().getDbConfig().getMaxElementsInMemory());

		// a report shown as a form, its content written by fr_form
		String report = TestServer.get("op=form&reportlet=staff.cpt");
		String content = TestServer.get("op=fr_form&cmd=write_f_content&reportIndex=0&sessionID=" + sessionID(report));
		assertTrue(content, content.contains("formContentDIV") && content.contains("Carol") && content.contains("15000"));

		assertTrue(TestServer.get("op=wd").contains("Widget Demo"));
		assertTrue(TestServer.get("op=form&formlet=nosuch.frm").contains("nosuch.frm"));
	}

	@Test
	public void servesTheParameterPaneOfAReport() throws Exception {
		String session = "sessionID=" + TestServer.session("reportlet=staff_dept.cpt");
		// the pane's editor "dept" is found by name (a text editor has no entries)
		assertEquals("[]", TestServer.get("op=widget&widgetname=dept&" + session));
		// its value =$dept: the parameter's default, then the session's value
		assertEquals("Sales", TestServer.get("op=fr_form&cmd=form_getsource&__widgetname__=dept&__isContent__=true&" + session));
		TestServer.get("op=fr_dialog&cmd=parameters_d&dept=Dev&" + session);
		assertEquals("Dev", TestServer.get("op=fr_form&cmd=form_getsource&__widgetname__=dept&__isContent__=true&" + session));
	}

	@Test
	public void servesTheValueOfAWidgetBoundToAColumn() throws Exception {
		// the widget's value is bound to the column NAME of the form's table data "staff"
		TextEditor name = new TextEditor();
		name.setWidgetName("name");
		name.setWidgetValue(new WidgetValue(new DataBinding("staff", "NAME")));
		WAbsoluteLayout layout = new WAbsoluteLayout();
		layout.addWidget(name, new Rectangle(10, 10, 120, 21));
		Form form = new Form(layout);
		form.putTableData("staff", new DBTableData(new NameDatabaseConnection("sample"), "SELECT NAME FROM STAFF"));
		FormIO.writeForm(FRContext.getCurrentEnv(), form, "bound.frm");
		String sessionID = sessionID(TestServer.get("op=form&formlet=bound.frm"));
		// a bound widget answers the parameter names of its table data: "staff" has none
		assertEquals("[]", TestServer.get("op=fr_form&cmd=form_getsource&__widgetname__=name&__isContent__=true&sessionID=" + sessionID));
	}

	/** The widget manager compares a copy of each stored config: one of the same widget class is found. */
	@Test
	public void aWidgetConfigIsFoundByItsWidgetClass() throws Exception {
		BasicWidgetConfig stored = new BasicWidgetConfig();
		stored.setWidgetClass(NumberEditor.class);
		WidgetManager.getInstance().putWidgetConfig("number", stored);
		try {
			BasicWidgetConfig asked = new BasicWidgetConfig();
			asked.setWidgetClass(NumberEditor.class);
			assertEquals("number", ((NameWidget) WidgetManager.widgetConfig2NameWidget(asked)).getName());
		} finally {
			WidgetManager.getInstance().removeWidgetConfig("number");
		}
	}

	/** The write page's toolbar, enabled as it is by default, reaches the client as not disabled. */
	@Test
	public void anEnabledToolbarIsSentAsNotDisabled() throws Exception {
		String page = TestServer.get("op=write&reportlet=staff.cpt");
		assertTrue(page, page.contains("{\"type\":\"toolbar\",\"disabled\":false,"));
	}

	/** A copied tree editor has its own tree settings: multiple selection set on the copy stays off the original. */
	@Test
	public void aCopiedTreeEditorKeepsItsOwnTreeSettings() throws Exception {
		TreeEditor tree = new TreeEditor();
		((TreeEditor) tree.clone()).setMultipleSelection(true);
		assertFalse(tree.isMultipleSelection());
	}

	private static String sessionID(String page) {
		Matcher m = Pattern.compile("sessionID[=\"' :]+(\\d+)").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}
}
