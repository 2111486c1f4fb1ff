/*
 * Renders a report case as HTML tags: the whole report as one table, or, for frozen panes, up to
 * four clipped tables in absolutely positioned divs plus float elements in the center div. Each
 * rendering first stores a fresh id from a static counter on the CellHtmlWriter, because the table
 * tag and every blank cell id read it back through writer.getTableID. The clip renderer walks the
 * clip row by row and collects the cells that begin on each row. It opens tr tags lazily, pads
 * gaps with blank td tags, and records covered slots in a painted grid so merged areas are not
 * emitted twice. It reshapes merged cells that touch hidden rows or columns (zero pixel size) and
 * hands each cell to writer.cell2Tag, and subclasses can adjust rows and cells through the two
 * empty hooks.
 */
package com.fr.web.core;

import com.fr.analysis.core.AnalyUtil;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.report.CellElement;
import com.fr.report.DefaultPageCellElement;
import com.fr.report.ResultCellElement;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportHelper;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.CellHtmlWriter;
import com.fr.web.core.chwriter.PageCellWriter;
import com.fr.web.core.chwriter.ViewCellWriter;
import com.fr.web.core.chwriter.WriteCellWriter;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Report as html
 *
 */
public class HTMLWriter {

    /**
     * Last id handed out; static, so ids run in one sequence across every table this class writes.
     */
    private static int ID = 0;
    /**
     * Shared instance returned by getInstance; the constructor is protected so subclasses can
     * override the tr/td hooks.
     */
    private static HTMLWriter INSTANCE = new HTMLWriter();
    /**
     * Once ID reaches this value the next call restarts the sequence, so ids stay between 1 and
     * ID_MAX.
     */
    private static int ID_MAX = Integer.MAX_VALUE - 1000;// 防止溢出

    protected HTMLWriter() {

    }

    public static HTMLWriter getInstance() {
        return INSTANCE;
    }

    /**
     * id generate
     *
     * @return the next table id
     */
    protected static int _GENERATE_ID() {
        // Example: with ID equal to ID_MAX it is reset to 0 and the method returns 1.
        if (ID >= ID_MAX) {
            ID = 0;
        }
        return ++ID;
    }

    /**
     * From top left corner write report to html.
     *
     * @param report     the report to be wrote
     * @param reportID   the reportID
     * @param writer     cell html writer
     * @param repository the repository
     * @return the tag <table>
     */
    public Tag writeReportToHtml(WebReportCase report, int reportID, CellHtmlWriter writer, Repository repository) {
        // The id must be set before clipping, since createTableTag and fillBlankTD read it from
        // the writer.
        writer.setTableID(_GENERATE_ID());

        // The clip covers every column and row, starting at column 0, row 0.
        return clipReport2Html(report, new Rectangle(0, 0, report.getColumnCount(), report.getRowCount()), reportID, writer, repository);
    }

