/*
 * Writes a page set to PDF with iText, one PDF page per report page. Each page is first painted
 * whole by PDF2Painter onto the under-content layer. Then, when ExporterUtils.support returns a
 * clipped page, its cells are laid out again as a PdfPTable of fixed-height cells in the document
 * flow between a header image and a footer image. Its float elements are rasterized and placed at
 * absolute positions on the direct content. Every length goes through toPixF(72), so all units are
 * PDF points, and a byte grid of occupied positions keeps the table's cell order, with
 * fillBlankCell adding empty cells for the gaps.
 */
package com.fr.report.io;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.unit.PT;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.FloatElement;
import com.fr.report.PageSet;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.ResultWorkBook;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.core.ResultSubReport;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.painter.PDF2Painter;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Iterator;

import javax.swing.SwingConstants;

public class PDFExporter2 extends PDFExporter {
    /**
     * Set only by the constructors. It is passed to PDF2Painter, to header and footer painting and
     * to cell creation, where a print export hides the content of cells whose GUI attribute turns
     * off printing of content.
     */
    private boolean isPrint = false;
    
    /**
     * Exports for display rather than print.
     */
    public PDFExporter2(){
        this(false);
    }
    
    public PDFExporter2(boolean isPrint){
        this.isPrint = isPrint;
    }
    
