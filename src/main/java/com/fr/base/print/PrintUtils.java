/*
 * Sends report pages to a local printer through the Java printing API. A template is read,
 * executed with parameters and paginated into a PrintableSet. print chooses the named or default
 * print service, getPageablePrintBook builds a Book of pages and formats on the PrinterJob, and
 * printerJob.print sends it. getPaperAttribute turns a PaperSetting into millimetre media
 * attributes, and getPageFormat turns such attributes back into a PageFormat measured in points.
 * Two helpers list system printer names and compute a page's drawable width and height in FU.
 */
package com.fr.base.print;

import com.fr.base.FRContext;
import com.fr.base.PaperSize;
import com.fr.base.unit.FU;
import com.fr.base.unit.INCH;
import com.fr.base.unit.UNIT;
import com.fr.report.Margin;
import com.fr.report.PaperSetting;
import com.fr.report.PaperSettingGetter;
import com.fr.report.ReportSettings;
import com.fr.report.TemplateWorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.TemplateWorkBookIO;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

/**
 * 执行打印工作集.
 */
public class PrintUtils {

    /**
     * Only static methods are offered, so no instance is ever created.
     */
    private PrintUtils() {

    }

    /**
     * 直接根据模板进行打印.
     *
     * @param templateName 模板名称
     * @return 成功返回<code>true</code>，失败返回<code>false</code>
     */
    public static boolean printWorkBook(String templateName) {

        // Prints without a dialog.
        return printWorkBook(templateName, false);
    }

    /**
     * 直接根据模板进行打印.
     *
     * @param templateName 模板名称
     * @param showDialog   是否显示打印对话框
     * @return 成功返回<code>true</code>，失败返回<code>false</code>
     */
    public static boolean printWorkBook(String templateName, boolean showDialog) {

        // An empty map runs the template with no parameters.
        return printWorkBook(templateName, new HashMap(), showDialog);
    }