    /**
     * 冻结格子写cnument writer
     *
     * @param superTag   out的div全部塞到这里
     * @param report     WebReport
     * @param frozenpos  this report froze position.
     * @param reportID   the reportID
     * @param writer     report html writer
     * @param repository current repository
     */
    public Tag writeFrozenContentWithCenterCornerNW(Tag superTag, WebReportCase report, ColumnRow frozenpos, int reportID, CellHtmlWriter writer, Repository repository) {
        // frozenpos splits the report into regions; e.g. freeze at column 2, row 3 in a 10x20
        // report gives center (2,3,8,17), corner (0,0,2,3), north (2,0,8,3) and west (0,3,2,17).
        Tag center = new Tag("div");
        Tag corner = new Tag("div");
        Tag north = new Tag("div");
        Tag west = new Tag("div");
        // Set once, so all region tables written by this call carry the same table id.
        writer.setTableID(_GENERATE_ID());
        //至于overflow-x/overflow-y调整，因为目前无法先绘制全部cell再绘制浮动图片，样式只能采用这种不自然的方式。
        superTag.sub(center.css("position", "absolute").css("overflow", "scroll").cls("offset-c frozen-center").sub(
                clipReport2Html(report, new Rectangle(
                                frozenpos.getColumn(),
                                frozenpos.getRow(),
                                report.getColumnCount() - frozenpos.getColumn(),
                                report.getRowCount() - frozenpos.getRow()), reportID, writer, repository
                )
        ));

        Tag cornerClip = corner.css("position", "absolute").css("overflow", "hiden").cls("frozen-row frozen-column offset-c frozen-corner");
        // The corner exists only when both a frozen column and a frozen row exist; like north and
        // west it passes repeatableCells false, so cells crossing its edge lose their value.
        if (frozenpos.column != 0 && frozenpos.row != 0) {
            superTag.sub(
                    cornerClip.sub(clipReport2Html(report, new Rectangle(0, 0, frozenpos.getColumn(), frozenpos.getRow()), reportID, writer, repository, false))
            );
        }

        Tag northClip = north.css("position", "absolute").css("overflow-y", "scroll").cls("frozen-row offset-c frozen-north");
        // North strip: frozen rows above the freeze, right of the frozen columns; skipped when no
        // rows are frozen.
        if (frozenpos.row != 0) {
            superTag.sub(
                    northClip.sub(
                            clipReport2Html(report, new Rectangle(
                                            frozenpos.getColumn(),
                                            0,
                                            report.getColumnCount() - frozenpos.getColumn(),
                                            frozenpos.getRow()), reportID, writer, repository, false
                            )
                    )
            );
        }

        Tag westClip = west.css("position", "absolute").css("overflow-x", "scroll").cls("frozen-column offset-c frozen-west");
        // West strip: frozen columns left of the freeze, below the frozen rows; skipped when no
        // columns are frozen.
        if (frozenpos.column != 0) {
            superTag.sub(westClip.sub(clipReport2Html(report, new Rectangle(
                            0,
                            frozenpos.getRow(),
                            frozenpos.getColumn(),
                            report.getRowCount() - frozenpos.getRow()), reportID, writer, repository, false))
            );
        }

        // Float elements go only into the center div, sized by the whole report's pixel width and
        // height, each at least 1 pixel; the center div is returned, not superTag.
        Iterator floatElIt = report.floatIterator();
        DynamicUnitList columnUList = ReportHelper.createColumnWidthList(report);
        DynamicUnitList rowUList = ReportHelper.createRowHeightList(report);
        AnalyUtil.writeFloatElement(floatElIt, columnUList, rowUList, Math.max(
                columnUList.getRangeValueFromZero(report.getColumnCount()).toPixI(repository.getResolution()), 1),
                Math.max(rowUList.getRangeValueFromZero(report.getRowCount()).toPixI(repository.getResolution()), 1), center, 0, 0, repository);
        return center;
    }

    /**
     * 将Freeze过后的Report写成Html.
     * <p/>
     * 思路:
     * 四区域: 中心, 北部, 西部, 西北
     *
     * @param report     WebReportCase
     * @param frozenpos  ColumnRow
     * @param reportID   the reportID
     * @param writer     html writer
     * @param repository current repository
     */
    public void writeFrozenContent(Tag superTag, WebReportCase report, ColumnRow frozenpos, int reportID, CellHtmlWriter writer, Repository repository) {
        // The returned center tag is discarded; the regions are already attached to superTag.
        writeFrozenContentWithCenterCornerNW(superTag, report, frozenpos, reportID, writer, repository);
    }

    /**
     * 取得一个裁剪report html表格.
     *
     * @param reportCase WebReportCase
     * @param clip       Rectangle
     * @param reportID   reportID
     * @param writer     CellHtmlWriter
     * @param repository current Repository
     * @return Tag
     */
    protected Tag clipReport2Html(WebReportCase reportCase, Rectangle clip, int reportID, CellHtmlWriter writer, Repository repository) {
        // Main tables keep cell content even when a cell runs past the clip edge.
        return clipReport2Html(reportCase, clip, reportID, writer, repository, true);
    }