    /**
     * 将结果报表导出为PDF.
     * @param stream 输出流
     * @param rwb ReportWorkBook
     * @exception Exception 操作错误
     */
    public void export(OutputStream stream, ResultWorkBook rwb)
        throws Exception {
        ResultWorkBook sortBook = rwb;
        // The page set is built from the workbook's paper settings, and the traversing case is
        // released once the PageSet overload returns.
        PageSet pageSet = sortBook.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(sortBook));
        PageSet ps = pageSet.getTraversingCase();
        export(stream, ps);
        ps.release();
    }
    
    public void export(OutputStream out, PageSet pageSet) throws Exception {
        Document doc = new Document();
        PdfWriter writer = PdfWriter.getInstance(doc, out);
        doc.open();
        // 提前创建字体映射
        prepareFontMapper();
        ReportPage rp;      
       // Pages are exported in index order; the first null page ends the loop, so no later page is
       // written.
       for (int pages=0;pages<pageSet.size();pages++)
       {
    	   rp=pageSet.getPage(pages);
    	   if (rp==null)
        	   break;
        	// At 72 per inch these values are PDF points, the unit iText uses for page size,
        	// margins and positions.
        	float w = rp.getPaperWidth().toPixF(72);
            float h = rp.getPaperHeight().toPixF(72);
            
            float ml = rp.getMarginLeft().toPixF(72);
            float mr = rp.getMarginRight().toPixF(72);
            float mt = rp.getMarginTop().toPixF(72);
            float mb = rp.getMarginBottom().toPixF(72);
            ReportSettings rs = rp.getReportSettings();
            float headerHeight = rs.getHeaderHeight().toPixF(72),
            footerHeight = rs.getFooterHeight().toPixF(72);
           // Size and margins must be set before newPage, since the page being opened takes the
           // values current at that moment.
           doc.setPageSize(new Rectangle(w, h));
           doc.setMargins(ml, mr, mt, mb);          
           doc.newPage();

          
            
            // The under-content layer lies below the table and images added later on this page, so
            // the painted page forms the bottom layer.
            PdfContentByte cb = writer.getDirectContentUnder();
            Graphics2D feng = cb.createGraphics(w, h, prepareFontMapper());
            PDF2Painter painter = new PDF2Painter(rp, feng,
                    72, isPrint);
            painter.convert();
            // Disposing the PDF graphics ends drawing on it, which writes what was painted into
            // the content layer.
            feng.dispose();
            
            ClippedECPage ecPage = ExporterUtils.support(rp);
    		// A page that is not supported keeps only its painted layer; the table and images are
    		// skipped and the export goes on with the next page.
    		if(ecPage == null)
    			continue;
    		int col = ecPage.getColumnCount();
    		int row = ecPage.getRowCount();
               
            DynamicUnitList colWidthList = null;
            DynamicUnitList rowHeightList = null;

           {
                colWidthList = ReportHelper.createColumnWidthList(ecPage);
                rowHeightList = ReportHelper.createRowHeightList(ecPage);
            }
            
            // Prefix sums with one extra slot: widths 50, 30 and 20 give {0, 50, 80, 100}. So
            // colWidth[c] is the left offset of column c and the last entry, 100, is the table
            // width; rowHeight works the same way for rows.
            float[] colWidth = sumDynamicValueList2Float(col, colWidthList);
            float tableWidth = colWidth[colWidth.length - 1];
            float[] rowHeight = sumDynamicValueList2Float(row, rowHeightList);
            float tableHeight = rowHeight[rowHeight.length - 1];
            
            ReportHF header = rp.getHeader();         
            if(headerHeight > 0 && header != null){           
                // The header is rendered as one image as wide as the area between the side margins
                // and added to the flow before the table, so it sits above it.
                com.lowagie.text.Image i = createImageFromHFElement(header, rp, w - ml - mr, headerHeight, isPrint);            
                doc.add(i); 
            }
            
            
            {
            	 float[] cw=DynamicValueList2FloatArray(col, colWidthList);
                 PdfPTable table = new PdfPTable(cw);
                 table.setSpacingBefore(0);
                 // The space after the table is the paper height less table, header, footer and
                 // both vertical margins, which pushes the footer image added next down toward the
                 // bottom margin. For example 842 - 500 - 30 - 30 - 36 - 36 = 210; a table taller
                 // than the area gives a negative value.
                 table.setSpacingAfter(rp.getPaperHeight().toPixF(72)-tableHeight-headerHeight-footerHeight- mt - mb);
                 table.setTotalWidth(tableWidth);
                 // Locking the width makes the table exactly tableWidth points wide; the
                 // per-column array passed to the constructor only sets the proportions.
                 table.setLockedWidth(true);
                 table.setHorizontalAlignment(Element.ALIGN_LEFT);                                          
                 
                 Color color= Color.white;
                    
                 // The default cell is the template for the empty cells that fillBlankCell adds
                 // through addCell(String): white, with no border.
                 table.getDefaultCell().setBackgroundColor(color);
                 table.getDefaultCell().setBorderWidth(0);
                 
                 Iterator ce = ecPage.cellIterator();
        		CellElement cellElement;
        		int lastRow = -1, lastCol = -1, r, c;
        		// 记录已被单元格(含合并区域)占用的位置
        		byte[][] cached = new byte[ecPage.getRowCount()][ecPage.getColumnCount()];
        		// Before each cell, fillBlankCell adds empty cells for the uncovered positions
        		// between the previous cell and this one. The table fills left to right and top to
        		// bottom in order of addition, so each cell lands at its own row and column.
        		for (r = 0, c = 0; ce.hasNext();) {
        			cellElement = (CellElement) ce.next();
        			r = cellElement.getRow();
        			c = cellElement.getColumn();
        			// A cell at (0, 0) has no gap before it.
        			if (r != 0 || c != 0) {
        				fillBlankCell(table, cached, lastRow, lastCol, r, c,
        						rowHeightList);
        			}
        			float top = rp.getPaperHeight().toPixF(72)- rp.getMarginTop().toPixF(72) - headerHeight
                            - rowHeight[cellElement.getRow()];
        			PdfPCell pcell = createCellFromCellElement(writer, ml
                            + colWidth[cellElement.getColumn()], top, cellElement, colWidthList, rowHeightList, isPrint);
        			table.addCell(pcell);
        			int rowSpan = cellElement.getRowSpan();
        			int colSpan = cellElement.getColumnSpan();
        			// Every position under the cell's row and column span is marked, so
        			// fillBlankCell adds no empty cell where a spanned cell already reaches.
        			for (int rs1 = 0; rs1 < rowSpan; rs1++) {
        				for (int cs = 0; cs < colSpan; cs++) {
        					cached[r + rs1][c + cs] = 1;
        				}
        			}
        			lastRow = r;
        			lastCol = c;
        		}
        		// Row and column -1 never match, so this last call fills every remaining uncovered
        		// position to the end of the grid.
        		fillBlankCell(table, cached, lastRow, lastCol, -1, -1,
        				rowHeightList);
                 
                 doc.add(table);
            }
            
            ReportHF footer = rp.getFooter();           
            // Added after the table and its trailing spacing, so the footer image follows the
            // space reserved below the table.
            if (footerHeight > 0 && footer != null) {               
                com.lowagie.text.Image fimage = createImageFromHFElement(footer, rp, w - ml - mr, footerHeight, isPrint);                
                doc.add(fimage);               
            }
            
          Iterator ft = ecPage.floatIterator();
    		while (ft.hasNext()) {
    			FloatElement ce1 = (FloatElement) ft.next();
    			float lt = ml + ce1.getLeftDistance().toPixF(72);
    			// PDF y grows upward from the bottom edge, so the element's top is measured down
    			// from the paper height past the top margin and header, and bt is its bottom edge
    			// for setAbsolutePosition. Example: h 842, mt 36, header 20, top distance 100 and
    			// height 50 give tp 686 and bt 636.
    			float tp = h - mt - headerHeight - ce1.getTopDistance().toPixF(72);
    			float we = ce1.getWidth().toPixF(72);
    			float he = ce1.getHeight().toPixF(72);
    			float bt = tp - he;
    			// The size is truncated to whole units; a width or height under 1 gives a null
    			// image and the element is skipped.
    			Image js = drawFloatImage(ce1, (int) we, (int) he);
    			if (js != null) {
    				// The direct content lies above the table, so float elements are drawn over
    				// the cells.
    				PdfContentByte cb0 = writer.getDirectContent();
    				com.lowagie.text.Image _img0 = com.lowagie.text.Image
    						.getInstance(js, null);
    				_img0.setAbsolutePosition(lt, bt);
    				cb0.addImage(_img0);
    			}
    		}
       }      
       doc.close();
	}
    
    /**
     * Walks the grid row by row, starting just after (lastRow, lastCol), or at (0, 0) when lastRow
     * is negative. It adds an empty default cell at each position not yet marked in cached,
     * marking it as it goes, and returns on reaching (r, c). Example: in a one-row, three-column
     * grid with lastCol 0 and the next cell at column 2, it adds one blank at column 1 and returns
     * at column 2.
     */
    private void fillBlankCell(PdfPTable table, byte[][] cached, int lastRow,
			int lastCol, int r, int c, DynamicUnitList rowHeightList) {
		int rows = cached.length;
		for (int i = (lastRow < 0 ? 0 : lastRow); i < rows; i++) {
			for (int j = (i == lastRow ? lastCol + 1 : 0); j < cached[0].length; j++) {
				if (i == r && j == c) {
					return;
				}
				if (cached[i][j] == 0) {
					// The shared default cell takes the height of row i before each blank is
					// added, so each blank matches its own row.
					table.getDefaultCell().setFixedHeight(
							rowHeightList.get(i).toPixF(72));
					table.addCell("");
					cached[i][j] = 1;
				}
			}
		}
	}

	/**
	 * Builds one table cell for a cell element, spanning its rows and columns. Text that an iText
	 * font can express becomes a phrase, and other drawable values are painted into an image of
	 * the cell's size. Every result gets a fixed height and the alignment and padding set by
	 * applyCellStyle.
	 */
	private PdfPCell createCellFromCellElement(PdfWriter writer, float left,
			float top, CellElement ce, DynamicUnitList colWidthList,
			DynamicUnitList rowHeightList, boolean print) throws Exception {
		PdfPCell pcell = new PdfPCell();
		Style style = ce.getStyle();
		Object value = ce.getValue();
		// w and h are the pixel sizes at 72 dpi of the column and row ranges the cell covers, from
		// its first index to that index plus its span.
		int w = colWidthList.getRangeValue(ce.getColumn(),
				ce.getColumn() + ce.getColumnSpan()).toPixI(72);
		int h = rowHeightList.getRangeValue(ce.getRow(),
				ce.getRow() + ce.getRowSpan()).toPixI(72);
		pcell.setColspan(ce.getColumnSpan());
		pcell.setRowspan(ce.getRowSpan());
		boolean hasContent = false;
		CellGUIAttr cellGUIAttr = ce.getCellGUIAttr();
		// A missing GUI attribute falls back to a default CellGUIAttr, so isPrintContent can be
		// read below.
		if (cellGUIAttr == null) {
			cellGUIAttr = new CellGUIAttr();
		}
		// When this is true the cell gets neither phrase nor image. That happens for an Image
		// value, or in a print export when the cell's GUI attribute turns off printing its
		// content.
		boolean isPainter = ((value instanceof Image) || (print && !cellGUIAttr
				.isPrintContent()));
		boolean canDraw = !isPainter;
		if (canDraw) {
			if (!(value instanceof Painter)
					&& !(value instanceof ResultSubReport)
					&& !(value instanceof Image) && checkWriteable(style)) {
				// A formula is written as its result, formatted with the style's format like any
				// other value.
				if (value instanceof Formula) {
					value = ((Formula) value).getResult();
				}
				String text = Style.valueToText(value, style.getFormat());
				Paragraph para = new Paragraph(text, frFont2Font(style
						.getFRFont()));
				if (style.getRotation() % 90 == 0) {
					pcell.setRotation(style.getRotation());
				}
				// Text mode: the cell's own alignment (applyCellStyle) applies, and a line taller
				// than the fixed row height is still drawn rather than dropped.
				pcell.setPhrase(para);
				hasContent = true;
			}
			// Painters, sub reports and values whose style checkWriteable rejects are rasterized
			// at the cell's size instead.
			if (!hasContent) {
				BufferedImage buf = GraphHelper.createBufferedImage(w, h,
						BufferedImage.TYPE_4BYTE_ABGR);
				Graphics2D feng = buf.createGraphics();
				feng.setPaint(Color.WHITE);
				if (!(value instanceof Painter) && !(value instanceof Image)) {
					// For values other than painters and images, an exact black foreground is
					// replaced by RGB(1, 0, 0) and an exact white one by RGB(255, 255, 254) before
					// painting; any other colour is kept.
					if (Color.BLACK.equals(style.getFRFont().getForeground())) {
						style = style.deriveFRFont(style.getFRFont()
								.applyForeground(new Color(1, 0, 0)));
					} else if (Color.WHITE.equals(style.getFRFont()
							.getForeground())) {
						style = style.deriveFRFont(style.getFRFont()
								.applyForeground(new Color(255, 255, 254)));
					}
					Style.paintContent(feng, value, style, w, h, 72);
				} else {
					Style.paintContent(feng, value, style, w, h, 72);
				}
				buf.flush();
				feng.dispose();
				pcell.setImage(com.lowagie.text.Image
						.getInstance(buf, null));
			}
		}

		// The fixed height is the total of the spanned rows, so the table keeps the report's row
		// heights whatever the content.
		pcell.setFixedHeight(h);
		applyCellStyle(pcell, style, hasContent, value);
		return pcell;
	}
    
	/**
	 * 可以抽出及能识别的style
	 */
	private boolean checkWriteable(Style style) {
		// Vertical text mode 1, shadow, subscript or superscript fonts, any non-zero text style,
		// and rotations that are not multiples of 90 each return false and send the cell down the
		// image path. For example a rotation of 45 returns false and one of 90 returns true.
		int tmp = style.getVerticalText();
		if (tmp == 1) {
			return false;
		}
		if (style.getFRFont() != null
				&& (style.getFRFont().isShadow()
						|| style.getFRFont().isSubscript() || style.getFRFont()
						.isSuperscript())) {
			return false;
		}
		tmp = style.getTextStyle();
		if (tmp != 0) {
			return false;
		}
		tmp = style.getRotation();
		if (tmp % 90 != 0) {
			return false;
		}
		return true;
	}
	
    /**
     * A horizontal alignment other than right or centre, or a vertical one other than bottom or
     * centre, leaves the cell's default alignment.
     */
    private void applyCellStyle(PdfPCell pcell, Style style, boolean hasContent, Object value) {
        switch (BaseUtils.getHorizontalAlignment(style, value)) {
            case SwingConstants.RIGHT:
                pcell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                break;
            case SwingConstants.CENTER:
                pcell.setHorizontalAlignment(Element.ALIGN_CENTER);
                break;
        }  
        switch (style.getVerticalAlignment()) {
            case SwingConstants.BOTTOM:
                pcell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                break;
            case SwingConstants.CENTER:
                pcell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                break;
        }
        
        // Left and right padding are the border line width plus the style's padding, the latter
        // only for text cells; top and bottom reserve only the border width. Values are points, so
        // a 1-point border with padding 2 gives 3.
        float leftPadding = new PT(GraphHelper.getLineStyleSize(style.getBorderLeft())
                + ((hasContent) ? style.getPaddingLeft() : 0)).toPixF(72);
        float rightPadding = new PT(GraphHelper.getLineStyleSize(style.getBorderRight())
                + ((hasContent) ? style.getPaddingRight() : 0)).toPixF(72);
        float topPadding = new PT(GraphHelper.getLineStyleSize(style.getBorderTop())).toPixF(72);
        float bottomPadding = new PT(GraphHelper.getLineStyleSize(style.getBorderBottom())).toPixF(72);
        pcell.setPaddingLeft(leftPadding);
        pcell.setPaddingRight(rightPadding);
        pcell.setPaddingTop(topPadding);
        pcell.setPaddingBottom(bottomPadding);
        // The table draws no cell borders; the padding only keeps content clear of where they
        // fall.
        pcell.setBorderWidth(0);
    }
	
    private com.lowagie.text.Image createImageFromHFElement(ReportHF hf, ReportPage rp, float w, float h,
            boolean isPrint) throws Exception {
        // Renders a header or footer into a w by h ARGB image, with fractions truncated, on a
        // white background. It passes the page's current number and total page count to the
        // element's paint method.
        Rectangle2D rectangle2D = new Rectangle2D.Double(0.0, 0.0, w, h);
        BufferedImage img = GraphHelper.createBufferedImage((int) w, (int) h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D feng = img.createGraphics();
        feng.setPaint(Color.white);
        GraphHelper.fill(feng, rectangle2D);
        hf.paint(feng, rectangle2D, (int) rectangle2D.getWidth(), rp.getCurrentPageNumber(), rp.getTotalPages(),
                    isPrint, 72);
        img.flush();
        feng.dispose();
        return com.lowagie.text.Image.getInstance(img, null);
    }
    
    /**
     * Plain, bold, italic and bold italic map one to one onto iText styles; a style outside these
     * stays 0, which is iText's normal.
     */
    private Font frFont2Font(FRFont font) {
        int style = 0;
        switch (font.getStyle()) {
            case FRFont.PLAIN:
                style = Font.NORMAL;
                break;
            case FRFont.BOLD:
                style = Font.BOLD;
                break;
            case FRFont.ITALIC:
                style = Font.ITALIC;
                break;
            case FRFont.BOLD | FRFont.ITALIC:
                style = Font.BOLDITALIC;
                break;
        }
        if (font.isStrikethrough()) {
            style += Font.STRIKETHRU;
        }

        // Any non-zero underline kind becomes iText's single underline.
        if (font.getUnderline() != 0) {
            style += Font.UNDERLINE;
        }

        // The PDF base font comes from fontMapper, which export prepares before the first page.
        return new Font(fontMapper.awtToPdf(font), font.getSize(), style, font.getForeground());
    }
    
	private float[] DynamicValueList2FloatArray(int count, DynamicUnitList list) {
		// Per-column widths at 72 dpi for the PdfPTable constructor; count must not exceed the
		// entries in the list.
		float[] out = new float[count];
		for (int i = 0; i < out.length; i++) {
			out[i] = (list.get(i)).toPixF(72);
		}

		return out;
	}

	private float[] sumDynamicValueList2Float(int count, DynamicUnitList list) {
		float sum = 0;
		// out[0] stays 0 and out[count] is the total of the first count entries.
		float[] out = new float[count + 1];
		for (int i = 0; i < out.length - 1; i++) {
			sum += (list.get(i)).toPixF(72);
			out[i + 1] = sum;
		}

		return out;
	}
	
	private Image drawFloatImage(FloatElement feEle, int width, int height) {
		// Returns null for a missing element or a zero width or height; otherwise it paints the
		// element into a transparent ABGR image of that size.
		if (feEle == null || width == 0 || height == 0) {
			return null;
		}
		BufferedImage image = GraphHelper.createBufferedImage(width, height,
				BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D feng = image.createGraphics();
		feng.setPaint(Color.white);
		PaintUtils.paintFloatElement(feng, feEle, width - 1, height - 1, 72);
		image.flush();
		feng.dispose();
		return image;
	}
}
