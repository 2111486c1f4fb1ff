package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.fr.base.FRContext;
import com.fr.base.file.CacheManager;
import com.fr.form.ui.ToolBar;
import com.fr.form.ui.Widget;
import com.fr.report.ArrayPageSet;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.ReportPage;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.io.SWFExporter;
import com.fr.report.io.TemplateWorkBookIO;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebPage;
import com.fr.report.web.button.PDFPrint;
import com.fr.report.web.button.PrintPreview;
import com.fr.web.Sample;
import com.fr.web.TestServer;
import com.fr.web.core.ReportSessionIDInfor;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/**
 * PDF print, applet print, print preview, page setup and printer offset of staff.cpt; Flash
 * print refused at its gate, then its page painted past the gate.
 */
public class PrintTest {

	@Test
	public void printsTheReportAndKeepsItsPageSetup() throws Exception {
		Sample.install();
		String s = TestServer.session("reportlet=staff.cpt");
		String object = TestServer.get("op=fr_pdfprint&cmd=pt_print&sessionID=" + s);
		String pdf = object.replaceAll("(?s).*value='/ReportServer\\?([^']*)'.*", "$1");
		assertTrue(new String(TestServer.getBytes(pdf), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		assertEquals("ok", TestServer.get("op=fr_pdfprint&cmd=pt_check&sessionID=" + s));
		assertEquals("error_1", TestServer.get("op=fr_pdfprint&cmd=pt_check&sessionID=1"));

		assertTrue(TestServer.get("op=print_preview&cmd=pw_init_page&sessionID=" + s).contains("\"preview\""));
		String preview = TestServer.get("op=print_preview&cmd=read_pp_content&sessionID=" + s + "&pn=1");
		assertTrue(preview, preview.contains(">Alice<") && preview.contains(">15000<"));
		// the applet's page reads back (ReportPage.deXmlizable) with its cells and styles
		String indexPage = TestServer.get("op=fr_applet&cmd=printIndexPage&sessionID=" + s + "&pageIndex=0");
		assertTrue(indexPage.contains("<![CDATA[Carol]]>"));
		CellElement cell = (CellElement) ((ClippedECPage) ReportPage.deXmlizable(indexPage).getPages()[0]).cellIterator().next();
		assertEquals("Dept 12", cell.getValue() + " " + cell.getStyle().getFRFont().getSize());
		TestServer.get("op=fr_applet&cmd=printover&sessionID=" + s + "&printvalue=true");
		assertEquals("true", TestServer.get("op=fr_applet&cmd=is_printover&sessionID=" + s));

		// Landscape A3 for this session only; the dialog reads it back.
		String setup = "{\"PORTRAIT\":false,\"PREDEFINED\":true,\"PAPERSIZE\":\"A3\",\"MARGIN_TOP\":10,\"MARGIN_LEFT\":20,\"MARGIN_BOTTOM\":10,\"MARGIN_RIGHT\":20}";
		TestServer.post("op=fr_dialog&cmd=change_page_setup&reportIndex=0&sessionID=" + s, "application/x-www-form-urlencoded",
				("__parameters__=" + URLEncoder.encode(setup, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		assertTrue(TestServer.get("op=fr_dialog&cmd=page_setup_dialog&reportIndex=0&sessionID=" + s).contains("cmd=read_page_setup_tpl"));
		String dialog = TestServer.get("op=page_content&pn=1&sessionID=" + TestServer.session("op=fr_dialog&cmd=read_page_setup_tpl&reportIndex=0&sessionID=" + s))
				.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		assertTrue(dialog, dialog.contains("Portrait false Landscape true") && dialog.contains("Paper size A3") && dialog.contains("Left margin 20"));
		assertTrue(TestServer.get("op=fr_applet&cmd=print&sessionID=" + s).contains("<PaperSetting orientation=\"1\">"));
		assertTrue(TestServer.get("op=fr_applet&cmd=print&sessionID=" + TestServer.session("reportlet=staff.cpt")).contains("<PaperSetting>"));

		// the printer offset dialog, in a browser: this report's offset, 1.5 and 2 mm
		try (WebClient browser = new WebClient()) {
			HtmlForm form = ((HtmlPage) browser.getPage(TestServer.url("op=printer_offset&cmd=pt_open&sessionID=" + s))).getForms().get(0);
			form.getRadioButtonsByName("type").get(0).click();
			form.getInputByName("offset_x").setValue("1.5");
			form.getInputByName("offset_y").setValue("2");
			form.getInputByValue("OK").click();
		}
		assertTrue(TestServer.get("op=printer_offset&cmd=pt_open&sessionID=" + s).contains("<div id=\"singleOffset\">localOffset,1.5,2.0</div>"));
		// the offset (mm) moves the printed margins: top 10 + 2, left 20 + 1.5
		String offsetPrint = TestServer.get("op=fr_applet&cmd=print&sessionID=" + s);
		assertTrue(offsetPrint, offsetPrint.contains("<Margin top=\"1728000\" left=\"3096000\""));

		String refused = TestServer.get("op=flash_print&cmd=fs_print&sessionID=" + s);
		assertTrue(refused, refused.contains("FLASH_PRINT is not supported"));
		ReportSessionIDInfor infor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(s);
		assertEquals(1, infor.getPrintPageCount());
		ReportPage page = infor.getPrintPreviewReportPage(1);
		ByteArrayOutputStream swf = new ByteArrayOutputStream();
		new SWFExporter().export(swf, new ArrayPageSet(new ReportPage[] {page}, false));
		assertTrue(new String(swf.toByteArray(), 0, 3, StandardCharsets.ISO_8859_1).endsWith("WS"));
		assertTrue(page.toImage().getWidth(null) > 0);
	}

	@Test
	public void printPreviewLeavesTheReportsToolbarAsItWas() throws Exception {
		Sample.install();
		WorkBook book = (WorkBook) TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), "staff.cpt");
		WebPage webPage = new WebPage();
		webPage.setToolBarManagers(new ToolBarManager[] {new ToolBarManager(new ToolBar(new Widget[] {new PrintPreview(), new PDFPrint()}))});
		ReportWebAttr webAttr = new ReportWebAttr();
		webAttr.setWebPage(webPage);
		book.setReportWebAttr(webAttr);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "staff_toolbar.cpt");
		// the template read once and kept: the report's page keeps its print preview button after a preview
		CacheManager.getInstance().setAlwaysReloadTpl(false);
		try {
			String preview = TestServer.get("op=print_preview&cmd=pw_init_page&sessionID=" + TestServer.session("reportlet=staff_toolbar.cpt"));
			assertFalse(preview, preview.contains("x-emb-preview"));
			assertTrue(TestServer.get("reportlet=staff_toolbar.cpt").contains("x-emb-preview"));
		} finally {
			CacheManager.getInstance().setAlwaysReloadTpl(true);
		}
	}
}