    /**
     * 取得一个裁剪report html表格.
     *
     * @param reportCase      WebReportCase
     * @param clip            Rectangle
     * @param reportID        reportID
     * @param writer          CellHtmlWriter
     * @param repository      current Repository
     * @param repeatableCells 是否允许内容显示在单元格之外,而不受隐藏行列影响。
     * @return Tag
     */
    private Tag clipReport2Html(WebReportCase reportCase, Rectangle clip, int reportID, CellHtmlWriter writer, Repository repository, boolean repeatableCells) {
        Tag table = createTableTag(writer, reportCase, clip);
        if (repository.getBrowser().shouldDoSomeStuff4MissingRightBorderOfTable()) {
            // 某些浏览器下表格右边框会有问题, 目前不做处理
        }
        Tag tbody = new Tag("tbody");
        table.sub(tbody);

        // Grid in clip-relative coordinates, clip.height rows by clip.width columns, marking slots
        // already covered by a real or blank td.
        boolean[][] painted = createArrayToMarkPainted(clip);
        Tag tr = null;
        // Indexed by absolute row; holds replacement boxes for hidden merged cells whose first
        // visible row lies below the current row, injected by dealMergeCell when the loop reaches
        // that row.
        ArrayList[] mergeCells = new ArrayList[reportCase.getRowCount()];
        // Clip-relative index of the row whose tr is currently open; compared with each cell's
        // relative row.
        int xpos = 0;
        HtmlWriteCellBox[] htmlWriteCellBoxs = null;
        int columnPos;
        CellElement lastCell = null;
        for (int ypos = clip.y, ylimit = ypos + clip.height; ypos < ylimit; ypos++) {
            // Only the clip's first row gets a tr here; later rows are opened by the gap loop
            // below when a cell on a later row is met, or after the loop.
            tr = paintFirstRow(reportCase, writer, tbody, tr, clip, reportID, ypos);
            htmlWriteCellBoxs = initCellsForCurrentRow(reportCase, clip, ypos, repeatableCells);
            dealMergeCell(mergeCells, ypos, htmlWriteCellBoxs);
            for (int xp = 0; xp < htmlWriteCellBoxs.length; xp++) {
                if (htmlWriteCellBoxs[xp] != null) {
                    HtmlWriteCellBox htmlWriteCellBox = htmlWriteCellBoxs[xp];
                    ResultCellElement cellElement = htmlWriteCellBox.getCell();
                    // The cell's span is cut to the clip; cells whose span has no overlap with the
                    // clip are skipped.
                    Rectangle cellArea = clip.intersection(new Rectangle(cellElement.getColumn(), cellElement.getRow(), cellElement.getColumnSpan(), cellElement.getRowSpan()));
                    if (cellArea.width <= 0 || cellArea.height <= 0) continue;
                    lastCell = cellElement;
                    int truePosY = cellArea.y - clip.y, truePosX = cellArea.x - clip.x;
                    // The cell sits on a later row: finish each pending row with blanks, then open
                    // the next tr. Example: clip.y 5, open row 0, cell at relative row 2 gives
                    // tridx 6 and 7 and sets xpos to 2.
                    if (xpos < truePosY) {
                        for (columnPos = xpos; columnPos < truePosY; columnPos++) {
                            fillBlankTD(tr, painted, columnPos, clip.width, reportID, writer.getTableID(), clip, reportCase, repository);
                            int tridx = columnPos + clip.y + 1;
                            int rowHeight = reportCase.getRowPixHeight(tridx);
                            tr = new Tag("tr")
                                    .attr("id", new StringBuffer().append("r-").append(tridx).append("-").append(reportID).toString())
                                    .attr("tridx", tridx + "");
                            tbody.sub(tr.css("height", new StringBuffer().append(rowHeight).append("px").toString()));
                            dealWithTrTag(tr, columnPos + 1);

                            if (rowHeight == 0) {
                                writer.dealWithEmptyHeight(tr);
                            }
                        }
                        xpos = truePosY;
                    }
                    // Blanks for unpainted slots left of the cell on its row; slots covered by
                    // merges from above are skipped.
                    fillBlankTD(tr, painted, truePosY, truePosX, reportID, writer.getTableID(), clip, reportCase, repository);
                    // Marks the cell's clipped area so later rows do not pad over it.
                    fillFrozenContentTD(painted, truePosY, truePosX, cellArea.height, cellArea.width);
                    // bestArea is the displayed span, shrunk for hidden rows and columns, while
                    // cellArea stays the clipped span.
                    Rectangle bestArea = new Rectangle(cellArea.x, cellArea.y, cellArea.width, cellArea.height);
                    // Only merged cells need reshaping.
                    if (bestArea.height > 1 || bestArea.width > 1) {
                        // Visible top-left: the current row and the cell's first column both have
                        // nonzero pixel size.
                        if (reportCase.getRowPixHeight(ypos) != 0 && reportCase.getColumnPixWidth(cellElement.getColumn()) != 0) {
                            // 左上角可见时, 合并格只去掉其中隐藏的行列
                            int cellHeight = bestArea.height;
                            int cellWidth = bestArea.width;
                            // The flag is true for any writer that is not a PageCellWriter, or is
                            // a ViewCellWriter. Example: span 4 with rows +1 and +3 hidden; the
                            // first branch trims only the hidden tail to 3, the other counts every
                            // hidden row to 2.
                            if (repository.getBrowser().justDealWithTheHiddenRowsOfTail(
                                    !(writer instanceof PageCellWriter) || writer instanceof ViewCellWriter)) {
                                for (int i = cellHeight - 1; i > 0 && reportCase.getRowPixHeight(ypos + i) <= 0; i--) {
                                    bestArea.height--;
                                }
                            } else {
                                for (int i = 1; i < cellHeight; i++) {
                                    if (reportCase.getRowPixHeight(ypos + i) <= 0) {
                                        bestArea.height--;
                                    }
                                }
                            }
                            // Every hidden column after the first reduces the displayed column
                            // span.
                            for (int i = 1; i < cellWidth; i++) {
                                if (reportCase.getColumnPixWidth(cellElement.getColumn() + i) <= 0) {
                                    bestArea.width--;
                                }
                            }
                        } else {
                            //cell如果是隐藏的，就要重新设计这个Cell的box
                            //单元格由多行组成的情况 所以使用ypos,最近的一个不隐藏的行才是单元格左上角
                            int finalrow = ypos;
                            int finalcol = cellElement.getColumn();
                            int adjustedCellHeight = bestArea.height;
                            int adjustedCellWidth = bestArea.width;
                            // Scan down from ypos to the first visible row, dropping one row of
                            // height per hidden row; e.g. span 3 with ypos hidden and ypos+1
                            // visible gives finalrow ypos+1 and height 2.
                            if (bestArea.height > 1) {
                                for (int i = 0; i < bestArea.height; i++) {
                                    finalrow = ypos + i;
                                    if (reportCase.getRowPixHeight(finalrow) > 0) {
                                        break;
                                    }
                                    adjustedCellHeight--;

                                }
                            }
                            // Same scan across columns, done only when some visible row was found.
                            if (adjustedCellHeight > 0 && bestArea.width > 1) {
                                for (int i = 0; i < bestArea.width; i++) {
                                    finalcol = cellElement.getColumn() + i;
                                    if (reportCase.getColumnPixWidth(finalcol) > 0) {
                                        break;
                                    }
                                    adjustedCellWidth--;
                                }
                            }
                            // Builds a replacement cell anchored at the first visible row and
                            // column; if cloning fails, a plain page cell holding only the value
                            // is used.
                            if (adjustedCellHeight > 0 && adjustedCellWidth > 0) {
                                ResultCellElement tmpElement = null;
                                try {
                                    tmpElement = (ResultCellElement) cellElement.clone(finalcol, finalrow, adjustedCellWidth, adjustedCellHeight);
                                } catch (CloneNotSupportedException ex) {
                                    tmpElement = new DefaultPageCellElement(
                                            finalcol, finalrow, adjustedCellWidth, adjustedCellHeight, cellElement.getValue());
                                    FRContext.getLogger().error(ex.getMessage(), ex);
                                }

                                HtmlWriteCellBox tmpCell = new HtmlWriteCellBox(tmpElement);
                                // 记录原合并格的起始ColumnRow
                                ColumnRow[] oldPositions = WriteCellWriter.retriveCellElementPositions(cellElement);
                                tmpCell.setHtmlID(oldPositions);
                                // 该报表的原始一个格已经失效,shoud be USELESS!
                                htmlWriteCellBox.setBoxUSELESS();
                                bestArea.height = bestArea.width = 1;
                                cellArea.width = 1;
                                cellArea.height = 1;
                                //原先合并的格子，在这里再次被拆分，但是我们只为第一个格子产生一个格子，其余的就丢弃了
                                if (finalrow == ypos) {
                                    htmlWriteCellBoxs[finalcol] = tmpCell;
                                } else {
                                    // Otherwise it waits in mergeCells until the loop reaches
                                    // finalrow.
                                    if (mergeCells[finalrow] == null) {
                                        mergeCells[finalrow] = new ArrayList();
                                    }
                                    mergeCells[finalrow].add(tmpCell);
                                }
                            }
                        }

                    }

                    try {
                        // A fresh Calculator per cell; a JSONException is logged and the cell gets
                        // no td.
                        Tag td = writer.cell2Tag(htmlWriteCellBox, reportCase, bestArea, cellArea, Calculator.createCalculator());
                        tr.sub(td);
                        // Hook coordinates are the cell's start relative to the clip and can be
                        // negative for cells beginning before it.
                        dealWithTdTag(td,
                                clip,
                                cellElement.getColumn() - clip.x,
                                cellElement.getRow() - clip.y);
                    } catch (JSONException ex) {
                        FRContext.getLogger().error(ex.getMessage(), ex);
                    }


                }
            }

        }

        // After the loop: pad the last cell's row, then add trs for the rest of its row span and
        // for the clip rows below it; with no cell in the clip nothing is added.
        if (lastCell != null) {
            fillBlankTD(tr, painted, lastCell.getRow() - clip.y, clip.width, reportID, writer.getTableID(), clip, reportCase, repository);
            // Rows covered by the last cell's span; zero-height rows become display none.
            for (int i = 1, ilen = lastCell.getRowSpan(); i < ilen; i++) {
                tr = fillBlankTR(reportCase.getRowPixHeight(i + lastCell.getRow()));
                tr.attr("tridx", (i + lastCell.getRow()) + "");
                tbody.sub(tr);
                dealWithTrTag(tr, i + lastCell.getRow() - clip.y);
            }
            // Trailing row count: clip.y + clip.height - lastRow - rowSpan, all in absolute rows.
            for (int i = clip.y + clip.height - lastCell.getRow() - lastCell.getRowSpan(); i > 0; i--) {
                // Example: clip.y 0, height 10, last cell at row 5 with span 2 gives rows 7, 8 and
                // 9.
                tr = fillBlankTR(reportCase.getRowPixHeight(clip.y + clip.height - i));
                tr.attr("tridx", (clip.y + clip.height - i) + "");
                tbody.sub(tr);
                dealWithTrTag(tr, clip.height - i);
            }
        }

        // 某些浏览器需要在末尾追加一个高度为0的空行
        if(repository.getBrowser().shouldAddHidenTr()) {
            // Zero-height row holding one single-span td per clip column.
            Tag lastTr = new Tag("tr");
            int end = clip.x + clip.width;
            for (int i = clip.x; i < end; i++) {
                lastTr.sub(new Tag("td").attr("colSpan", "1"));
            }
            tbody.sub(lastTr.css("height", "0"));
        }

        return table;
    }

