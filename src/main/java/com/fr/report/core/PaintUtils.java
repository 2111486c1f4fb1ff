/*
 * Static helpers that draw report cells and floating elements onto a Graphics2D, turn HTML, charts
 * and barcodes into images or HTML tags, and measure text to size cells. paintGridCellContent
 * stacks small coloured marks for a cell's attributes and then hands the value to Style for
 * painting. The float element painters run background, content and border in that order. For
 * sizing, analyzeCellElementPreferredHeight feeds text through getLineTextCount at 96 dpi, and the
 * font's line height times the counted lines gives the height. clipBlockValue uses a similar
 * wrapped-line model to pick the lines that fall inside a sub-rectangle, and the only mutable
 * shared state is the font attribute map cache.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import com.fr.base.unit.FU;
import com.fr.base.unit.PT;
import com.fr.base.unit.UNIT;
import com.fr.chart.base.EChartPaintUtils;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.data.condition.ListCondition;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.TemplateCellElement;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.ResultSubReport;
import com.fr.report.core.barcode.BarCodeUtils;
import com.fr.report.core.barcode.BarcodeException;
import com.fr.report.core.barcode.BarcodeImpl;
import com.fr.startchart.ChartPainter;
import com.fr.util.Utils;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Repository;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;

/**
 * Paint Utility
 */
public class PaintUtils {
    // CellElement的单元格状态标记的宽度/高度
    public static final int Cell_Mark_Size          = 6;
    /**
     * Colours for the corner marks and the expand arrow that paintGridCellContent draws, one
     * colour per cell attribute.
     */
    public static final Color   Cell_HightLight_Mark_Color     = Color.RED;
    public static final Color   Cell_Present_Mark_Color        = Color.CYAN;
    public static final Color   Cell_Pagination_Mark_Color     = Color.GREEN;
    public static final Color   Cell_Write_Mark_Color          = Color.BLUE;
    public static final Color   Cell_ConditionFilter_Mark_Color = Color.ORANGE;
    public static final Color   Cell_Direction_Mark_Color       = Color.gray;
    /**
     * Maps a Font to the attribute map from its getAttributes. createFontAttributeMap fills it
     * lazily, and nothing shown here clears it, so it grows with each distinct font key seen.
     */
    private static Hashtable fontAttributeMapCache=new Hashtable();

    /**
     * Private constructor: the class has only static members.
     */
    private PaintUtils() {
    }

