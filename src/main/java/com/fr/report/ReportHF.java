/*
 * Holds the left, center and right element lists of a report page header or footer, plus a
 * background and a flag for printing it, and turns them into positioned drawables at paint time.
 * Every public add method funnels into one insertion helper that picks a list by a position code
 * and appends or inserts by index. Painting converts each list into paintables row by row,
 * splitting rows at new-line elements and shifting each row by an alignment offset, then draws the
 * background and the paintables on a clipped, translated copy of the graphics. Formula elements
 * get the page number and total page count substituted or computed, and the result is written back
 * onto the element itself. The same state is read from and written to XML, with printBackground
 * defaulting to true on both sides.
 */
package com.fr.report;

import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ReportHFCore;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.HFPaintable;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.ImageHFPaintable;
import com.fr.report.core.headerfooter.NewLineHFElement;
import com.fr.report.core.headerfooter.NumberOfPageHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.core.headerfooter.TextHFPaintable;
import com.fr.report.core.headerfooter.TimeHFElement;
import com.fr.report.io.xml.HFElementXML;
import com.fr.util.Utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 报表的页眉等.
 * <p>
 * 页眉和页脚的各个元素都按照它们在报表页上的顺序存放,首先被实例化的元素首先被存放,在最前面、,
 * 最后被实例化的元素最后存放,在最后面.
 *
 */
public class ReportHF extends ReportHFCore {

    /**
     * Painted under the elements; null means no background is drawn.
     */
    private Background background = null; //背景
    /**
     * When false the background is skipped only while printing; on screen it is still painted.
     */
    private boolean printBackground = true; //打印背景

    public ReportHF() {
        super();
    }

    /**
     * 得到背景.
     *
     * @return 得到背景.
     */
    public Background getBackground() {
        return this.background;
    }

    /**
     * 设置背景.
     *
     * @param background 背景.
     */
    public void setBackground(Background background) {
        this.background = background;
    }

    /**
     * Tests if the background should be printed.
     *
     * @return true - print on print devices; false - do not print on print
     *         devices.
     */
    public boolean isPrintBackground() {
        return this.printBackground;
    }

    /**
     * Sets if the background should be printed.
     *
     * @param printBackground true - print on print devices; false - do not print on print
     *              devices.
     */
    public void setPrintBackground(boolean printBackground) {
        this.printBackground = printBackground;
    }

    /**
     * 向左侧页脚/页眉中添加一个字符串元素,该元素将放在最后.
     *
     * @param text 字符串.
     * @param font 字体.
     */
    public void addLeftText(String text, FRFont font) {
        // Index -1 means append; the insertion helper treats it, and any index at or past the list
        // size, as the end of the list.
        addLeftText(-1, text, font);
    }

    /**
     * 向左侧页脚/页眉中第<code>index</code>个位置添加一个字符串元素.
     *
     * @param index 索引.
     * @param text  字符串.
     * @param font  字体.
     */
    public void addLeftText(int index, String text, FRFont font) {
        // Code 2 selects the left list; the insertion helper sends every code other than 4 and 0
        // to the left list, so any other value would also land here.
        addHFElement(2, index, new TextHFElement(text, font));
    }

    /**
     * 向中间页脚/页眉中添加一个字符串元素,该元素将放在最后.
     *
     * @param text 字符串.
     * @param font 字体.
     */
    public void addCenterText(String text, FRFont font) {
        addCenterText(-1, text, font);
    }

    /**
     * 向中间页脚/页眉中第<code>index</code>个位置添加一个字符串元素.
     *
     * @param index 索引.
     * @param text  字符串.
     * @param font  字体.
     */
    public void addCenterText(int index, String text, FRFont font) {
        // Code 0 selects the center list.
        addHFElement(0, index, new TextHFElement(text, font));
    }

    /**
     * 向右侧页脚/页眉中添加一个字符串元素,该元素将放在最后.
     *
     * @param text 字符串.
     * @param font 字体.
     */
    public void addRightText(String text, FRFont font) {
        addRightText(-1, text, font);
    }

