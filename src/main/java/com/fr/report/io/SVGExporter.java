package com.fr.report.io;

import com.fr.base.BaseUtils;
import com.fr.base.CodeUtils;
import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.ResultWorkBook;
import com.fr.report.cellElement.BrokenCellInfo;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.PageExportCellElement;
import com.fr.report.core.ReportUtils;
import com.fr.report.painter.PagePainter;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;

/**
 * 把报表的各页自上而下写成一个SVG文件. 单元格中的文本写成SVG的text元素;
 * 背景, 边框, 图片, 图表和悬浮元素画成每页一张的PNG图片, 放在文本下面.
 */
public class SVGExporter extends AbstractAppExporter {
    private static final int RESOLUTION = 96;

    public SVGExporter() {
    }

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        PageSet pageSet = book.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(book));
        PageSet ps = pageSet.getTraversingCase();
        export(out, ps);
        ps.release();
    }

    public void export(OutputStream out, PageSet pageSet) throws Exception {
        List pages = new ArrayList(pageSet.size());
        int width = 1;
        int height = 0;
        for (int i = 0; i < pageSet.size(); i++) {
            ReportPage page = pageSet.getPage(i);
            if (page == null) {
                break;
            }
            width = Math.max(width, page.getPaperWidth().toPixI(RESOLUTION));
            height += page.getPaperHeight().toPixI(RESOLUTION);
            pages.add(page);
        }
        height = Math.max(height, 1);

        // 只刷新不关闭, 输出流由调用者关闭
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.print("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\"");
        pw.println(" width=\"" + width + "\" height=\"" + height + "\" viewBox=\"0 0 " + width + " " + height + "\">");

        int top = 0;
        for (int i = 0; i < pages.size(); i++) {
            ReportPage page = (ReportPage) pages.get(i);
            int pageWidth = Math.max(page.getPaperWidth().toPixI(RESOLUTION), 1);
            int pageHeight = Math.max(page.getPaperHeight().toPixI(RESOLUTION), 1);

            BufferedImage image = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            SVGPagePainter painter = new SVGPagePainter(page, g2d);
            painter.convert();
            g2d.dispose();

            pw.println("<g transform=\"translate(0," + top + ")\">");
            pw.println("<image x=\"0\" y=\"0\" width=\"" + pageWidth + "\" height=\"" + pageHeight
                    + "\" xlink:href=\"data:image/png;base64," + toBase64PNG(image) + "\"/>");
            for (int t = 0; t < painter.texts.size(); t++) {
                writeText(pw, (TextItem) painter.texts.get(t));
            }
            pw.println("</g>");

            top += pageHeight;
        }

        pw.println("</svg>");
        pw.flush();
    }

    private static String toBase64PNG(BufferedImage image) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * 单元格的文本写在一个和单元格一样大的svg视口中, 超出单元格的部分被剪掉.
     */
    private static void writeText(PrintWriter pw, TextItem item) {
        Style style = item.style == null ? Style.DEFAULT_STYLE : item.style;
        FRFont font = style.getFRFont();
        double fontSize = font.getSize2D() * RESOLUTION / 72.0;
        double lineHeight = fontSize * 1.2;

        String[] lines = item.text.split("\n", -1);
        Rectangle2D r = item.bounds;

        String anchor = "start";
        double x = style.getPaddingLeft();
        int hAlign = BaseUtils.getHorizontalAlignment(style, item.text);
        if (hAlign == SwingConstants.CENTER) {
            anchor = "middle";
            x = r.getWidth() / 2;
        } else if (hAlign == SwingConstants.RIGHT || hAlign == SwingConstants.TRAILING) {
            anchor = "end";
            x = r.getWidth() - style.getPaddingRight();
        }

        double textHeight = lineHeight * lines.length;
        double y;
        int vAlign = style.getVerticalAlignment();
        if (vAlign == SwingConstants.TOP) {
            y = 0;
        } else if (vAlign == SwingConstants.BOTTOM) {
            y = r.getHeight() - textHeight;
        } else {
            y = (r.getHeight() - textHeight) / 2;
        }
        // 基线在行顶之下约一个字号处
        y += (lineHeight - fontSize) / 2 + fontSize * 0.85;

        pw.print("<svg x=\"" + fmt(r.getX()) + "\" y=\"" + fmt(r.getY()) + "\" width=\"" + fmt(r.getWidth())
                + "\" height=\"" + fmt(r.getHeight()) + "\">");
        pw.print("<text x=\"" + fmt(x) + "\" y=\"" + fmt(y) + "\" text-anchor=\"" + anchor + "\"");
        pw.print(" font-family=\"" + escape(font.getName()) + "\" font-size=\"" + fmt(fontSize) + "\"");
        if (font.isBold()) {
            pw.print(" font-weight=\"bold\"");
        }
        if (font.isItalic()) {
            pw.print(" font-style=\"italic\"");
        }
        if (font.getUnderline() != 0) {
            pw.print(" text-decoration=\"underline\"");
        }
        Color color = font.getForeground();
        if (color != null) {
            pw.print(" fill=\"" + toColor(color) + "\"");
        }
        pw.print(">");
        for (int i = 0; i < lines.length; i++) {
            if (i == 0) {
                pw.print("<tspan x=\"" + fmt(x) + "\">");
            } else {
                pw.print("<tspan x=\"" + fmt(x) + "\" dy=\"" + fmt(lineHeight) + "\">");
            }
            pw.print(escape(lines[i]));
            pw.print("</tspan>");
        }
        pw.println("</text></svg>");
    }

    private static String fmt(double d) {
        return String.valueOf(Math.round(d * 100) / 100.0);
    }

    private static String toColor(Color color) {
        String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF);
        while (hex.length() < 6) {
            hex = "0" + hex;
        }
        return "#" + hex;
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // XML中不允许的控制字符略去
            if (!CodeUtils.appendEntity(sb, c) && (c >= 0x20 || c == '\t')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static class TextItem {
        private String text;
        private Style style;
        private Rectangle2D bounds;

        private TextItem(String text, Style style, Rectangle2D bounds) {
            this.text = text;
            this.style = style;
            this.bounds = bounds;
        }
    }

    /**
     * 单元格中的文本不画到图片上, 而是连同它在页面上的位置记下来; 其余内容照常画出.
     */
    private static class SVGPagePainter extends PagePainter {
        private List texts = new ArrayList();

        private SVGPagePainter(ReportPage page, Graphics2D g2d) {
            super(page, g2d, RESOLUTION, false);
        }

        protected void paintCellContent(CellGUIAttr cga, boolean isPrint, PageExportCellElement pec, Rectangle cr, Rectangle clip) {
            if (!cga.isPrintContent()) {
                return;
            }
            BrokenCellInfo bci = pec.getBrokenCellInfo();
            Object content = null;
            if ((bci == null) || ((content = bci.getOriValue()) == null)) {
                content = pec.getValue();
            }
            while (content instanceof Formula) {
                content = ((Formula) content).getResult();
            }
            if (content == null) {
                return;
            }
            if (!cga.isPrintZeroValue() && content.toString().matches("[\\-]?0[\\.]?[0]*")) {
                return;
            }
            Object cc = Utils.resolveOtherValue(content, cga.isShowAsImage());
            if (cc instanceof Painter || cc instanceof Image || (cc instanceof String && cga.isShowAsHTML())) {
                super.paintCellContent(cga, isPrint, pec, cr, clip);
                return;
            }
            Style style = pec.getStyle();
            String text = Style.valueToText(cc, style == null ? null : style.getFormat());
            if (text == null || text.length() == 0) {
                return;
            }
            // 单元格在内容区域中的位置换成页面上的位置
            Rectangle2D bounds = this.g2d.getTransform().createTransformedShape(
                    new Rectangle(cr.x + clip.x, cr.y + clip.y, clip.width, clip.height)).getBounds2D();
            texts.add(new TextItem(text, style, bounds));
        }
    }
}