    /**
     * 绘制单元格内容，选择绘制样式的主函数
     */
    public static void paintGridCellContent(Graphics2D g, TemplateCellElement ce, int width, int height, int screenResolution) {
        // Counts the top-left marks drawn so far, and each one shifts the next mark right by
        // Cell_Mark_Size. With both a highlight and a present mark, the present triangle spans x 6
        // to 12.
        int     mark=0;

        // 高亮标记
        if (ce.getHighlightGroup() != null && ce.getHighlightGroup().size() > 0) {
            // The paint is saved and restored around each mark, so content painted later keeps the
            // caller's colour.
            Paint   oldPaint = g.getPaint();
            g.setPaint(Cell_HightLight_Mark_Color);
            // 画左上三角
            GeneralPath gp=new GeneralPath(GeneralPath.WIND_EVEN_ODD,3);
            // Triangle with its right angle at the origin and both legs Cell_Mark_Size pixels
            // long.
            gp.moveTo(0,0);
            gp.lineTo(0, Cell_Mark_Size);
            gp.lineTo(Cell_Mark_Size, 0);
            GraphHelper.fill(g, gp);

            g.setPaint(oldPaint);
            mark++;
        }

        // 形态标记
        if (ce.getPresent() != null) {
            Paint   oldPaint = g.getPaint();
            g.setPaint(Cell_Present_Mark_Color);
            // 画左上三角
            GeneralPath gp=new GeneralPath(GeneralPath.WIND_EVEN_ODD,3);
            // Offset by mark times Cell_Mark_Size so it sits beside the highlight mark instead of
            // over it. Without a highlight it starts at x 0.
            gp.moveTo(0+mark*Cell_Mark_Size,0);
            gp.lineTo(0+mark*Cell_Mark_Size, Cell_Mark_Size);
            gp.lineTo(Cell_Mark_Size+mark*Cell_Mark_Size, 0);
            GraphHelper.fill(g, gp);

            g.setPaint(oldPaint);
            mark++;
        }

        // 分页标记
        if (ce.getCellPageAttr() != null && (ce.getCellPageAttr().isPageAfterColumn() || ce.getCellPageAttr().isPageBeforeColumn() ||
            ce.getCellPageAttr().isPageAfterRow() || ce.getCellPageAttr().isPageBeforeRow())) {
            // Any one of the four page-break flags gives a single mark in the top-right corner. It
            // is anchored to width, so it does not change mark.
            Paint   oldPaint = g.getPaint();
            g.setPaint(Cell_Pagination_Mark_Color);
            // 画右上三角
            GeneralPath gp=new GeneralPath(GeneralPath.WIND_EVEN_ODD,3);
            gp.moveTo(width,0);
            gp.lineTo(width, Cell_Mark_Size);
            gp.lineTo(width-Cell_Mark_Size, 0);
            GraphHelper.fill(g, gp);
            
            g.setPaint(oldPaint);
        }

        // 控件标记
        if (ce.getWidget() != null) {
            // The widget's class picks the icon, and the result is cast to ImageIcon to get its
            // Image.
            Image tempImage=((ImageIcon)ReportUtils.createWidgetIcon(ce.getWidget().getClass())).getImage();

            // The icon is drawn at 67 percent opacity into the bottom-right 15 by 15 square. The
            // composite is then set to plain SRC_OVER so that later drawing is opaque.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.67f));
            g.drawImage(tempImage, width-15, height-15, 15, 15, null);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
        }

        // 扩展标记
        CellExpandAttr  cea=ce.getCellExpandAttr();

        if (cea != null) {
            // Direction 0 draws a downward arrow 5 pixels tall near the top-left corner, and
            // direction 1 draws a rightward arrow of the same size. Any other direction draws
            // nothing.
            if (cea.getDirection() == 0) {
                Paint   oldPaint = g.getPaint();
                g.setPaint(Cell_Direction_Mark_Color);
                GraphHelper.drawLine(g, 2, 0, 2, 5);
                GraphHelper.drawLine(g, 2, 5, 0, 2);
                GraphHelper.drawLine(g, 2, 5, 4, 2);
                g.setPaint(oldPaint);
            } else if (cea.getDirection() == 1) {
                Paint   oldPaint = g.getPaint();
                g.setPaint(Cell_Direction_Mark_Color);
                GraphHelper.drawLine(g, 0, 2, 5, 2);
                GraphHelper.drawLine(g, 5, 2, 2, 0);
                GraphHelper.drawLine(g, 5, 2, 2, 4);
                g.setPaint(oldPaint);
            }
        }

        // A cell with no value gets only the marks above. The filter mark, sub-report icon and
        // content below all need a value.
        Object  ev = ce.getValue();

        if (ev == null) {
            return;
        }

        // 数据列过滤条件标记
        if (ev instanceof DSColumn
            && ((DSColumn) ev).getCondition() != null
            && (!(((DSColumn) ev).getCondition() instanceof ListCondition)
                || ((ListCondition) ((DSColumn) ev).getCondition()).getJoinConditionCount() != 0)) {
            // The filter mark shows for a data column whose condition is not a ListCondition, or
            // is a ListCondition with at least one joined condition. A ListCondition with none
            // leaves no mark.
            Paint   oldPaint = g.getPaint();

            g.setPaint(Cell_ConditionFilter_Mark_Color);

            // 画左下三角
            GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
            // Bottom-left triangle whose legs are one pixel longer than the top marks' legs. For a
            // 30-pixel-high cell its points are (0,30), (7,30) and (0,23).
            gp.moveTo(0, height);
            gp.lineTo(Cell_Mark_Size + 1, height);
            gp.lineTo(0, height - 1 - Cell_Mark_Size);
            GraphHelper.fill(g, gp);

            g.setPaint(oldPaint);
        }

        // A Formula is painted by what getContent returns, not by getResult, which the sizing
        // methods below use.
        if (ev instanceof Formula) {
            ev = ((Formula) ev).getContent();
        }

        // A sub-report result is shown as an icon of at most 16 by 16 pixels, placed by the
        // style's alignments, and the value itself is not painted.
        if (ev instanceof ResultSubReport) {
            BufferedImage image = BaseUtils.readImage("/com/fr/design/images/m_insert/subReport.png");
            GraphHelper.paintImage(g, width, height, image,
                    1,
                    BaseUtils.getHorizontalAlignment(ce.getStyle(), image),
                    ce.getStyle().getVerticalAlignment(),
                    width > 16 ? 16 : width,
                    height > 16 ? 16 : height);
            return;
        }

        // 绘制内容
        Style.paintContent(g, ev, ce.getStyle(), width, height, screenResolution);
    }