    /**
     * 向右侧页脚/页眉中第<code>index</code>个位置添加一个字符串元素.
     *
     * @param index 索引.
     * @param text  字符串.
     * @param font  字体.
     */
    public void addRightText(int index, String text, FRFont font) {
        // Code 4 selects the right list.
        addHFElement(4, index, new TextHFElement(text, font));
    }

    /**
     * 向左侧页脚/页眉中添加一个当前页号元素,该元素将放在最后.
     *
     * @param font 字体.
     */
    public void addLeftPageNumber(FRFont font) {
        addLeftPageNumber(-1, font);
    }

    /**
     * 向左侧页脚/页眉中第<code>index</code>个位置添加一个当前页号元素.
     *
     * @param index 索引.
     * @param font  字体.
     */
    public void addLeftPageNumber(int index, FRFont font) {
        // The page-number element gets its text replaced with the current page number each time
        // the header is laid out for painting.
        addHFElement(2, index, new PageNumberHFElement(font));
    }

    /**
     * 向中间页脚/页眉中添加一个当前页号元素,该元素将放在最后.
     *
     * @param font 字体.
     */
    public void addCenterPageNumber(FRFont font) {
        addCenterPageNumber(-1, font);
    }

    /**
     * 向中间页脚/页眉中第<code>index</code>个位置添加一个当前页号元素.
     *
     * @param index 索引.
     * @param font  字体.
     */
    public void addCenterPageNumber(int index, FRFont font) {
        addHFElement(0, index, new PageNumberHFElement(font));
    }

    /**
     * 向右侧页脚/页眉中添加一个当前页号元素,该元素将放在最后.
     *
     * @param font 字体.
     */
    public void addRightPageNumber(FRFont font) {
        addRightPageNumber(-1, font);
    }

    /**
     * 向右侧页脚/页眉中第<code>index</code>个位置添加一个当前页号元素.
     *
     * @param index 索引.
     * @param font  字体.
     */
    public void addRightPageNumber(int index, FRFont font) {
        addHFElement(4, index, new PageNumberHFElement(font));
    }

    /**
     * 向左侧页脚/页眉中添加一个页数元素,该元素将放在最后.
     *
     * @param font 字体.
     */
    public void addLeftNumberOfPage(FRFont font) {
        addLeftNumberOfPage(-1, font);
    }

    /**
     * 向左侧页脚/页眉中第<code>index</code>个位置添加一个页数元素.
     *
     * @param index 索引.
     * @param font  字体.
     */
    public void addLeftNumberOfPage(int index, FRFont font) {
        // The number-of-pages element gets its text set to the total page count at layout time, or
        // "???" when that count is negative.
        addHFElement(2, index, new NumberOfPageHFElement(font));
    }

    /**
     * 向中间页脚/页眉中添加一个页数元素,该元素将放在最后.
     *
     * @param font 字体.
     */
    public void addCenterNumberOfPage(FRFont font) {
        addCenterNumberOfPage(-1, font);
    }

    /**
     * 向中间页脚/页眉中第<code>index</code>个位置添加一个页数元素.
     *
     * @param index 索引.
     * @param font  字体.
     */
    public void addCenterNumberOfPage(int index, FRFont font) {
        addHFElement(0, index, new NumberOfPageHFElement(font));
    }

    /**
     * 向右侧页脚/页眉中添加一个页数元素,该元素将放在最后.
     *
     * @param font 字体.
     */
    public void addRightNumberOfPage(FRFont font) {
        addRightNumberOfPage(-1, font);
    }

    /**
     * 向右侧页脚/页眉中第<code>index</code>个位置添加一个页数元素.
     *
     * @param index 索引.
     * @param font  字体.
     */
    public void addRightNumberOfPage(int index, FRFont font) {
        addHFElement(4, index, new NumberOfPageHFElement(font));
    }

    /**
     * 向左侧页脚/页眉中添加一个换行元素,该元素将放在最后.
     */
    public void addLeftNewLine() {
        addLeftNewLine(-1);
    }

