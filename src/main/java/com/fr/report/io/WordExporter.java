package com.fr.report.io;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.cellElement.core.ResultSubReport;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportHelper;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.style.RtfFont;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;

/**
 * 把报表导出为Word能打开的RTF文档, 由iText的RtfWriter2写出: 每页写成一张表格, 页与页之间分页.
 * 和PDFExporter2一样写出列宽, 合并单元格, 字体, 对齐, 边框和背景色; 图片和图表画成单元格大小的PNG图片.
 */
public class WordExporter extends AbstractAppExporter {
    private static final int IMAGE_RESOLUTION = 96;

    public WordExporter() {
    }

    public void export(OutputStream out, PageSet pageSet) throws Exception {
        Document doc = new Document();
        // 输出流由调用者关闭
        RtfWriter2.getInstance(doc, out).setCloseStream(false);
        for (int i = 0; i < pageSet.size(); i++) {
            ReportPage page = pageSet.getPage(i);
            if (page == null) {
                break;
            }
            // 长度按每英寸72换算, 一个单位即一磅. RTF的纸张和页边距对整个文档有效, 取第一页的
            float width = page.getPaperWidth().toPixF(72);
            float ml = page.getMarginLeft().toPixF(72);
            float mr = page.getMarginRight().toPixF(72);
            if (!doc.isOpen()) {
                doc.setPageSize(new Rectangle(width, page.getPaperHeight().toPixF(72)));
                doc.setMargins(ml, mr, page.getMarginTop().toPixF(72), page.getMarginBottom().toPixF(72));
                doc.open();
            } else {
                doc.newPage();
            }
            ClippedECPage ecPage = ExporterUtils.support(page);
            if (ecPage != null && ecPage.getColumnCount() > 0 && ecPage.getRowCount() > 0) {
                doc.add(createTable(ecPage, width - ml - mr));
            }
        }
        if (!doc.isOpen()) {
            doc.open();
        }
        doc.close();
    }

    /**
     * 一页的单元格写成一张表格, 列宽按版心宽度的百分比给出(RtfWriter2以此排出表格宽度).
     */
    private Table createTable(ClippedECPage page, float bodyWidth) throws Exception {
        int columnCount = page.getColumnCount();
        int rowCount = page.getRowCount();
        DynamicUnitList colWidthList = ReportHelper.createColumnWidthList(page);
        DynamicUnitList rowHeightList = ReportHelper.createRowHeightList(page);
        float[] widths = new float[columnCount];
        float tableWidth = 0;
        for (int c = 0; c < columnCount; c++) {
            widths[c] = Math.max(colWidthList.get(c).toPixF(72), 1);
            tableWidth += widths[c];
        }
        Table table = new Table(columnCount, rowCount);
        table.setWidths(widths);
        table.setWidth(tableWidth * 100 / bodyWidth);
        table.setAlignment(Element.ALIGN_LEFT);
        table.setBorder(Rectangle.NO_BORDER);
        table.setPadding(0);
        table.setSpacing(0);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.setAutoFillEmptyCells(true);

        Iterator it = page.cellIterator();
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            int columnSpan = Math.min(ce.getColumnSpan(), columnCount - ce.getColumn());
            int rowSpan = Math.min(ce.getRowSpan(), rowCount - ce.getRow());
            Cell cell = createCell(ce, colWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + columnSpan).toPixF(72),
                    rowHeightList.getRangeValue(ce.getRow(), ce.getRow() + rowSpan).toPixF(72));
            cell.setColspan(columnSpan);
            cell.setRowspan(rowSpan);
            table.addCell(cell, ce.getRow(), ce.getColumn());
        }
        return table;
    }

    /**
     * 文字写成段落; 图片, 图表和子报表画成合并后单元格大小的图片.
     */
    private Cell createCell(CellElement ce, float width, float height) throws Exception {
        Style style = ce.getStyle() == null ? Style.DEFAULT_STYLE : ce.getStyle();
        Object value = ce.getValue();
        if (value instanceof Formula) {
            value = ((Formula) value).getResult();
        }
        Cell cell = new Cell();
        if (value instanceof Painter || value instanceof ResultSubReport || value instanceof Image) {
            int w = Math.max(Math.round(width * IMAGE_RESOLUTION / 72), 1);
            int h = Math.max(Math.round(height * IMAGE_RESOLUTION / 72), 1);
            BufferedImage image = GraphHelper.createBufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            Style.paintContent(g2d, value, style, w, h, IMAGE_RESOLUTION);
            g2d.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            com.lowagie.text.Image pic = com.lowagie.text.Image.getInstance(bytes.toByteArray());
            pic.scaleAbsolute(width, height);
            cell.addElement(pic);
        } else if (value != null) {
            cell.addElement(new Paragraph(Style.valueToText(value, style.getFormat()), frFont2Font(style.getFRFont())));
        }
        applyCellStyle(cell, style, value);
        return cell;
    }

    private void applyCellStyle(Cell cell, Style style, Object value) {
        switch (BaseUtils.getHorizontalAlignment(style, value)) {
            case SwingConstants.RIGHT:
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                break;
            case SwingConstants.CENTER:
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                break;
            default:
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        }
        switch (style.getVerticalAlignment()) {
            case SwingConstants.TOP:
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                break;
            case SwingConstants.BOTTOM:
                cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                break;
            default:
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        }
        // RTF的单元格边框只有一种宽度和颜色: 取画出的边里最粗的宽度和第一条边的颜色
        int[] lines = {style.getBorderTop(), style.getBorderLeft(), style.getBorderBottom(), style.getBorderRight()};
        Color[] colors = {style.getBorderTopColor(), style.getBorderLeftColor(), style.getBorderBottomColor(), style.getBorderRightColor()};
        int[] sides = {Rectangle.TOP, Rectangle.LEFT, Rectangle.BOTTOM, Rectangle.RIGHT};
        int border = Rectangle.NO_BORDER;
        float borderWidth = 0;
        Color borderColor = null;
        for (int i = 0; i < sides.length; i++) {
            if (lines[i] != 0) {
                border |= sides[i];
                borderWidth = Math.max(borderWidth, GraphHelper.getLineStyleSize(lines[i]));
                borderColor = borderColor == null ? colors[i] : borderColor;
            }
        }
        cell.setBorder(border);
        cell.setBorderWidth(borderWidth);
        cell.setBorderColor(borderColor);
        Background background = style.getBackground();
        if (background instanceof ColorBackground) {
            cell.setBackgroundColor(((ColorBackground) background).getColor());
        }
    }

    private Font frFont2Font(FRFont font) {
        // FRFont的粗体和斜体位与iText的相同
        int style = font.getStyle() & (Font.BOLD | Font.ITALIC);
        if (font.isStrikethrough()) {
            style |= Font.STRIKETHRU;
        }
        if (font.getUnderline() != 0) {
            style |= Font.UNDERLINE;
        }
        return new RtfFont(font.getName(), font.getSize2D(), style, font.getForeground());
    }
}
