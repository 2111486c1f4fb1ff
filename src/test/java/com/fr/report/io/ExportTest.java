package com.fr.report.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.PaperSize;
import com.fr.base.Style;
import com.fr.base.unit.INCH;
import com.fr.report.CellElement;
import com.fr.report.DefaultTemplateCellElement;
import com.fr.report.ECReport;
import com.fr.report.Margin;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.web.Sample;
import com.fr.web.TestServer;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * op=export&format=... on staff.cpt (Sample), each answer opened with a reader of its format.
 */
public class ExportTest {
	/** The rows of staff.cpt, the text of its cells row by row. */
	private static final String ROWS = "Dept Name Salary Annual Sales Alice 3000 36000 Bob 2500 30000 Dev Carol 4000 48000"
			+ " Dave 3500 42000 Admin Eve 2000 24000 Total 15000 180000";
	private static String sessionID;

	@BeforeClass
	public static void openReport() throws Exception {
		Sample.install();
		sessionID = TestServer.session("reportlet=staff.cpt");
	}

	private static byte[] export(String format) throws Exception {
		return TestServer.getBytes("op=export&format=" + format + "&sessionID=" + sessionID);
	}

	/** The cells of a sheet, numbers as numbers. */
	private static String text(Sheet sheet) {
		StringBuilder text = new StringBuilder();
		for (Row row : sheet) {
			for (Cell cell : row) {
				text.append(cell.getCellType() == Cell.CELL_TYPE_NUMERIC ? String.valueOf((long) cell.getNumericCellValue()) : cell.getStringCellValue()).append(' ');
			}
		}
		return words(text.toString());
	}

	private static String words(String text) {
		return text.replaceAll("\\s+", " ").trim();
	}

	@Test
	public void excelInEachKind() throws Exception {
		for (String kind : new String[] {"page", "simple", "sheet", "ldpage"}) {
			InputStream in = new ByteArrayInputStream(export("excel&extype=" + kind));
			if (kind.equals("ldpage")) {
				// large data: a zip of xls files
				in = new ZipInputStream(in);
				assertEquals("sheet1_1.xls", ((ZipInputStream) in).getNextEntry().getName());
			}
			assertEquals(kind, ROWS, text(new HSSFWorkbook(in).getSheetAt(0)));
		}
	}