    /**
     * 向左侧页脚/页眉中第<code>index</code>个位置添加一个换行元素.
     *
     * @param index 索引.
     */
    public void addLeftNewLine(int index) {
        // A new-line element is not drawn; during layout it ends the current row and moves later
        // elements of this list down.
        addHFElement(2, index, new NewLineHFElement());
    }

    /**
     * 向中间页脚/页眉中添加一个换行元素,该元素将放在最后.
     */
    public void addCenterNewLine() {
        addCenterNewLine(-1);
    }

    /**
     * 向中间页脚/页眉中第<code>index</code>个位置添加一个换行元素.
     *
     * @param index 索引.
     */
    public void addCenterNewLine(int index) {
        addHFElement(0, index, new NewLineHFElement());
    }

    /**
     * 向右侧页脚/页眉中添加一个换行元素,该元素将放在最后.
     */
    public void addRightNewLine() {
        addRightNewLine(-1);
    }

    /**
     * 向右侧页脚/页眉中第<code>index</code>个位置添加一个换行元素.
     *
     * @param index 索引.
     */
    public void addRightNewLine(int index) {
        addHFElement(4, index, new NewLineHFElement());
    }

    /**
     * 向左侧页脚/页眉中添加一个图片元素,该元素将放在最后.
     *
     * @param image 图片.
     */
    public void addLeftImage(Image image) {
        addLeftImage(-1, image);
    }

    /**
     * 向左侧页脚/页眉中第<code>index</code>个位置添加一个图片元素.
     *
     * @param index 索引.
     * @param image 图片.
     */
    public void addLeftImage(int index, Image image) {
        addHFElement(2, index, new ImageHFElement(image));
    }

    /**
     * 向中间页脚/页眉中添加一个图片元素,该元素将放在最后.
     *
     * @param image 图片.
     */
    public void addCenterImage(Image image) {
        addCenterImage(-1, image);
    }

    /**
     * 向中间页脚/页眉中第<code>index</code>个位置添加一个图片元素.
     *
     * @param index 索引.
     * @param image 图片.
     */
    public void addCenterImage(int index, Image image) {
        addHFElement(0, index, new ImageHFElement(image));
    }

    /**
     * 向右侧页脚/页眉中添加一个图片元素,该元素将放在最后.
     *
     * @param image 图片.
     */
    public void addRightImage(Image image) {
        addRightImage(-1, image);
    }

    /**
     * 向右侧页脚/页眉中第<code>index</code>个位置添加一个图片元素.
     *
     * @param index 索引.
     * @param image 图片.
     */
    public void addRightImage(int index, Image image) {
        addHFElement(4, index, new ImageHFElement(image));
    }

