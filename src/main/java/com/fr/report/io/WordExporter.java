package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.ResultWorkBook;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.core.ReportUtils;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;

/**
 * 把报表导出为Word能打开的RTF文档: 每页写成一张表格, 页与页之间分页.
 * 单元格的合并, 列宽行高, 字体, 对齐, 背景色和边框都写出; 图片和图表写成PNG图片.
 */
public class WordExporter extends AbstractAppExporter {
    /**
     * RTF的长度单位twip是1/1440英寸, 按1440的"分辨率"换算即得twip
     */
    private static final int TWIPS = 1440;
    private static final int IMAGE_RESOLUTION = 96;

    private List fontList = new ArrayList();
    private List colorList = new ArrayList();

    public WordExporter() {
    }

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        PageSet pageSet = book.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(book));
        PageSet ps = pageSet.getTraversingCase();
        export(out, ps);
        ps.release();
    }

    public void export(OutputStream out, PageSet pageSet) throws Exception {
        fontList.clear();
        colorList.clear();
        // 颜色表的第0项是缺省颜色
        colorList.add(Color.black);

        // 字体表和颜色表要写在正文之前, 先写正文再拼起来
        StringBuffer body = new StringBuffer();
        boolean first = true;
        for (int i = 0; i < pageSet.size(); i++) {
            ReportPage page = pageSet.getPage(i);
            if (page == null) {
                break;
            }
            if (first) {
                writePageSetting(body, page);
                first = false;
            } else {
                body.append("\\page\n");
            }
            ClippedECPage ecPage = ExporterUtils.support(page);
            if (ecPage != null) {
                writeTable(body, ecPage);
            }
        }
        body.append("\\pard\\par\n");

        // RTF只含ASCII, 非ASCII字符都已转成\\u转义
        Writer writer = new OutputStreamWriter(out, "US-ASCII");
        writer.write("{\\rtf1\\ansi\\ansicpg1252\\deff0\n");
        writeFontTable(writer);
        writeColorTable(writer);
        writer.write(body.toString());
        writer.write("}\n");
        // 只刷新不关闭, 输出流由调用者关闭
        writer.flush();
    }

    private void writeFontTable(Writer writer) throws Exception {
        writer.write("{\\fonttbl");
        if (fontList.isEmpty()) {
            fontList.add("Times New Roman");
        }
        for (int i = 0; i < fontList.size(); i++) {
            writer.write("{\\f" + i + "\\fnil\\fcharset0 " + escape((String) fontList.get(i)) + ";}");
        }
        writer.write("}\n");
    }

    private void writeColorTable(Writer writer) throws Exception {
        writer.write("{\\colortbl;");
        // 第0项(缺省颜色)写成空项
        for (int i = 1; i < colorList.size(); i++) {
            Color c = (Color) colorList.get(i);
            writer.write("\\red" + c.getRed() + "\\green" + c.getGreen() + "\\blue" + c.getBlue() + ";");
        }
        writer.write("}\n");
    }

    private void writePageSetting(StringBuffer sb, ReportPage page) {
        int width = page.getPaperWidth().toPixI(TWIPS);
        int height = page.getPaperHeight().toPixI(TWIPS);
        sb.append("\\paperw").append(width).append("\\paperh").append(height);
        sb.append("\\margl").append(page.getMarginLeft().toPixI(TWIPS));
        sb.append("\\margr").append(page.getMarginRight().toPixI(TWIPS));
        sb.append("\\margt").append(page.getMarginTop().toPixI(TWIPS));
        sb.append("\\margb").append(page.getMarginBottom().toPixI(TWIPS));
        if (width > height) {
            sb.append("\\landscape");
        }
        sb.append('\n');
    }

    /**
     * 一页的单元格写成一张表格. 横向合并的单元格写成一个跨列的格子,
     * 纵向合并的用\\clvmgf和\\clvmrg连起来.
     */
    private void writeTable(StringBuffer sb, ClippedECPage page) throws Exception {
        int columnCount = page.getColumnCount();
        int rowCount = page.getRowCount();
        if (columnCount == 0 || rowCount == 0) {
            return;
        }
        int[] rightEdges = new int[columnCount];
        int x = 0;
        for (int c = 0; c < columnCount; c++) {
            x += Math.max(page.getColumnWidth(c).toPixI(TWIPS), 1);
            rightEdges[c] = x;
        }

        // 每个格子位置上开始的单元格, 被合并覆盖的位置记下覆盖它的单元格
        CellElement[][] grid = new CellElement[rowCount][columnCount];
        Iterator it = page.cellIterator();
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            for (int r = ce.getRow(); r < Math.min(ce.getRow() + ce.getRowSpan(), rowCount); r++) {
                for (int c = ce.getColumn(); c < Math.min(ce.getColumn() + ce.getColumnSpan(), columnCount); c++) {
                    grid[r][c] = ce;
                }
            }
        }

        for (int r = 0; r < rowCount; r++) {
            sb.append("\\trowd\\trgaph0");
            sb.append("\\trrh").append(Math.max(page.getRowHeight(r).toPixI(TWIPS), 1));
            StringBuffer contents = new StringBuffer();
            int c = 0;
            while (c < columnCount) {
                CellElement ce = grid[r][c];
                if (ce == null || ce.getColumn() != c) {
                    // 空格子, 或者被从左边开始的单元格覆盖(只在单元格开始的列写出)
                    if (ce == null) {
                        sb.append("\\cellx").append(rightEdges[c]);
                        contents.append("\\pard\\intbl\\cell\n");
                    }
                    c++;
                    continue;
                }
                int lastColumn = Math.min(ce.getColumn() + ce.getColumnSpan(), columnCount) - 1;
                if (ce.getRowSpan() > 1) {
                    sb.append(ce.getRow() == r ? "\\clvmgf" : "\\clvmrg");
                }
                writeCellFormat(sb, ce.getStyle());
                sb.append("\\cellx").append(rightEdges[lastColumn]);
                if (ce.getRow() == r) {
                    writeCellContent(contents, ce, rightEdges[lastColumn] - (ce.getColumn() == 0 ? 0 : rightEdges[ce.getColumn() - 1]), page, r);
                } else {
                    contents.append("\\pard\\intbl\\cell\n");
                }
                c = lastColumn + 1;
            }
            sb.append('\n').append(contents).append("\\row\n");
        }
    }

    private void writeCellFormat(StringBuffer sb, Style style) {
        if (style == null) {
            return;
        }
        int vAlign = style.getVerticalAlignment();
        if (vAlign == SwingConstants.TOP) {
            sb.append("\\clvertalt");
        } else if (vAlign == SwingConstants.BOTTOM) {
            sb.append("\\clvertalb");
        } else {
            sb.append("\\clvertalc");
        }
        writeBorder(sb, "\\clbrdrt", style.getBorderTop(), style.getBorderTopColor());
        writeBorder(sb, "\\clbrdrl", style.getBorderLeft(), style.getBorderLeftColor());
        writeBorder(sb, "\\clbrdrb", style.getBorderBottom(), style.getBorderBottomColor());
        writeBorder(sb, "\\clbrdrr", style.getBorderRight(), style.getBorderRightColor());
        Background background = style.getBackground();
        if (background instanceof ColorBackground && ((ColorBackground) background).getColor() != null) {
            sb.append("\\clcbpat").append(colorIndex(((ColorBackground) background).getColor()));
        }
    }

    private void writeBorder(StringBuffer sb, String side, int lineStyle, Color color) {
        if (lineStyle == 0) {
            return;
        }
        sb.append(side);
        // 1细线, 2中线, 5粗线, 6双线, 7点线, 其余为虚线
        if (lineStyle == 6) {
            sb.append("\\brdrdb\\brdrw10");
        } else if (lineStyle == 7 || lineStyle == 9 || lineStyle == 11) {
            sb.append("\\brdrdot\\brdrw10");
        } else if (lineStyle == 1 || lineStyle == 2 || lineStyle == 5) {
            sb.append("\\brdrs\\brdrw").append(lineStyle == 1 ? 10 : (lineStyle == 2 ? 20 : 30));
        } else {
            sb.append("\\brdrdash\\brdrw10");
        }
        if (color != null) {
            sb.append("\\brdrcf").append(colorIndex(color));
        }
    }

    private void writeCellContent(StringBuffer sb, CellElement ce, int widthTwips, ClippedECPage page, int row) throws Exception {
        Style style = ce.getStyle() == null ? Style.DEFAULT_STYLE : ce.getStyle();
        CellGUIAttr cga = ce.getCellGUIAttr() == null ? CellGUIAttr.DEFAULT_CELLGUIATTR : ce.getCellGUIAttr();
        sb.append("\\pard\\intbl\\plain");

        Object value = ce.getValue();
        while (value instanceof Formula) {
            value = ((Formula) value).getResult();
        }
        if (value == null || !cga.isPrintContent()
                || (!cga.isPrintZeroValue() && value.toString().matches("[\\-]?0[\\.]?[0]*"))) {
            sb.append("\\cell\n");
            return;
        }
        value = Utils.resolveOtherValue(value, cga.isShowAsImage());

        if (value instanceof Image || value instanceof Painter) {
            int heightTwips = 0;
            for (int r = row; r < Math.min(row + ce.getRowSpan(), page.getRowCount()); r++) {
                heightTwips += page.getRowHeight(r).toPixI(TWIPS);
            }
            writePicture(sb, value, style, widthTwips, heightTwips);
            sb.append("\\cell\n");
            return;
        }

        String text = Style.valueToText(value, style.getFormat());
        int hAlign = com.fr.base.BaseUtils.getHorizontalAlignment(style, value);
        if (hAlign == SwingConstants.CENTER) {
            sb.append("\\qc");
        } else if (hAlign == SwingConstants.RIGHT || hAlign == SwingConstants.TRAILING) {
            sb.append("\\qr");
        } else {
            sb.append("\\ql");
        }
        FRFont font = style.getFRFont();
        sb.append("\\f").append(fontIndex(font.getName()));
        sb.append("\\fs").append(Math.max(Math.round(font.getSize2D() * 2), 1));
        if (font.isBold()) {
            sb.append("\\b");
        }
        if (font.isItalic()) {
            sb.append("\\i");
        }
        if (font.getUnderline() != 0) {
            sb.append("\\ul");
        }
        if (font.getForeground() != null) {
            sb.append("\\cf").append(colorIndex(font.getForeground()));
        }
        sb.append(' ').append(escape(text == null ? "" : text)).append("\\cell\n");
    }

    /**
     * 图片和图表画成单元格大小的PNG
     */
    private void writePicture(StringBuffer sb, Object value, Style style, int widthTwips, int heightTwips) throws Exception {
        int width = Math.max(widthTwips * IMAGE_RESOLUTION / TWIPS, 1);
        int height = Math.max(heightTwips * IMAGE_RESOLUTION / TWIPS, 1);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        Style.paintContent(g2d, value, style, width, height, IMAGE_RESOLUTION);
        g2d.dispose();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        byte[] data = bytes.toByteArray();

        sb.append("{\\pict\\pngblip\\picw").append(width).append("\\pich").append(height);
        sb.append("\\picwgoal").append(widthTwips).append("\\pichgoal").append(heightTwips).append('\n');
        String hex = "0123456789abcdef";
        for (int i = 0; i < data.length; i++) {
            sb.append(hex.charAt((data[i] >> 4) & 0xF)).append(hex.charAt(data[i] & 0xF));
            if (i % 64 == 63) {
                sb.append('\n');
            }
        }
        sb.append('}');
    }

    private int fontIndex(String name) {
        if (name == null) {
            name = "Times New Roman";
        }
        int index = fontList.indexOf(name);
        if (index < 0) {
            fontList.add(name);
            index = fontList.size() - 1;
        }
        return index;
    }

    private int colorIndex(Color color) {
        Color rgb = new Color(color.getRed(), color.getGreen(), color.getBlue());
        // 第0项是缺省颜色, 从第1项找起, 黑色也单独登记
        for (int i = 1; i < colorList.size(); i++) {
            if (rgb.equals(colorList.get(i))) {
                return i;
            }
        }
        colorList.add(rgb);
        return colorList.size() - 1;
    }

    /**
     * RTF文本转义: \\, { 和 } 前加反斜杠, 非ASCII字符写成\\uN?, 换行写成\\line
     */
    private static String escape(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '{' || c == '}') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\line ");
            } else if (c == '\r') {
                // 只按\n换行
            } else if (c == '\t') {
                sb.append("\\tab ");
            } else if (c < 0x20) {
                // 其它控制字符略去
            } else if (c < 0x80) {
                sb.append(c);
            } else {
                // \\u的参数是有符号的16位整数
                sb.append("\\u").append((int) (short) c).append('?');
            }
        }
        return sb.toString();
    }
}