    /**
     * 画一个浮动元素：依次画背景、内容和边框。
     */
    public static void paintFloatElement(Graphics2D g, FloatElement fe, int width, int height, int screenResolution) {
        // 先画背景
        Style.paintBackground(g, fe.getStyle(), width, height);
        // 再画内容
        Object  ev = fe.getValue();

        // As with grid cells, a Formula is painted by its getContent value.
        if (ev instanceof Formula) {
            ev = ((Formula) ev).getContent();
        }

        // 图片内容连同背景一起转换
        if (ev instanceof Image) {
            // An Image value is first combined with the style's background into a new value sized
            // width by height, and that value is what gets painted.
            ev = CellUtils.value2ImageWithBackground(ev, screenResolution, fe.getStyle(), width, height);
        }

        Style.paintContent(g, ev, fe.getStyle(), width, height, screenResolution);

        // 画边框
        Style.paintBorder(g, fe.getStyle(), width, height);
    }

    /**
     * Same three steps for an element that may be only partly visible: rootRect gives its full
     * bounds and clipRect the part to draw. Unlike the sized overload, the value is passed on as
     * it is, so formulas and images are not converted first.
     */
    public static void paintFloatElement(Graphics2D g, FloatElement fe, Rectangle rootRect, Rectangle clipRect, int screenResolution) {
        // 先画背景
        Style.paintBackground(g, fe.getStyle(), rootRect, clipRect);
        // 再画内容
        Style.paintContent(g, fe.getValue(), screenResolution, fe.getStyle(), rootRect, clipRect);
        // 画边框
        Style.paintBorder(g, fe.getStyle(), rootRect, clipRect);
    }


    
    /**
     * Renders the HTML into an image the size of rootRect with no offset, then paints that image
     * as content with the given style and clip.
     */
    public static void paintHTMLContent(Graphics2D g, String content, int resolution, Style style, Rectangle rootRect, Rectangle clipRect){
        Style.paintContent(g, createHTMLContentBufferedImage(content, rootRect, 0, 0), resolution, style, rootRect, clipRect);
    }