    /**
     * 向左侧页脚/页眉中添加一个日期元素,该元素将放在最后.
     *
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addLeftDate(FRFont font, DateFormat dateFormat) {
        addLeftDate(-1, font, dateFormat);
    }

    /**
     * 向左侧页脚/页眉中第<code>index</code>个位置添加一个日期元素.
     *
     * @param index      索引.
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addLeftDate(int index, FRFont font, DateFormat dateFormat) {
        addHFElement(2, index, new DateHFElement(font, dateFormat));
    }

    /**
     * 向中间页脚/页眉中添加一个日期元素,该元素将放在最后.
     *
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addCenterDate(FRFont font, DateFormat dateFormat) {
        addCenterDate(-1, font, dateFormat);
    }

    /**
     * 向中间页脚/页眉中第<code>index</code>个位置添加一个日期元素.
     *
     * @param index      索引.
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addCenterDate(int index, FRFont font, DateFormat dateFormat) {
        addHFElement(0, index, new DateHFElement(font, dateFormat));
    }

    /**
     * 向右侧页脚/页眉中添加一个日期元素,该元素将放在最后.
     *
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addRightDate(FRFont font, DateFormat dateFormat) {
        addRightDate(-1, font, dateFormat);
    }

    /**
     * 向右侧页脚/页眉中第<code>index</code>个位置添加一个日期元素.
     *
     * @param index      索引.
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addRightDate(int index, FRFont font, DateFormat dateFormat) {
        addHFElement(4, index, new DateHFElement(font, dateFormat));
    }

    /**
     * 向左侧页脚/页眉中添加一个时间元素,该元素将放在最后.
     *
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addLeftTime(FRFont font, DateFormat dateFormat) {
        addLeftTime(-1, font, dateFormat);
    }

    /**
     * 向左侧页脚/页眉中第<code>index</code>个位置添加一个时间元素.
     *
     * @param index      索引.
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addLeftTime(int index, FRFont font, DateFormat dateFormat) {
        addHFElement(2, index, new TimeHFElement(font, dateFormat));
    }

    /**
     * 向中间页脚/页眉中添加一个时间元素,该元素将放在最后.
     *
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addCenterTime(FRFont font, DateFormat dateFormat) {
        addCenterTime(-1, font, dateFormat);
    }

    /**
     * 向中间页脚/页眉中第<code>index</code>个位置添加一个时间元素.
     *
     * @param index      索引.
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addCenterTime(int index, FRFont font, DateFormat dateFormat) {
        addHFElement(0, index, new TimeHFElement(font, dateFormat));
    }

    /**
     * 向右侧页脚/页眉中添加一个时间元素,该元素将放在最后.
     *
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addRightTime(FRFont font, DateFormat dateFormat) {
        addRightTime(-1, font, dateFormat);
    }

    /**
     * 向右侧页脚/页眉中第<code>index</code>个位置添加一个时间元素.
     *
     * @param index      索引.
     * @param font       字体.
     * @param dateFormat 格式.
     */
    public void addRightTime(int index, FRFont font, DateFormat dateFormat) {
        addHFElement(4, index, new TimeHFElement(font, dateFormat));
    }

    /**
     * 添加一个页眉元素
     *
     * @param hfType  位置 (4 右侧, 0 中间, 其他 左侧)
     * @param index   索引
     * @param element 元素
     */
    private void addHFElement(int hfType, int index, HFElement element) {
        // Chooses a list by code (4 right, 0 center, anything else left), then appends when index
        // is -1 or not below the size, otherwise inserts and shifts later elements back; for a
        // list of size 3, index 5 appends at position 3 and index 1 inserts before the old second
        // element.
        if (hfType == 4) {
            if (index == -1 || index >= getRightList().size()) {
                this.getRightList().add(element);
            } else {
                this.getRightList().add(index, element);
            }
        } else if (hfType == 0) {
            if (index == -1 || index >= getCenterList().size()) {
                this.getCenterList().add(element);
            } else {
                this.getCenterList().add(index, element);
            }
        } else {
            if (index == -1 || index >= getLeftList().size()) {
                this.getLeftList().add(element);
            } else {
                this.getLeftList().add(index, element);
            }
        }
    }

    /**
     * 绘制页眉.
     *
     * @param g2d            画笔.
     * @param pageBounds     页边界.
     * @param pageWidth      页宽度.
     * @param pageIndex      当前页号.
     * @param totalPageCount 总页数.
     * @param printing       是否是打印状态.
     * @param pageNumber     传给各绘制元素的页号.
     */
    public void paint(Graphics2D g2d, Rectangle2D pageBounds, int pageWidth,
                      int pageIndex, int totalPageCount, boolean printing, int pageNumber) {
        // Layout uses pageIndex as the page number for page-number and formula elements, while the
        // separate pageNumber argument is the value handed to each paintable's own paint call.
        List paintableList = toPaintableList(pageWidth, pageIndex, totalPageCount);

        // Clipping and translating a copy keeps those changes off the caller's graphics; the copy
        // is disposed once drawing ends.
        Graphics2D tmpg2d = (Graphics2D) g2d.create();
        tmpg2d.clip(pageBounds);
        // After the translation all paint locations computed in layout are relative to the
        // top-left corner of pageBounds.
        tmpg2d.translate(pageBounds.getX(), pageBounds.getY()); //平移画笔到页面边界.

        //画背影
        if (background != null && (!printing || printBackground)) {
            // The background fills the whole bounds in the translated space, starting at 0,0,
            // before any element so elements draw over it.
            background.paint(tmpg2d, new Rectangle2D.Double(0, 0, pageBounds
                    .getWidth(), pageBounds.getHeight()));
        }

        //画元素
        for (int i = 0; i < paintableList.size(); i++) {
            ((HFPaintable) paintableList.get(i)).paint(tmpg2d, pageNumber);
        }

        // Releases the copy made at the start of this method; the caller's graphics object is left
        // as it was.
        tmpg2d.dispose();
    }