	@Test
	public void excelOfAReportOnFourPages() throws Exception {
		// staff.cpt on paper of 3 x 1.5 in: columns A-C and D, rows 1-6 and 7 fall on four pages, down first
		WorkBook book = (WorkBook) TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), "staff.cpt");
		ReportSettings settings = new ReportSettings();
		settings.getPaperSetting().setPaperSize(new PaperSize(new INCH(3), new INCH(1.5f)));
		settings.getPaperSetting().setMargin(new Margin(new INCH(0.1f), new INCH(0.1f), new INCH(0.1f), new INCH(0.1f)));
		((WorkSheet) book.getReport(0)).setReportSettings(settings);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "staff_small.cpt");
		String small = TestServer.session("reportlet=staff_small.cpt");
		// a large-data export (across first) before leaves the report's page order as it was
		TestServer.getBytes("op=export&format=excel&extype=ldpage&sessionID=" + small);
		HSSFWorkbook pages = new HSSFWorkbook(new ByteArrayInputStream(TestServer.getBytes("op=export&format=excel&extype=sheet&sessionID=" + small)));
		assertEquals(4, pages.getNumberOfSheets());
		assertEquals("sheet1_2", pages.getSheetName(1));
		assertEquals("Total 15000", text(pages.getSheetAt(1)));
		assertEquals("Annual 36000 30000 48000 42000 24000", text(pages.getSheetAt(2)));
		// by page: the pages joined again on one sheet
		HSSFWorkbook joined = new HSSFWorkbook(new ByteArrayInputStream(TestServer.getBytes("op=export&format=excel&sessionID=" + small)));
		assertEquals(1, joined.getNumberOfSheets());
		assertEquals(ROWS, text(joined.getSheetAt(0)));
	}

	@Test
	public void pdfAndWord() throws Exception {
		for (String format : new String[] {"pdf", "pdf&extype=rs"}) {
			PdfReader pdf = new PdfReader(export(format));
			assertEquals(1, pdf.getNumberOfPages());
			assertEquals(format, ROWS, words(new PdfTextExtractor(pdf).getTextFromPage(1)));
		}
		DefaultStyledDocument rtf = new DefaultStyledDocument();
		new RTFEditorKit().read(new ByteArrayInputStream(export("word")), rtf, 0);
		// Swing's RTF reader keeps the text of table cells but no break between them
		assertEquals(ROWS.replace(" ", ""), rtf.getText(0, rtf.getLength()).replaceAll("\\s", ""));
	}

	@Test
	public void textFormats() throws Exception {
		assertEquals("Dept,Name,Salary,Annual\nSales,Alice,3000,36000\n,Bob,2500,30000\nDev,Carol,4000,48000\n"
				+ ",Dave,3500,42000\nAdmin,Eve,2000,24000\nTotal,,15000,180000\n", new String(export("csv"), "UTF-8"));
		assertEquals("Dept\tName\tSalary\tAnnual\nSales\tAlice\t3000\t36000\n\tBob\t2500\t30000\nDev\tCarol\t4000\t48000\n"
				+ "\tDave\t3500\t42000\nAdmin\tEve\t2000\t24000\nTotal\t\t15000\t180000\n", new String(export("text"), "UTF-8"));
		// the text of svg's tspans and html's cells, tags dropped
		assertEquals(ROWS, words(new String(export("svg"), "UTF-8").replaceAll("<image[^>]*>|<[^>]*>", " ")));
		assertEquals(ROWS, words(new String(export("html"), "UTF-8").replaceAll("<[^>]*>", " ")));
	}

	@Test
	public void letterPaperColoursAndCommas() throws Exception {
		// A1 and B1 in two font colours outside Excel's standard palette, on Letter paper
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		Color[] colours = {new Color(18, 52, 86), new Color(101, 67, 33)};
		String[] texts = {"Doe, Jane", "say \"hi\"", "plain"};
		for (int c = 0; c < texts.length; c++) {
			DefaultTemplateCellElement cell = new DefaultTemplateCellElement(c, 0, texts[c]);
			if (c < colours.length) {
				cell.setStyle(Style.DEFAULT_STYLE.deriveFRFont(FRFont.getInstance().applyForeground(colours[c])));
			}
			sheet.addCellElement(cell);
		}
		ReportSettings settings = new ReportSettings();
		settings.getPaperSetting().setPaperSize(PaperSize.PAPERSIZE_LETTER);
		sheet.setReportSettings(settings);
		book.addReport(sheet);
		TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), book, "letter.cpt");
		String letter = TestServer.session("reportlet=letter.cpt");
		// a field holding a comma or a quote is quoted, its quotes doubled
		assertEquals("\"Doe, Jane\",\"say \"\"hi\"\"\",plain\n",
				new String(TestServer.getBytes("op=export&format=csv&sessionID=" + letter), "UTF-8"));
		HSSFWorkbook excel = new HSSFWorkbook(new ByteArrayInputStream(TestServer.getBytes("op=export&format=excel&extype=simple&sessionID=" + letter)));
		assertEquals(HSSFPrintSetup.LETTER_PAPERSIZE, excel.getSheetAt(0).getPrintSetup().getPaperSize());
		for (int c = 0; c < colours.length; c++) {
			short index = excel.getSheetAt(0).getRow(0).getCell(c).getCellStyle().getFont(excel).getColor();
			short[] rgb = excel.getCustomPalette().getColor(index).getTriplet();
			assertEquals(texts[c], colours[c], new Color(rgb[0], rgb[1], rgb[2]));
		}
	}

	@Test
	public void imagesAndCpt() throws Exception {
		for (String type : new String[] {"png", "jpg", "gif", "bmp"}) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(export("image&extype=" + type)));
			// an A4 page at 192 dpi, white, with the text of the rows drawn dark near its top
			assertEquals(type, 1587, image.getWidth());
			assertEquals(0xFFFFFF, image.getRGB(0, 0) & 0xFFFFFF);
			int dark = 0;
			for (int y = 0; y < 400; y++) {
				for (int x = 0; x < 800; x++) {
					dark += (image.getRGB(x, y) & 0xFF) < 0x40 ? 1 : 0;
				}
			}
			assertTrue(type, dark > 1000);
		}
		Files.write(new File(TestServer.webInf(), "reportlets/staff_result.cpt").toPath(), export("cpt"));
		ECReport sheet = (ECReport) TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), "staff_result.cpt").getTemplateReport(0);
		StringBuilder text = new StringBuilder();
		for (Iterator it = sheet.cellIterator(); it.hasNext();) {
			text.append(((CellElement) it.next()).getValue()).append(' ');
		}
		assertEquals(ROWS, words(text.toString()));
	}
}