    /**
     * Draws a chart glyph or an image at the top-left of a new width-by-height buffer, and any
     * other object or null yields a blank buffer. A glyph is asked for an image at the target size
     * and resolution, while an Image is drawn at its own size and may be cropped or leave empty
     * margins.
     */
    public static Image paint4FloatChart(Style style, Object obj, int width, int height, int screenResolution) {
        BufferedImage   bImg=GraphHelper.createBufferedImage(width, height, 6);
        Graphics2D      g = bImg.createGraphics();

        g.setPaint(Color.white);
        // 图表内容
        if (obj != null) {
            if (obj instanceof ChartGlyph) {
                ChartGlyph  cg=(ChartGlyph) obj;

                g.drawImage(cg.toImage(width, height, screenResolution), 0, 0, null);
            } else if (obj instanceof Image) {
                g.drawImage((Image) obj, 0, 0, null);
            }
        }

        bImg.flush();
        g.dispose();

        return bImg;
    }

    /**
     * 把一个Painter画到html的tag上：图表写成widget属性，其它写成图片
     */
    public static void paintTag(Painter painter, Repository repository, int width, int height, Style style, Tag tag) {
        // Chart painters are written as a JSON description in the tag's widget attribute. Every
        // other painter is rasterised at the repository's resolution and added as an image child
        // tag.
        if (painter instanceof ChartPainter) {
            tag.attr("widget", EChartPaintUtils.createJSon4ChartPainter((ChartPainter) painter, repository, width, height)
                    .toString());
        } else {
            tag.sub(BaseHTMLWriterUtils.createImageTag4RepoWithCheckVml(CellUtils.value2Image(painter, repository.getResolution(), style, width,height), new Dimension(width, height), repository));
        }
    }

    
    /**
     * Lays out and paints HTML through a Swing JEditorPane sized one pixel smaller than rootRect
     * in each direction, drawing into an image of rootRect's full size shifted by xDis and yDis.
     * After the pane paints, each child that is a Container is laid out and its first child is
     * painted at the container's position. The translation is undone each time so that later
     * children are not offset twice.
     */
    public static BufferedImage createHTMLContentBufferedImage(String content, Rectangle rootRect, int xDis, int yDis) {
        BufferedImage image = GraphHelper.createBufferedImage(rootRect.width, rootRect.height, 6);
        Graphics2D g1 = image.createGraphics();
        g1.translate(xDis, yDis);
        g1.setPaint(Color.white);
        JEditorPane pane = new JEditorPane();
        pane.setContentType("text/html");
        pane.setSize((int)rootRect.getWidth()-1, (int)rootRect.getHeight()-1);
        pane.setText(content);
        pane.paint(g1);
        int count = pane.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component component = pane.getComponent(i);
            if(component instanceof Container){
                Container c1 = (Container)component;
                component.doLayout();
                if(c1.getComponentCount() > 0){
                    Component c2 = c1.getComponent(0);
                    g1.translate(c1.getX(), c1.getY());
                    c2.paint(g1);
                    g1.translate(-c1.getX(), -c1.getY());
                }                    
            }
        }
        image.flush();
        g1.translate(-xDis, -yDis);
        g1.dispose();