    /**
     * 转化成绘制元素列表.
     *
     * @param pageWidth  页宽度.
     * @param pageNumber 当前页号.
     * @param totalPage  总页数.
     * @return 绘制元素列表.
     */
    private List toPaintableList(int pageWidth, int pageNumber, int totalPage) {
        // Collects left, then center, then right paintables, which is also the order they are
        // drawn in.
        List paintableList = new ArrayList();

        // Left rows start at x = 0 whatever their width.
        HFPaintable[] lPaintables = hfElements2Paintables(getLeftList(), pageWidth, new AlignmentOffset() {
            public int calc(int pageWidth, int lineWidth) {
                return 0;
            }
        }, pageNumber, totalPage);
        paintableList.addAll(Arrays.asList(lPaintables));

        // Center rows start at half the unused width, using integer division; with page width 601
        // and a row 200 wide the row starts at x = 200.
        HFPaintable[] cPaintables = hfElements2Paintables(getCenterList(), pageWidth, new AlignmentOffset() {
            public int calc(int pageWidth, int lineWidth) {
                return (pageWidth - lineWidth) / 2;
            }
        }, pageNumber, totalPage);
        paintableList.addAll(Arrays.asList(cPaintables));

        // Right rows end at the page edge; with page width 600 and a row 200 wide the row starts
        // at x = 400.
        HFPaintable[] rPaintables = hfElements2Paintables(getRightList(), pageWidth, new AlignmentOffset() {
            public int calc(int pageWidth, int lineWidth) {
                return pageWidth - lineWidth;
            }
        }, pageNumber, totalPage);
        paintableList.addAll(Arrays.asList(rPaintables));

        return paintableList;
    }

    /**
     * Strategy that maps a page width and a row width to the x where that row begins; one
     * anonymous subclass exists per alignment.
     */
    private abstract static class AlignmentOffset {
        /**
         * @param pageWidth  页宽度
         * @param lineWidth  行宽度
         * @return         offset
         */
        protected abstract int calc(int pageWidth, int lineWidth);
    }

