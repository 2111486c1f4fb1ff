/*
 * Draws report pages into a PDF with iText and can encrypt it with a password from the export
 * attributes. The workbook overload builds a traversing page set and releases it after exporting.
 * The page-set overload renders the pages into an in-memory document, with each PDF page sized to
 * that page's paper. It then either stamps an encrypted copy straight to the output stream or
 * copies the plain bytes there, and closes the stream. Font lookup uses a static MyFontMapper
 * built on first use by scanning platform font folders and choosing an Asian default font by
 * locale.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.pdf.MyFontMapper;
import com.fr.report.painter.PagePainter;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.fr.util.OperatingSystem;
import com.fr.util.Utils;

import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * PDF 导出器
 */
public class PDFExporter extends AbstractAppExporter {
    public static final String TYPE_ORIGINAL = "ori";
    public static final String TYPE_RESOLVESOMETHING = "rs";

    /**
     * Passed to PagePainter for each page so it can draw differently for printing.
     */
    protected boolean isPrint = false; // 是否是打印

    /**
     * 默认构造函数。
     */
    public PDFExporter() {
        this(false);
    }

    public PDFExporter(boolean print) {
        this.isPrint = print;
    }

    /**
     * 输出pdf文件。
     *
     * @param os   输出流。
     * @param book 工作簿
     * @throws Exception ，当输出失败时，抛出异常。
     */
    public void export(OutputStream os, ResultWorkBook book) throws Exception {
        PageSet pages = book.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(book));
        pages = pages.getTraversingCase();
        export(os, pages, book.getReportExportAttr());
        pages.release();
    }

    /**
     * 输出pdf文件。
     *
     * @param os       输出流。
     * @param pageSet  输出的页
     * @throws Exception ，当输出失败时，抛出异常。
     */
    public void export(OutputStream os, PageSet pageSet) throws Exception {
        export(os, pageSet, null);
    }

    /**
     * 输出pdf文件。
     *
     * @param os       输出流。
     * @param pageSet  输出的页
     * @param exportAttr 导出属性
     * @throws Exception ，当输出失败时，抛出异常。
     */
    public void export(OutputStream os, PageSet pageSet, ReportExportAttr exportAttr) throws Exception {
        Document doc = null;
        String password = null;
        PdfWriter writer = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // No attributes, or an empty password, means the PDF is written unencrypted.
        PDFExportAttr pdfExportAttr = exportAttr == null ? null : exportAttr.getPDFExportAttr();
        if (pdfExportAttr != null && StringUtils.isNotEmpty(pdfExportAttr.getPassword())) {
            password = pdfExportAttr.getPassword();
        }

        boolean fd = true;
        for (int index = 0; index < pageSet.size(); index++) {
            ReportPage page = pageSet.getPage(index);
            // A null page ends the export, and any pages after it are skipped.
            if (page == null) {
                break;
            }
            // Paper size is converted at 72 per inch, which is the PDF point unit; a 2-inch-wide
            // paper gives 144.
            float width = page.getPaperWidth().toPixF(72);
            float height = page.getPaperHeight().toPixF(72);

            // The document is created from the first page's size. If there are no pages it is
            // never created, the buffer stays empty, and an empty stream is written.
            if (doc == null) {
                doc = new Document(new Rectangle(width, height));
                writer = PdfWriter.getInstance(doc, byteOut);
                doc.open();
            }

            // Every page after the first sets its own size before newPage, because setPageSize
            // applies to the page that is started next.
            if (!fd) {
                doc.setPageSize(new Rectangle(width, height));
                doc.newPage();
            }
            fd = false;

            Graphics2D g = writer.getDirectContent().createGraphics(width, height, prepareFontMapper());
            // PagePainter draws at 96 dpi while the page uses 72 per inch, so 72/96 = 0.75; a
            // 96-pixel line becomes 72 points.
            double scale = 0.75;
            g.scale(scale, scale);
            new PagePainter(page, g, 96, isPrint).convert();
            g.dispose();
        }

        if (doc != null) {
            doc.close();
        }

        if (password != null) {
            // The finished plain PDF is read back from the buffer, and the stamper writes the
            // encrypted result straight to the caller's stream.
            PdfReader reader = new PdfReader(byteOut.toByteArray());
            reader.removeUsageRights();
            PdfStamper stamper = new PdfStamper(reader, os);
            // In iText the first argument true selects 128-bit strength. The given password is the
            // user password, the owner password is empty, and the permission flags are passed as
            // given.
            stamper.setEncryption(true, password,
                    "",
                    3900);
            stamper.close();
        }
        try {
            // 加密的文档已由stamper写出，不再写出未加密的内容
            if (password == null) {
                os.write(byteOut.toByteArray());
            }
            os.flush();
            // The stream is closed here, so callers cannot append to it. Failures to write, flush
            // or close are passed to the caller.
            os.close();
        } catch (IOException ie) {
            throw ie;
        }
    }

    // PDF 字体映射
    protected static MyFontMapper fontMapper = null;

    /**
     * Returns the cached mapper after the first call. An exception while scanning or creating
     * fonts is logged, and the partly filled mapper is still returned.
     */
    protected static MyFontMapper prepareFontMapper() {
        if (fontMapper != null) {
            return fontMapper;
        }

        // Assigned before scanning, so a failure part way still leaves this mapper cached for
        // every later call.
        fontMapper = new MyFontMapper();

        try {
            if (OperatingSystem.isWindows()) {
                String sl = System.getProperty("java.library.path");
                // The library path is split on ";", the Windows separator, and a Fonts subfolder
                // under each entry is searched.
                String[] als = Utils.splitString(sl, ";");

                for (int i = 0; i != als.length; ++i) {
                    File dir = new File(als[i]);

                    InsertDirectory(fontMapper, new File(dir, "Fonts"));
                }

                // Fixed Windows font folders; any that do not exist are skipped inside
                // InsertDirectory.
                InsertDirectory(fontMapper, new File("C:\\WINNT\\Fonts"));
                InsertDirectory(fontMapper, new File("C:\\WINDOWS\\Fonts"));

                String jh = System.getProperty("java.home");

                if (jh != null) {
                    // The font folder of the running Java installation under lib/fonts.
                    File point = new File(BaseCoreUtils.pathJoin(new String[]{jh, "lib", "fonts"}));

                    if (point.exists() && point.isDirectory()) {
                        InsertDirectory(fontMapper, point);
                    }
                }
            } else {
                // Usual Unix and X11 font locations; folders that do not exist are skipped.
                InsertDirectory(fontMapper, new File("/usr/X11R6/lib/X11/fonts"));
                InsertDirectory(fontMapper, new File("/usr/share/fonts"));
                InsertDirectory(fontMapper, new File("/usr/X/lib/X11/fonts/TrueType"));
                InsertDirectory(fontMapper, new File("/usr/openwin/lib/X11/fonts/TrueType"));
            }

            // 按语言区域选择默认的亚洲字体
            if (Locale.CHINA.equals(FRContext.getLocale()) || Locale.CHINESE.equals(FRContext.getLocale())) {
                // Both the country locale and the bare language match; any other locale leaves
                // defaultFont unchanged. Each font uses a UCS2 horizontal CMap and is not
                // embedded, because the last argument is false.
                MyFontMapper.defaultFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
            } else if (Locale.TAIWAN.equals(FRContext.getLocale()) || Locale.TRADITIONAL_CHINESE.equals(FRContext.getLocale())) {
                MyFontMapper.defaultFont = BaseFont.createFont("MSung-Light", "UniCNS-UCS2-H", false);
            } else if (Locale.JAPAN.equals(FRContext.getLocale()) || Locale.JAPANESE.equals(FRContext.getLocale())) {
                MyFontMapper.defaultFont = BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false);
            } else if (Locale.KOREA.equals(FRContext.getLocale()) || Locale.KOREAN.equals(FRContext.getLocale())) {
                MyFontMapper.defaultFont = BaseFont.createFont("HYGoThic-Medium", "UniKS-UCS2-H", false);
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        return fontMapper;
    }

    /**
     * Registers a folder with the mapper and then recurses into every entry. Plain files stop at
     * the directory check, and a listFiles failure returns null, which ends the walk for that
     * folder.
     */
    protected static void InsertDirectory(MyFontMapper fontMapper, File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        fontMapper.insertDirectory(dir.getAbsolutePath());

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            InsertDirectory(fontMapper, files[i]);
        }
    }
}