    /**
     * 直接根据模板进行打印.
     *
     * @param templateName  模板名称
     * @param showDialog    是否显示打印对话框
     * @param parameterMap  参数
     * @return 成功返回<code>true</code>，失败返回<code>false</code>
     */
    private static boolean printWorkBook(String templateName, Map parameterMap, boolean showDialog) {

        try {
            // The template is read from the current environment, so the name is resolved there.
            TemplateWorkBook twb = TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), templateName);
            // Executes the workbook, paginates it with the workbook's own paper settings and
            // prints the resulting page set.
            PrintUtils.print(twb.execute(parameterMap).generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(twb)).getTraversingCase(), showDialog);
        } catch (Exception ex) {
            // Any failure, including a PrinterException from printing, is logged and reported as
            // false rather than thrown.
            FRContext.getLogger().error(ex.getMessage(), ex);
            return false;
        }
        return true;
    }

    /**
     * 将集合内容全部打印到本地打印机.
     *
     * @param printAbleSet 将要打印的集合
     * @param showDialog 如果<code>true</code>显示打印对话框
     * @throws PrinterException
     */
    public static void print(PrintableSet printAbleSet, boolean showDialog) throws PrinterException {

        // A null printer name means the default print service is used.
        print(printAbleSet, showDialog, null);

    }

    /**
     * 将集合内容全部打印到本地打印机.
     *
     * @param printAbleSet 将要打印的集合
     * @throws PrinterException
     */
    public static void print(PrintableSet printAbleSet) throws PrinterException {

        print(printAbleSet, false, null);
    }

    /**
     * 打印集合内容.
     *
     * @param printableSet 将要打印的集合
     * @param showDialog   如果<code>true</code>显示打印对话框
     * @param printerName  打印机名称
     * @throws java.awt.print.PrinterException
     */
    public static void print(PrintableSet printableSet, boolean showDialog, String printerName) throws PrinterException {
        // A skip count of 0 prints every page.
        print(printableSet, showDialog, printerName, 0);
    }

    /**
     * 跳过前面w多少页, 从第n页开始的打印其他的.
     *
     * @param printableSet 将要打印的集合
     * @param showDialog   如果<code>true</code>显示打印对话框
     * @param printerName  打印机名称
     * @param skipNO       多少页
     */
    public static void print(PrintableSet printableSet, boolean showDialog, String printerName, int skipNO) throws PrinterException {
        // Services are matched by exact name among those accepting auto-sensed input streams; a
        // null name or no match falls back to the default service.
        PrintService printerService = null;
        if (printerName != null) {
            DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
            PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, null);
            for (int i = 0; i < services.length; i++) {
                if (printerName.equals(services[i].getName())) {
                    printerService = services[i];
                    break;
                }
            }
        }
        if (printerService == null) {
            printerService = PrintServiceLookup.lookupDefaultPrintService();
        }

        PrinterJob printerJob = PrinterJob.getPrinterJob();
        // The default service can itself be null, and then the job keeps whatever service it
        // started with.
        if (printerService != null) {
            printerJob.setPrintService(printerService);
        }
        // An empty set returns before any dialog is shown or any Book is built.
        if (printableSet.size() == 0) {
            return;
        }
        // Builds the Book and attaches it to the job with setPageable.
        getPageablePrintBook(printerJob, printableSet, printerService, showDialog, skipNO);//根据打印纸张而定的orientation.
        printerJob.print();
    }

    /**
     * 获取可以打印的对象, 在这个方法里，如果各个子打印项的orientation不一致，就会弹出对话框，使用默认的设置。
     * 如果orientation是一致的化，就会使用计算后的PaperSetting,并且下边由框架统一打印
     *
     * @param printerJob   PrinterJob
     * @param printableSet 要打印的打印集合
     * @param printService PrintService
     * @param showDialog   如果<code>true</code>显示打印对话框
     * @param skipNO       跳过前面w多少页, 从第n页开始的打印其他的
     */
    public static void getPageablePrintBook(PrinterJob printerJob, PrintableSet printableSet, PrintService printService, boolean showDialog, int skipNO) {
        // Becomes true once two pages carrying paper settings disagree on orientation.
        boolean isDifferOr = false;
        PrintService jobService = printerJob.getPrintService();
        // The printer's default printable area supplies the left and top offsets, in inches,
        // passed to modifyPageFormat; without it both are 0.
        MediaPrintableArea pleArea = jobService == null ? null : (MediaPrintableArea) jobService.getDefaultAttributeValue(MediaPrintableArea.class);
        INCH left = new INCH(pleArea == null ? 0f : pleArea.getX(MediaPrintableArea.INCH));
        INCH top = new INCH(pleArea == null ? 0f : pleArea.getY(MediaPrintableArea.INCH));
        PageFormat pageFormat = printerJob.defaultPage(); //默认PageFormat
        // This first pass only compares orientations, applying each page's setting to a fresh
        // default page. If page 0 has no paper setting, later pages are compared with the default
        // page's orientation.
        for (int i = 0; i < printableSet.size(); i++) {
            Printable printable = printableSet.getPrintable(i);
            if (printable instanceof PaperSettingGetter) {
                PaperSetting paperSetting = ((PaperSettingGetter) printable).getPaperSetting();
                PageFormat previousFormat = printerJob.defaultPage();
                previousFormat = paperSetting.modifyPageFormat(previousFormat, left, top);
                if (i == 0) {
                    pageFormat = previousFormat;
                } else {
                    if (pageFormat.getOrientation() != previousFormat.getOrientation()) {
                        isDifferOr = true;
                        // The first mismatch is enough to choose per-page formats.
                        break;
                    }
                }
            }
        }
        Book book = new Book();

        // Mixed orientations: each page is appended with its own format.
        if (isDifferOr) { //不支持的话
            // The dialog here gets no attributes; cancelling returns without attaching a Book.
            if (showDialog && printerJob.printDialog() == false) {
                return;
            }
            // realIndex counts every page reached, skipped ones included. With skipNO = 2, pages 0
            // and 1 are skipped and page 2 is the first appended.
            int realIndex = 0; //实际打印出来的页码
            //每一个都被打印一页，并且页码不一样
            PageFormat defaultFormat = printerJob.defaultPage();

            for (int i = 0; i < printableSet.size(); i++) {
                Printable printable = printableSet.getPrintable(i);
                // A null entry ends the loop, so no later page is printed.
                if (printable == null) {
                    break;
                }
                if (realIndex < skipNO) {//跳过skipNO页
                    realIndex++;
                    continue;
                }
                realIndex++;

                if (printable instanceof PaperSettingGetter) {
                    PaperSetting paperSetting = ((PaperSettingGetter) printable).getPaperSetting();
                    // defaultFormat carries over between iterations, so a page without a paper
                    // setting reuses the previous page's format.
                    defaultFormat = paperSetting.modifyPageFormat(defaultFormat, left, top);
                }
                // validatePage fits the format to what the printer can actually print.
                defaultFormat = printerJob.validatePage(defaultFormat);
                book.append(printable, defaultFormat);
            }
        } else {
            // Uniform orientation: one format, built from the first page, serves every page.
            PageFormat defaultFormat;
            //找到一个可以设置的纸张，然后打印页码不重要,也不用循环，一次性打印
            Printable printable = printableSet.getPrintable(0);
            PaperSetting paperSetting = null;
            defaultFormat = printerJob.defaultPage();
            PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
            if (printable instanceof PaperSettingGetter) {
                paperSetting = ((PaperSettingGetter) printable).getPaperSetting();
                defaultFormat = paperSetting.modifyPageFormat(defaultFormat, left, top);
                // Paper size and margins become media attributes, so a dialog opens with them
                // preselected.
                printRequestAttributeSet = PrintUtils.getPaperAttribute(printRequestAttributeSet, paperSetting.getPaperSize(), paperSetting);
            }
            // Only LANDSCAPE is requested as landscape; any other orientation is requested as
            // portrait.
            if (defaultFormat.getOrientation() == PageFormat.LANDSCAPE) {
                printRequestAttributeSet.add(OrientationRequested.LANDSCAPE);
            } else {
                printRequestAttributeSet.add(OrientationRequested.PORTRAIT);
            }
            // printDialog with an attribute set writes the user's choices back into that set, and
            // getPageFormat then reads them.
            if (showDialog && printerJob.printDialog(printRequestAttributeSet) == false) {
                return;
            }
            int realIndex = 0; //实际打印出来的页码

            // With a null printService, getPageFormat returns the default page unchanged.
            pageFormat = PrintUtils.getPageFormat(printRequestAttributeSet, printService, printerJob);
            // The paper replaces the one derived from the attributes, so from the dialog only
            // orientation survives.
            pageFormat.setPaper(defaultFormat.getPaper());//使用纸张设置计算出的纸张
            defaultFormat = printerJob.validatePage(pageFormat);

            for (int i = 0; i < printableSet.size(); i++) {
                printable = printableSet.getPrintable(i);
                if (printable == null) {
                    break;
                }
                if (realIndex < skipNO) {//跳过skipNO页
                    realIndex++;
                    continue;
                }
                realIndex++;

                // Every remaining page shares the same validated format.
                book.append(printable, defaultFormat);
            }
        }
        // Replaces any pageable the job held before.
        printerJob.setPageable(book);
    }

    /**
     * 将PaperSetting添加为相应的
     * <code>PrintRequestAttributeSet<code>属性.
     *
     * @param attributeSet 属性集合
     * @param anPaperSize  纸张大小
     * @param paperSetting 纸张设置
     * @return 添加后的属性集合
     */
    public static PrintRequestAttributeSet getPaperAttribute(PrintRequestAttributeSet attributeSet, com.fr.base.PaperSize anPaperSize, com.fr.report.PaperSetting paperSetting) {

        // All sizes are converted to millimetres, the unit of the media attributes added below.
        float width = anPaperSize.getWidth().toMMValue4Scale2();
        float height = anPaperSize.getHeight().toMMValue4Scale2();
        // Left and top are raised to at least 1 mm, so 0.5 mm becomes 1.0; right and bottom are
        // not clamped.
        float left = paperSetting.getMargin().getLeft().toMMValue4Scale2() <= 1.0f ? 1.0f : (float) paperSetting.getMargin().getLeft().toMMValue4Scale2();
        float right = paperSetting.getMargin().getRight().toMMValue4Scale2();
        float top = paperSetting.getMargin().getTop().toMMValue4Scale2() <= 1.0f ? 1.0f : (float) paperSetting.getMargin().getTop().toMMValue4Scale2();
        float bottom = paperSetting.getMargin().getBottom().toMMValue4Scale2();

        // Printable width is paper width minus both margins, at least 1 mm. A 210 mm paper with 20
        // mm on each side gives 170.
        float imageWidth = width - left - right <= 1.0f ? 1.0f : width - left - right;
        float imageHeight = height - top - bottom <= 1.0f ? 1.0f : height - top - bottom;

        // findMedia returns the closest standard media size, and it is added only when one is
        // found.
        if (MediaSize.findMedia(width, height, MediaPrintableArea.MM) != null) {
            attributeSet.add(MediaSize.findMedia(width, height, MediaPrintableArea.MM));
        }

        // MediaPrintableArea rejects negative offsets and non-positive sizes, which the clamps
        // above rule out.
        attributeSet.add(new MediaPrintableArea(left, top, imageWidth, imageHeight, MediaPrintableArea.MM));

        return attributeSet;
    }

    /**
     * 从
     * <code>PrintRequestAttributeSet<code>获取最真实的
     * <code>PageFormat<code>.
     *
     * @param attrSet    打印属性集合
     * @param service    打印服务
     * @param printerJob 打印任务
     * @return PageFormat
     */
    public static PageFormat getPageFormat(PrintRequestAttributeSet attrSet, PrintService service, PrinterJob printerJob) {

        // The printer's default page is returned unchanged when the service or attributes are
        // null, or when none of the three attributes is present.
        PageFormat pageFormat = printerJob.defaultPage();
        if (service != null && attrSet != null) {
            Media media = (Media) attrSet.get(Media.class);
            MediaPrintableArea mediaPrintableArea = (MediaPrintableArea) attrSet.get(MediaPrintableArea.class);
            OrientationRequested orientationReq = (OrientationRequested) attrSet.get(OrientationRequested.class);
            if ((media == null) && (mediaPrintableArea == null) && (orientationReq == null)) {
                return pageFormat;
            }

            // getPaper returns a copy, so the changes below take effect only through setPaper
            // further down.
            Paper paper = pageFormat.getPaper();

            // If we don't have media printable area, but we have media,
            // pick the first printable area supported
            if ((mediaPrintableArea == null && media != null)
                && service.isAttributeCategorySupported(MediaPrintableArea.class)) {
                // The service may return an array of supported areas; the first one is used.
                Object mPAobj = service.getSupportedAttributeValues(MediaPrintableArea.class, null, attrSet);
                if (mPAobj instanceof MediaPrintableArea[] && ((MediaPrintableArea[]) ((MediaPrintableArea[]) mPAobj)).length > 0) {
                    mediaPrintableArea = ((MediaPrintableArea[]) mPAobj)[0];
                }
            }

            // Only a supported MediaSizeName changes the paper size; other media kinds are
            // ignored.
            if (media != null
                && service.isAttributeValueSupported(media, null, attrSet)
                && media instanceof MediaSizeName) {

                MediaSize mediaSize = MediaSize.getMediaSizeForName((MediaSizeName) media);
                if (mediaSize != null) {
                    // A PageFormat measures in points, 72 per inch. An 8.5 by 11 inch size gives
                    // 612 by 792 points, with a default imageable area of 72, 72, 468, 648.
                    double const2Pt = 72.0;
                    double wid = mediaSize.getX(MediaSize.INCH) * const2Pt;
                    double hgt = mediaSize.getY(MediaSize.INCH) * const2Pt;
                    paper.setSize(wid, hgt);
                    if (mediaPrintableArea == null) {
                        // 四边各留一英寸
                        paper.setImageableArea(const2Pt, const2Pt, wid - const2Pt * 2, hgt - const2Pt * 2);
                    }
                }
            }

            if (mediaPrintableArea != null
                && service.isAttributeValueSupported(mediaPrintableArea, null, attrSet)) {

                // The array holds x, y, width and height in inches, and each is scaled to points.
                float[] printableArea = mediaPrintableArea.getPrintableArea(MediaPrintableArea.INCH);
                for (int i = 0; i < printableArea.length; i++) {
                    printableArea[i] = printableArea[i] * (float) 72;
                }

                paper.setImageableArea(printableArea[0], printableArea[1],
                    printableArea[2], printableArea[3]);
            }

            if (orientationReq != null
                && service.isAttributeValueSupported(orientationReq, null, attrSet)) {

                int orientation;
                // Any value other than landscape or reverse landscape, including reverse portrait,
                // becomes PORTRAIT.
                if (orientationReq.equals(OrientationRequested.REVERSE_LANDSCAPE)) {
                    orientation = PageFormat.REVERSE_LANDSCAPE;
                } else if (orientationReq.equals(OrientationRequested.LANDSCAPE)) {
                    orientation = PageFormat.LANDSCAPE;
                } else {
                    orientation = PageFormat.PORTRAIT;
                }

                pageFormat.setOrientation(orientation);
            }

            pageFormat.setPaper(paper); //已经配置了，那么就用配置的
            // The result is validated against the printer's limits before it is returned.
            pageFormat = printerJob.validatePage(pageFormat);

        }
        return pageFormat;
    }


    /**
     * 得到本操作系统的打印服务
     */
    public static String[] getSystemPrinterNameArray() {
        // Names keep the order in which the lookup returns the services.
        List printServiceList = new ArrayList();
        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
        PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();
        // The empty attribute set means services are filtered only by document flavor.
        PrintService[] printService = PrintServiceLookup.lookupPrintServices(flavor, attributeSet);
        for (int i = 0; i < printService.length; i++) {
            printServiceList.add(printService[i].getName());
        }
        return (String[]) printServiceList.toArray(new String[printServiceList.size()]);
    }


    /**
     * 获取打印区域的宽和高
     *
     * @param paperSetting   纸张设置
     * @param reportSettings 报表设置
     * @return UNIT[0] 打印区域的宽; UNIT[1] 打印区域的高;(以FU为单位).
     */
    public static UNIT[] getPaperPaintWidthAndHeight(PaperSetting paperSetting, ReportSettings reportSettings) {
        // long values keep the sums below from overflowing int when FU counts are large.
        long width, height;
        // Without a paper setting the area is treated as unbounded.
        if (paperSetting == null) {  //如果为空: 宽高为最大值.
            width = Integer.MAX_VALUE;
            height = Integer.MAX_VALUE;
        } else {
            PaperSize paperSize = paperSetting.getPaperSize();
            Margin margin = paperSetting.getMargin();
            UNIT uw = paperSize.getWidth();
            UNIT uh = paperSize.getHeight();
            // With orientation 1, a 210 by 297 paper yields a drawable width based on 297 and a
            // height based on 210.
            if (paperSetting.getOrientation() == 1) { //横向时交换宽高
                uw = paperSize.getHeight();
                uh = paperSize.getWidth();
            }
            // Width loses only the side margins.
            width = uw.toFU()
                - margin.getLeft().toFU()
                - margin.getRight().toFU();
            // Height also loses the header and footer, and the result is not clamped, so large
            // margins can make it negative.
            height = uh.toFU()
                - margin.getTop().toFU()
                - margin.getBottom().toFU()
                - reportSettings.getHeaderHeight().toFU()  //减去页头和页脚.
                - reportSettings.getFooterHeight().toFU();
        }

        // Both values are returned as FU units, width first.
        return new UNIT[]{FU.getInstance(width), FU.getInstance(height)};
    }


}