    private Tag createTableTag(CellHtmlWriter writer, WebReportCase reportCase, Rectangle clip) {
        // The table id is the writer's current id formatted by Utils.doubleToString.
        Tag table = new Tag("table").cls("x-table").attr("id", Utils.doubleToString(writer.getTableID())).attr("cellSpacing", "0")
                .attr("cellPadding", "0");
        // Page writers position the table absolutely at the left edge.
        if (writer instanceof PageCellWriter) {
            table.css("position", "absolute").css("left", "0px");
        }
        Tag colgroup = new Tag("colgroup");
        table.sub(colgroup);

        // sum of columnWidth for each ele in colgroup
        int colGroupWidth = 0;
        // One col per visible column; zero-width columns get none. Example widths 80, 0, 120 give
        // two cols and a table width of 201px.
        for (int indx = clip.x, indxLimit = indx + clip.width; indx < indxLimit; indx++) {
            int width = reportCase.getColumnPixWidth(indx);
            if (width == 0) {
                continue;
            }
            colgroup.sub(
                    new Tag("col")
                            .attr("col", indx + "")
                            .css("width", width + "px"));
            colGroupWidth += width;
        }
        setTableWidth(table, colGroupWidth + 1);
        return table;
    }

    private void setTableWidth(Tag table, int size) {
        table.css("width", new StringBuffer().append(size).append("px").toString());
    }