    /**
     * HFElement列表转为HFPaintable数组.
     *
     * @param hfElements   HFElement列表.
     * @param pageWidth    页宽度.
     * @param offset       偏移.
     * @param pageNumber   当前页数.
     * @param totalPage    总页数.
     * @return HFPaintable数组.
     */
    private static HFPaintable[] hfElements2Paintables(List hfElements,
                                                       int pageWidth, AlignmentOffset offset, int pageNumber, int totalPage) {
        // Walks one list in order, collecting the paintables of the current row until a new-line
        // element closes it; closing a row fixes its x positions and advances positionY by the row
        // height, and the last row is positioned after the loop even when no new-line follows it.
        int positionY = 0;
        List paintables = new ArrayList();
        List lines = new ArrayList(); //当前行;

        for (int i = 0; i < hfElements.size(); i++) {
            HFElement e = (HFElement) hfElements.get(i);

            // The paintable is built before formula substitution below, and new-line elements also
            // get one here, but only non-new-line paintables are kept.
            HFPaintable hfm = createPaintable(e, pageNumber, totalPage);

            if (e instanceof NewLineHFElement) { //换行.
                // Positions the finished row at the current y before the height is added, so each
                // row sits below the ones before it.
                setHFPaintableLocation(lines, pageWidth, positionY, offset);

                double h = getHeightOfPaintableList(lines);
                // An empty row, such as two new-lines in a row, still advances y by the new-line
                // element's own height, giving a blank line.
                if (h == 0) {
                    h = e.getSize().getHeight();
                }
                positionY += h;

                // Starts a new row; the paintables already placed stay in the result list.
                lines.clear();
            } else {
                //用页号和总页号替换公式中的变量并计算结果
                if (e instanceof FormulaHFElement) {
                    // setText below stores the computed value on the element, so on a later layout
                    // getText may hold an earlier page's number rather than the formula.
                    String textStr = ((FormulaHFElement) e).getText();

                    // A stored text that is only digits and operators is treated as an earlier
                    // result and replaced by the original formula content; for example "3/10"
                    // strips to "310", which parses, so the formula is used again.
                    if (textStr != null && isInteger(textStr)) {
                        textStr = ((FormulaHFElement) e).getFormulaContent();
                    }

                    // Empty or null text also falls back to the formula content.
                    String text = (textStr == null || textStr.equals("")) ? ((FormulaHFElement) e).getFormulaContent() : textStr;

                    // The arithmetic path runs unless both placeholders appear; with both, they
                    // are only replaced as plain text.
                    if (text.indexOf("$$page_number") == -1 || text.indexOf("$$totalPage_number") == -1) { //页号或总页号只有一个.
                        if (text.indexOf("$$page_number") != -1) {
                            // The placeholder and all spaces are removed, leaving an operator and
                            // a number, for example "$$page_number + 1" becomes "+1", which
                            // calculateFormula turns into "4" on page 3.
                            String formula = Utils.replace(text, "$$page_number", "").replaceAll(" ", "");
                            text = calculateFormula(formula, pageNumber);
                            ((FormulaHFElement) e).setText(text);
                        }
                        // Checked against the text as it stands after the page-number step, which
                        // by then may already be a computed number.
                        if (text.indexOf("$$totalPage_number") != -1) {
                            String formula = Utils.replace(text, "$$totalPage_number", "").replaceAll(" ", "");
                            text = calculateFormula(formula, totalPage);
                            ((FormulaHFElement) e).setText(text);
                        }
                    } else {
                        // Both placeholders are replaced literally with no arithmetic, so
                        // "$$page_number/$$totalPage_number" on page 3 of 10 becomes "3/10".
                        text = Utils.replace(text, "$$page_number", String.valueOf(pageNumber));
                        text = Utils.replace(text, "$$totalPage_number", String.valueOf(totalPage));

                        ((FormulaHFElement) e).setText(text);
                    }
                }

                // The same paintable goes into the current row, for positioning, and into the
                // result, for drawing.
                lines.add(hfm);
                paintables.add(hfm);
            }
        }

        // Positions the final row; if the list ended on a new-line, this row is empty and nothing
        // happens.
        setHFPaintableLocation(lines, pageWidth, positionY, offset);

        return (HFPaintable[]) paintables.toArray(
                new HFPaintable[paintables.size()]);
    }