        return image;
    }

    /**
     * 获得换行后的内容的行数
     *
     * @param content    文本内容
     * @param style      格式化参数
     * @param font       字体
     * @param pageWidth  可用宽度
     * @return 行数
     *
     */
    public static int getLineTextCount(String content, Style style, Font font, double pageWidth, boolean widgetRich){
        // Returns how many lines the content takes. In the wrapping branch, pageWidth is in pixels
        // at the font's resolution and is reduced by the left and right padding first.
        int     lineTextCount=0;

        if (style.getRotation() != 0) { // 有旋转的就不作换行处理
            return 1;
        }

        if (font == null) { // font参数影响有小数点的字号计算
            font = style.getFRFont();
        }

        FontMetrics   fm = GraphHelper.getFontMetrics(font);
        // 逐字符分析
        char[]  chars=content.toCharArray();

        // A non-zero text style turns off width-based wrapping, so only real newline characters
        // and the two-character escape backslash-n end lines. Example: "ab", newline, "cd" gives
        // 2, while "ab" followed by a newline gives 1 because the break closes the only open line.
        // An empty string gives 0 here.
        if (style.getTextStyle()!=0) {
            boolean collectingString = false;

            for (int t = 0; t < chars.length; t++) {
                if (chars[t] == '\\') {
                    if (t + 1 < chars.length && chars[t + 1] == 'n') {
                        t++;
                        lineTextCount++;
                        if (collectingString) {
                            collectingString = false;
                        }
                    } else if (collectingString == false) {
                        collectingString = true;
                    }
                } else if (chars[t] == '\n') {
                    lineTextCount++;
                    if (collectingString) {
                        collectingString = false;
                    }
                } else if (collectingString == false) {
                    collectingString = true;
                }
            }
            if (collectingString == true) {
                lineTextCount++;
            }
        } else {
            // ntWidth累计连续字母组成的字符串的宽度

            // usable是可用宽度，减去padding占用
            double usable = pageWidth-style.getPaddingLeft()-style.getPaddingRight();
            // lineWidth is the finished width of the current line. ntWidth is the width of the
            // pending run, which starts at a non-letter or at a letter after a non-letter and
            // keeps growing while letters, as BaseUtils.isLetter decides, follow one another.
            int     lineWidth=0;
            int     ntWidth=0;
            // 收集字符以构造字符串
            boolean collectingString = false;
    
            for (int t = 0; t < chars.length; t++) {
                // A letter after a letter extends the run. If the run alone would then pass
                // usable, it is broken mid-word: any non-empty line is closed first, then one more
                // line is counted. This way, a word wider than the cell spans several lines.
                if (t != 0 && BaseUtils.isLetter(chars[t])  && BaseUtils.isLetter(chars[t - 1])) {
                    // ntWidth超宽了，进行换行处理
                    if (ntWidth + fm.charWidth(chars[t]) > usable) {
                        if (lineWidth>0) {
                            lineTextCount++;
                            if (collectingString) {
                                collectingString = false;
                            }
                            lineWidth=0;
                        }
    
                        lineTextCount++;
                        ntWidth=0;
                    }
                    // 同样把当前字符的宽度加到ntWidth上
                    ntWidth+=fm.charWidth(chars[t]);
                } else if(chars[t]=='\n'){
                    // On a newline, a line already wider than usable counts as two lines and any
                    // other line counts as one. Both widths then restart at zero.
                    if (lineWidth+ntWidth>(usable) && collectingString) {
                        lineTextCount++;
                        lineTextCount++;
                    } else {
                        lineTextCount++;
                    }
                    if (collectingString) {
                        collectingString = false;
                    }
                    lineWidth=0;
                    ntWidth=0;
                } else if(chars[t]=='\\'&&t+1<chars.length&&chars[t+1]=='n'){ // 如果碰到转义字符,需要再读一位 判断是否是 "\n"
                	t++;
                	// Counted exactly like a real newline character.
                	if (lineWidth+ntWidth>(usable) && collectingString) {
                        lineTextCount++;
                        lineTextCount++;
                    } else {
                        lineTextCount++;
                    }
                    if (collectingString) {
                        collectingString = false;
                    }
                    lineWidth=0;
                    ntWidth=0;
                } else {
                	// 如果碰到转义字符,需要再读一位判断是否是"\\" 如果是需要将整个"\\"作为一个字符存起来
                	if(chars[t] == '\\'&&t + 1 < chars.length && chars[t + 1] == '\\'){
                		t++;
                	}
                    // lineWidth超宽了，进行换行处理
                    if (lineWidth + ntWidth > usable) {
                        if (collectingString) {
                            lineTextCount++;
                            lineWidth=0;
                        }
                    }
    
                    if (collectingString == false) {
                        collectingString = true;
                    }
                    // 把ntWidth添加到lineWidth上
                    lineWidth+=ntWidth;
                    
                    ntWidth=0;
                    // 把当前字符加到ntWidth上
                    ntWidth=fm.charWidth(chars[t]);
                }
            }

            // ntWidth超宽了，进行换行处理
            if (lineWidth+ntWidth>(usable) && collectingString) {
                lineTextCount++;
                lineTextCount++;
            } else {
                lineTextCount++;
            }
        }
        return lineTextCount;
    }
    
    /**
	 * 获取单元格推荐的宽度<br>
	 * （1）背景占用宽度，即padding所占宽度<br>
	 * （2）内容占用宽度<br>
	 * @param ce 单元格元素
	 * @return 单元格推荐的宽度
	 */
    public static UNIT getPreferredWidth(CellElement ce, UNIT W96) {
        // A null cell has zero width. A formula is measured by its result, or as empty text when
        // it has no result.
        if (ce == null) {
            return UNIT.ZERO;
        }

        Object  value = ce.getValue();

        if (value instanceof Formula) {
            if (((Formula) value).getResult() != null) {
                value = ((Formula) value).getResult();
            } else {
                value = "";
            }
        }

        Style style = ce.getStyle();

        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }

        // The text measured is what the cell would show: the value after resolveOtherValue with
        // the cell's show-as-image flag, then formatted by the style.
        String  content=Style.valueToText(Utils.resolveOtherValue(value,ce.getCellGUIAttr()!=null? ce.getCellGUIAttr().isShowAsImage() : false),
                                          style.getFormat());

        FontMetrics fm = GraphHelper.getFontMetrics(style.getFRFont().applyResolutionNP(96)); //标准分辨率

        int     width=fm.stringWidth(content);

        // padding占用的宽度、内容占用的宽度，都按96分辨率计算
        width+=4; // 额外加4像素的余量
        PT     pt=new PT(style.getPaddingLeft() + style.getPaddingRight());

		// Width is the text width at 96 dpi plus 4 pixels, plus the left and right padding in
		// points. Example: text 50 pixels wide gives 54 pixels plus the
		// padding.
		return FU.valueOfPix(width, 96).add(pt);
    }

    /**
     * 根据值的现实风格，给出CellElement的实际高度
     */
    public static UNIT analyzeCellElementPreferredHeight(CellElement ce, UNIT w) {
        // Turns the value into display text the same way getPreferredWidth does, then delegates,
        // passing the show-as-HTML flag as widgetRich and w as the available width.
        Object  value = ce.getValue();
        Style   style = ce.getStyle();

        if (value instanceof Formula) {
            if (((Formula) value).getResult() != null) {
                value = ((Formula) value).getResult();
            } else {
                value = "";
            }
        }

        String  content=Style.valueToText(Utils.resolveOtherValue(value,ce.getCellGUIAttr()!=null? ce.getCellGUIAttr().isShowAsImage() : false),
                                          style.getFormat());

        return analyzeCellElementPreferredHeight(content,
                                                 style, w,ce.getCellGUIAttr()!=null && ce.getCellGUIAttr().isShowAsHTML());
    }

    /**
     * 根据值的现实风格，给出CellElement的实际高度
     */
    private static UNIT analyzeCellElementPreferredHeight(String cellElementValue,
                                                          Style tds, UNIT w, boolean widgetRich) {
        // Null or empty text has zero height. Rotated text is measured as the height of its
        // bounding box after negating the rotation, using the style's font as it is and without
        // wrapping.
        if (tds == null) {
            tds = Style.DEFAULT_STYLE;
        }

        if (cellElementValue == null || cellElementValue.length()<=0) {
            return new PT(0.0F);
        }
        if (tds.getRotation() != 0) {
        	FRFont frFT=tds.getFRFont();

            return new PT((float) GraphHelper.stringDimension(cellElementValue,frFT,
                    -tds.getRotation(),BaseCoreConstants.DEFAULT_FRC).getHeight());
        }
        // Otherwise the height is the font's line height times the wrapped line count, both at 96
        // dpi with w converted to 96-dpi pixels. Example: three lines of a 16-pixel font give 48
        // pixels, returned as a UNIT.
        Font    f=tds.getFRFont().applyResolutionNP(96);
        int     lineTextCount= getLineTextCount(cellElementValue, tds, f, w.toPixD(96), widgetRich);
        int     fontUnitHeight=GraphHelper.getFontMetrics(f).getHeight();

        return FU.valueOfPix(fontUnitHeight*lineTextCount,96);
    }
       
    /**
     * Returns the wrapped lines of val that lie inside blockBound, joined together. blockBound is
     * given in rootBound's space with rootBound's origin at 0,0. Returns null when the block
     * misses the root, the text wraps to no lines, or no line overlaps the block.
     */
    public static String clipBlockValue(Object val,Style style, Rectangle rootBound /*跨列区域格子矩形盒*/,
                                        Rectangle blockBound /*子矩形盒*/,int screenResolution) {
        if (val == null) {
            return null;
        }
        
        // A formula contributes its result, formatted by the style unless the result is already a
        // String.
        if(val instanceof Formula){
            val=((Formula)val).getResult();
            if (val != null && !(val instanceof String)) {
                val = Style.valueToText(val, style.getFormat());
            }
        }

        List   arrayList=new ArrayList();
        int     sx=0,sy=0,ex=0,ey=0,start=0,end=0,height=0;

        // The block is clamped to the root. Lines are chosen only by the vertical range sy to ey,
        // while the horizontal checks just reject a block that lies outside the root.
        if (blockBound.y >= rootBound.height || blockBound.y + blockBound.height <= 0) {
            return null;
        }
        if (blockBound.y > 0) {
            sy = blockBound.y;
        }
        if (blockBound.y + blockBound.height < rootBound.height) {
            ey = blockBound.y + blockBound.height;
        } else {
            ey = rootBound.height;
        }
        if (blockBound.x >= rootBound.width || blockBound.x + blockBound.width <= 0) {
            return null;
        }
        if (blockBound.x > 0) {
            sx = blockBound.x;
        }
        if (blockBound.x + blockBound.width < rootBound.width) {
            ex = blockBound.x + blockBound.width;
        } else {
            ex = rootBound.width;
        }

        // The value is cast to String, so any other non-null value throws ClassCastException; a
        // Formula's result has already been turned into text above.
        arrayList = BaseUtils.getLineTextList((String)val, style,
                                              style.getFRFont().applyResolutionNP(screenResolution),
                                              rootBound.width);

        if (arrayList.size() == 0) {
            return null;
        }
        // One line's pixel height, using the same resolution-scaled font that did the wrapping.
        height = GraphHelper.getFontMetrics(style.
                                            getFRFont().
                                            applyResolutionNP(screenResolution)).
                 getHeight();

        // tdsy is the top of the text block. Alignment 0 centres the block when it fits, alignment
        // 3 aligns it to the bottom (negative when the text is taller than the root), and any
        // other value leaves it at 0.
        int tdsy = 0;

        if (style.getVerticalAlignment() == 0) {
            if (rootBound.height > (arrayList.size() * height)) {
                tdsy += ( (rootBound.height - arrayList.size() * height) /
                         2);
            }
        } else if (style.getVerticalAlignment() == 3) {
            tdsy += rootBound.height - arrayList.size() * height;
        }
        // No line overlaps if the block ends at or above the text top or starts below its bottom.
        if (ey <= tdsy || sy > tdsy + height * arrayList.size()) {
            return null;
        }
        for (int j = 0; j < arrayList.size(); j++) {
            if (tdsy + height * j <= sy &&
                tdsy + height * (j + 1) > sy) {
                if (sy - tdsy - height * j > height / 2) {
                    start = j + 1;
                } else {
                    start = j;
                }
            }
        }
        end = arrayList.size() - 1;
        for (int j = 0; j < arrayList.size(); j++) {
            if (tdsy + height * j < ey &&
                tdsy + height * (j + 1) >= ey) {
                if (ey - tdsy - height * j >= height / 2) {
                    end = j;
                } else {
                    end = j - 1;
                }
            }
        }
        String  cont = "";

        // Lines are joined with no separator, and start past end gives an empty string.
        for (int i = start; i <= end; i++) {
            cont+=arrayList.get(i);
        }
        return cont;
    }
    
    /** 画条形码 */
   public static void paintBarcode(Graphics2D g, int containerWidth, int containerHeight, String value, Style style, BarcodeAttr barcodeAttr) {
       // If the attributes or value are rejected, a barcode built from default attributes and a
       // null value is drawn instead. Only if that also fails is the error logged and nothing
       // drawn.
       BarcodeImpl barCode;
       try {
           barCode = BarCodeUtils.getBarcodeImpl(barcodeAttr, value);
       } catch (BarcodeException e) {
            try {
				barCode = BarCodeUtils.getBarcodeImpl(new BarcodeAttr(), null);
			} catch (BarcodeException e1) {
				FRContext.getLogger().error(e1.getMessage(), e1);
				return;
			}
        } 
       
       // The style's font and its foreground colour go to the barcode. A background is applied
       // only when it is a ColorBackground.
       if (style.getFRFont() != null) {
    	   barCode.setFont(style.getFRFont());
    	   barCode.setForeground(style.getFRFont().getForeground());
       }
             
       Background background = style.getBackground();
       
       if (background != null && background instanceof ColorBackground) {
    	   barCode.setBackground(((ColorBackground) background).getColor());
       }
       
       // Centred in the container: a 100-wide container with a 60-wide barcode gives x 20, and a
       // barcode larger than the container gets a negative offset.
       barCode.draw(g, (containerWidth - barCode.getWidth()) / 2, (containerHeight - barCode.getHeight()) / 2);
   }
   /**
	 * 取得本地缓存mapFont
	 * @param f 字体
	 * @return 字体属性map
	 */
	public static Map createFontAttributeMap(Font f) {
		// Callers get the cached map itself, shared for that key. When an FRFont has strikethrough
		// on, the strikethrough attribute is put into that shared map and stays there for later
		// lookups of the same key.
		Map rMap = (Map) fontAttributeMapCache.get(f);
		if (rMap == null) {
			rMap = f.getAttributes();
			fontAttributeMapCache.put(f, rMap);
		}
		
		// 考虑到f中的删除线功能，要在缓存的属性中加上strikeThrough属性
		if(f instanceof FRFont && ((FRFont)f).isStrikethrough()){
			rMap.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}
		return rMap;
	}



	/**
	 * 将text按回车换行拆分为StringTokenizer
	 * 支持\r\n、\r和\n三种换行符，以第一个遇到的换行符为准。
	 * @param text，需拆分的string
	 * @return 拆分后的StringTokenizer
	 */
	public static StringTokenizer text2StringTokenizer(String text){
		// 默认使用'\n'作为分隔符，遇到第一个'\r'时改用"\r"或"\r\n"
		StringTokenizer text_tk = new StringTokenizer(text, "\n");
		// The separators come from the first line break found. A carriage return followed by a
		// newline switches the delimiters to both characters, a lone carriage return switches them
		// to carriage return alone, and a newline or no break keeps newline. StringTokenizer skips
		// empty tokens, so blank lines disappear: "a", two newlines, "b" yields just a and b.
		for(int i=0,len=text.length();i<len;i++){
			char c = text.charAt(i);
			if(c == '\r'){
				// 判断一下是不是'\r\n'两个字符
				if(i < len - 1 && text.charAt(i+1) == '\n'){
					text_tk = new StringTokenizer(text, "\r\n");
				}else{
					text_tk = new StringTokenizer(text, "\r");
				}
				break;
			}else if(c == '\n'){
				break;
			}
		}
		
		return text_tk;
	}


}