    private boolean[][] createArrayToMarkPainted(Rectangle clip) {
        // Every slot starts unpainted.
        boolean[][] result = new boolean[clip.height][];
        for (int i = 0; i < result.length; i++) {
            result[i] = new boolean[clip.width];
            for (int j = 0; j < result[i].length; j++) {
                result[i][j] = false;
            }
        }
        return result;
    }

    private Tag paintFirstRow(WebReportCase reportCase, CellHtmlWriter writer, Tag tbody, Tag tr, Rectangle clip,
                              int reportID, int ypos) {
        int rowHeight = reportCase.getRowPixHeight(ypos);
        // Only the clip's first row opens a tr here; for other rows the given tr is returned
        // unchanged.
        if (ypos == clip.y) {
            tr = new Tag("tr")
                    .attr("id", new StringBuffer().append("r-").append(ypos).append("-").append(reportID).toString())
                    .attr("tridx", ypos + "");
            tbody.sub(tr.css("height", new StringBuffer().append(rowHeight).append("px").toString()));

            dealWithTrTag(tr, ypos - clip.y);

            if (rowHeight == 0) {
                writer.dealWithEmptyHeight(tr);
            }
        }
        return tr;
    }

    private HtmlWriteCellBox[] initCellsForCurrentRow(WebReportCase reportCase, Rectangle clip, int ypos, boolean repeatableCells) {
        // Indexed by absolute column across the whole report; slots with no cell from getRow stay
        // null.
        HtmlWriteCellBox[] htmlWriteCellBoxs = new HtmlWriteCellBox[reportCase.getColumnCount()];
        for (Iterator cellIt = reportCase.getRow(ypos); cellIt.hasNext(); ) {
            ResultCellElement resultCellElement = (ResultCellElement) cellIt.next();
            // The content is dropped on a clone with its value cleared; if cloning fails, the cell
            // is kept with its value.
            if (shouldIgnoreCellContent(resultCellElement, clip, repeatableCells)) {
                try {
                    resultCellElement = (ResultCellElement) resultCellElement.clone();
                    resultCellElement.setValue(null);
                } catch (CloneNotSupportedException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
            htmlWriteCellBoxs[resultCellElement.getColumn()] = new HtmlWriteCellBox(resultCellElement);
        }
        return htmlWriteCellBoxs;
    }

    /**
     * 如果需要被忽略就会返回true
     * 返回true的话,会清楚cellElement的value
     *
     * @param cellElement  cellElement
     * @param clip         当前可视区域
     * @param allAppendant 允许内容显示在单元格之外,而不受隐藏行列影响
     * @return true为忽略
     */
    private boolean shouldIgnoreCellContent(CellElement cellElement, Rectangle clip, boolean allAppendant) {
        // True only when repeatableCells is false and the cell starts inside the clip but its span
        // passes the clip's bottom or right edge; e.g. clip (0,0,3,2) and a cell at column 2
        // spanning 2 columns ends at 4, past 3.
        return !allAppendant && cellElement.getRow() >= clip.y && cellElement.getColumn() >= clip.x
                && (cellElement.getRow() + cellElement.getRowSpan() > clip.y + clip.height
                || cellElement.getColumn() + cellElement.getColumnSpan() > clip.x + clip.width);
    }

    private void dealMergeCell(ArrayList[] mergeCells, int ypos, HtmlWriteCellBox[] htmlWriteCellBoxs) {
        // Boxes deferred to this row replace whatever box the row had at their column.
        if (mergeCells[ypos] != null) {
            ArrayList mColumns = mergeCells[ypos];
            for (int mcolumn = 0, mcolumnLimit = mColumns.size(); mcolumn < mcolumnLimit; mcolumn++) {
                HtmlWriteCellBox cellMerge = (HtmlWriteCellBox) mColumns.get(mcolumn);
                htmlWriteCellBoxs[cellMerge.getCell().getColumn()] = cellMerge;
            }
        }
    }

    /**
     * 用来控制tr冗余改变,对tr的处理,放在此方法中
     *
     * @param tr  目标
     * @param idx tr正向坐标
     */
    protected void dealWithTrTag(Tag tr, int idx) {

    }

    /**
     * 用来控制td冗余改变,对td的处理,放在此方法中
     *
     * @param td        目标
     * @param clip      裁剪区域
     * @param relativeX 单元格横向正向坐标
     * @param relativeY 单元格纵向正向坐标
     */
    protected void dealWithTdTag(Tag td, Rectangle clip, int relativeX, int relativeY) {

    }

    /**
     * 填充空白单元格。
     *
     * @param currentTr     当前行
     * @param painted       已绘制标记
     * @param relativeIndex 相对行号
     * @param repeatCount   填充的列数
     * @param reportID      reportID
     * @param tableID       tableID
     * @param clip          裁剪区域
     * @param reportCase    WebReportCase
     * @param repository    current Repository
     */
    protected void fillBlankTD(Tag currentTr,
                               boolean[][] painted,
                               int relativeIndex,
                               int repeatCount,
                               int reportID,
                               int tableID,
                               Rectangle clip,
                               WebReportCase reportCase,
                               Repository repository) {
        // Negative counts or rows produce no blanks.
        if (repeatCount < 0 || relativeIndex < 0) {
            return;
        }
        // jindex is clip-relative; painted slots are skipped, and each blank's id joins its
        // absolute ColumnRow, the report id and the table id.
        for (int jindex = 0; jindex < repeatCount; jindex++) {
            if (painted[relativeIndex][jindex]) {
                continue;
            }
            painted[relativeIndex][jindex] = true;
            Tag blank = new Tag("td");
            currentTr.sub(blank);
            blank.attr("id", new StringBuffer().append(ColumnRow.valueOf(clip.x + jindex, relativeIndex + clip.y)).append("-").append(reportID)
                    .append("-").append(tableID).toString())
                    .attr("row", relativeIndex + clip.y + "")
                    .attr("col", clip.x + jindex + "");
            // The hook gets clip-relative coordinates.
            dealWithTdTag(blank, clip, jindex, relativeIndex);
            // Blanks take the default style, content and borders only.
            ReportHTMLWriterUtils.contentStyle2CssExceptBorderAndBackground(Style.DEFAULT_STYLE, blank);
            ReportHTMLWriterUtils.style2CssOnlyWithBorder(Style.DEFAULT_STYLE, blank);

            // Blanks in zero-width columns are hidden, matching the missing col element.
            if (reportCase.getColumnPixWidth(clip.x + jindex) == 0) {
                blank.css("display", "none");
            }
        }
    }

    protected void fillFrozenContentTD(boolean[][] painted, int relativeY, int relativeX, int cellHeight, int cellWidth) {
        // Indices are clip-relative; callers pass an area already cut to the clip, so it fits the
        // grid.
        for (int i = 0; i < cellHeight; i++) {
            for (int j = 0; j < cellWidth; j++) {
                painted[i + relativeY][j + relativeX] = true;
            }
        }
    }

    protected Tag fillBlankTR(int rowHeight) {
        Tag tag = new Tag("tr");
        // Zero-height rows are hidden instead of being given a 0px height.
        if (rowHeight == 0) {
            tag.css("display", "none");
        } else {
            tag.css("height", new StringBuffer().append(rowHeight).append("px").toString());
        }
        return tag;
    }
}