    /**
     * 去掉运算符和空格后,字符串是否为整型
     *
     * @param str 字符串
     * @return 是否为整型
     */
    public static boolean isInteger(String str) {
        // Removes every +, -, * and / plus spaces, then checks whether what remains parses as an
        // int: "-5" and "3 / 10" give true, "12a" gives false, and an empty remainder fails to
        // parse and gives false.
        Pattern pattern = Pattern.compile("[-+*/]");
        Matcher matcher = pattern.matcher(str);

        String newStr = matcher.replaceAll("").replaceAll(" ", "");
        try {
            Integer.parseInt(newStr);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 计算公式
     *
     * @param formula 运算符加数字,如"+2"
     * @param sum     参与运算的值
     * @return 计算结果
     */
    public static String calculateFormula(String formula, int sum) {
        // Expects an operator followed by an integer, with spaces already removed; an empty
        // formula leaves number at 0 and returns sum unchanged.
        int number = 0;
        int result = 0;

        if (formula.length() > 0) {
            // The text after the first character must be a valid int, otherwise the
            // NumberFormatException from parseInt reaches the caller.
            number = Integer.parseInt(formula.substring(1));
        }

        // "+2" with sum 5 gives 7, "-2" gives 3, "*3" gives 15 and "/2" gives 2 through integer
        // division.
        if (formula.startsWith("+")) {
            result = sum + number;
        } else if (formula.startsWith("-")) {
            result = sum - number;
        } else if (formula.startsWith("*")) {
            result = sum * number;
        } else if (formula.startsWith("/")) {
            result = sum / number;
        } else {
            // A first character that is not an operator returns sum unchanged, though the rest of
            // the string has still been parsed above.
            result = sum;
        }

        return String.valueOf(result);
    }

    /**
     * 得到一行最高的元素.
     *
     * @param paintableList 一行元素列表.
     * @return 最高元素的高度.
     */
    private static double getHeightOfPaintableList(List paintableList) {
        // Returns the tallest element height in the row, or 0 for an empty row, which tells the
        // caller to fall back to the new-line element's height.
        double maxHeight = 0;
        for (int i = 0; i < paintableList.size(); i++) {
            HFPaintable hm = (HFPaintable) paintableList.get(i);

            maxHeight = Math.max(maxHeight, hm.getHFElement().getSize().getHeight());
        }

        return maxHeight;
    }

    /**
     * 设置一行元素的绘制位置.
     *
     * @param paintableList 一行元素列表.
     * @param pageSize      页大小.
     * @param y             当前Y坐标.
     * @param f             偏移.
     */
    private static void setHFPaintableLocation(List paintableList, int pageSize,
                                               double y, AlignmentOffset f) {
        // An empty row does nothing.
        if (paintableList.size() > 0) {
            int lineWidth = 0;
            for (int i = 0; i < paintableList.size(); i++) {
                HFPaintable hm = (HFPaintable) paintableList.get(i);

                // The int compound assignment truncates after each addition, so widths 10.6 and
                // 10.6 sum to 20 rather than 21.2.
                lineWidth += hm.getHFElement().getSize().getWidth();
            }

            // The alignment strategy turns the total row width into the starting x for the first
            // element.
            int beginX = f.calc(pageSize, lineWidth); //偏移.
            for (int i = 0; i < paintableList.size(); i++) {
                HFPaintable hm = (HFPaintable) paintableList.get(i);

                // Elements are placed left to right, each starting where the previous one's width
                // ends; beginX is also an int, so positions stay whole numbers.
                hm.setPaintLocation(new Point2D.Double(beginX, y));
                beginX += hm.getHFElement().getSize().getWidth();
            }
        }
    }

    /**
     * 生成可绘制的元素.
     *
     * @param hfElement  元素.
     * @param pageNumber 当前页数.
     * @param totalPage  总页数.
     * @return 可绘制的元素.
     */
    private static HFPaintable createPaintable(HFElement hfElement, int pageNumber, int totalPage) {
        // Page-number and number-of-pages elements get their text overwritten on every layout with
        // the current values; a negative total page count shows as "???".
        if (hfElement instanceof PageNumberHFElement) {
            ((PageNumberHFElement) hfElement).setText("" + pageNumber);
        } else if (hfElement instanceof NumberOfPageHFElement) {
            (
                    (NumberOfPageHFElement)
                            hfElement)
                    .setText(
                            totalPage < 0
                                    ? "???"
                                    : "" + totalPage);
        }

        // Image elements get an image paintable and text elements a text paintable; any element
        // that is neither gets a paintable around a new empty TextHFElement.
        if (hfElement instanceof ImageHFElement) {
            return new ImageHFPaintable((ImageHFElement) hfElement);
        } else if (hfElement instanceof TextHFElement) {
            return new TextHFPaintable((TextHFElement) hfElement);
        }

        return new TextHFPaintable(new TextHFElement());
    }

    /**
     * Reads printBackground with a default of true, then handles each child tag; an existing list
     * is cleared before it is filled, so reading replaces earlier content instead of adding to it,
     * and tags with other names are ignored.
     */
    public void readXML(XMLableReader reader) {
        setPrintBackground(reader.getAttrAsBoolean("printBackground", true));
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    String tagName = reader.getTagName();
                    if (tagName.equals("LeftList")) {
                        List leftList = getLeftList();
                        if (leftList == null) {
                            leftList = new ArrayList();
                            setLeftList(leftList);
                        }
                        leftList.clear();
                        readHFElement(leftList, reader);
                    } else if (tagName.equals("CenterList")) {
                        List centerList = getCenterList();
                        if (centerList == null) {
                            centerList = new ArrayList();
                            setCenterList(centerList);
                        }
                        centerList.clear();
                        readHFElement(centerList, reader);
                    } else if (tagName.equals("RightList")) {
                        List rightList = getRightList();
                        if (rightList == null) {
                            rightList = new ArrayList();
                            setRightList(rightList);
                        }
                        rightList.clear();
                        readHFElement(rightList, reader);
                    } else if (tagName.equals("Background")) {
                        // A Background child replaces the current background with whatever the XML
                        // helper returns.
                        setBackground(BaseXMLUtils.readBackground(reader));
                    }
                }

            }

        });
    }

    /**
     * Fills the given list with one element per child node, in document order, skipping children
     * the element reader returns null for.
     */
    private void readHFElement(final List elemList, XMLableReader reader) {
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    HFElement hfElement = HFElementXML.readXML(reader);
                    if (hfElement != null) {
                        elemList.add(hfElement);
                    }
                }
            }
        });
    }

    /**
     * 输出到xml.
     *
     * @param writer         输出流.
     * @param isHeader       是否是页眉.
     * @param reportPageType ReportPageAttrProvider中常量中的一个,表示纸张类型.
     */
    public void writeXML(XMLPrintWriter writer, boolean isHeader, int reportPageType) {
        // The same object is written as either a Header or a Footer tag, chosen by the caller.
        if (isHeader) {
            writer.startTAG("Header");
        } else {
            writer.startTAG("Footer");
        }
        writer.attr("reportPageType", reportPageType);
        // The attribute is written only when false, since reading defaults it to true when absent.
        if (!printBackground) {
            writer.attr("printBackground", printBackground); //默认为true不写
        }

        BaseXMLUtils.writeBackground(writer, background);

        List leftList = getLeftList();
        // Each list tag is written only when its list is non-null; an empty list still produces an
        // empty tag.
        if (leftList != null) {
            writeHFElementList(writer, leftList, "LeftList");
        }

        List centerList = getCenterList();
        if (centerList != null) {
            writeHFElementList(writer, centerList, "CenterList");
        }

        List rightList = getRightList();
        if (rightList != null) {
            writeHFElementList(writer, rightList, "RightList");
        }

        // Closes the Header or Footer tag opened at the start of this method.
        writer.end();
    }

    /**
     * Wraps the elements of one list in a tag named by listName and writes them in list order,
     * which the reader relies on to restore the same order.
     */
    private void writeHFElementList(XMLPrintWriter writer, List hfElemList, String listName) {
        writer.startTAG(listName);

        for (int i = 0; i < hfElemList.size(); i++) {
            HFElementXML.writeXML(writer, (HFElement) hfElemList.get(i));
        }

        writer.end();
    }

    /**
     * 克隆.
     *
     * @return 克隆的对象.
     * @throws CloneNotSupportedException 如果克隆该对象或其中某个属性的对象不支持克隆,抛出此异常.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone gives a field copy; the background is cloned separately so the copy does not
        // share it with this object.
        ReportHF rh = (ReportHF) super.clone();

        if (this.getBackground() != null)
            rh.setBackground((Background) this.getBackground().clone());
        return rh;
    }


}
