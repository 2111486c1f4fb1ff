/*
 * Builds a one-sheet report template from an ad hoc column selection, placing group columns, then
 * detail columns, then an optional sort column and an optional summary column from left to right.
 * parseJSON fills the column fields and style; createWorkBook then registers the view data and
 * lays out title rows, one header row, one data row bound to that data, and subtotal rows whose
 * formulas reference the summary cell. Every layout helper recomputes its positions from
 * titleHeight(), totalWidth() and the cached detail list, so they all share the same column order.
 * Detail columns are the display columns that are not also a group, sort or first summary column.
 */
package com.fr.report.adhoc;

import com.fr.base.BrowserInter;
import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.report.CellElement;
import com.fr.report.DefaultTemplateCellElement;
import com.fr.report.TemplateCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.FunctionGrouper;
import com.fr.report.cellElement.core.SummaryGrouper;
import com.fr.report.core.SheetUtils;
import com.fr.web.core.service.EmbResourceService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleADHOCReport extends NormalADHOCReport {

	public static int TYPE = 0;

	/**
	 * Display columns in selection order; any that are also group, sort or summary columns are
	 * left out of the detail list.
	 */
	private SimpleADHOCColumn[] displayColumns;
	private ADHOCColumn[] groupColumns;
	private ADHOCColumn sortColumn;
	private SimpleADHOCStyle simpleADHOCStyle = new SimpleADHOCStyle();

	/**
	 * Built lazily by getDetailColumns() and never reset, so the columns must be set before the
	 * first layout call; setter calls made after that do not change it.
	 */
	private List detailColumns;

	public SimpleADHOCStyle getSimpleADHOCStyle() {
		return simpleADHOCStyle;
	}

	public void setSimpleADHOCStyle(SimpleADHOCStyle simpleADHOCStyle) {
		this.simpleADHOCStyle = simpleADHOCStyle;
	}

	public SimpleADHOCColumn[] getDisplayColumns() {
		return displayColumns;
	}

	public void setDisplayColumns(SimpleADHOCColumn[] displays) {
		this.displayColumns = displays;
	}

	public ADHOCColumn[] getGroupColumns() {
		return groupColumns;
	}

	public void setGroupColumns(ADHOCColumn[] groups) {
		this.groupColumns = groups;
	}

	public ADHOCColumn getSortColumns() {
		return sortColumn;
	}

	public void setSortColumns(ADHOCColumn sorts) {
		this.sortColumn = sorts;
	}

	/**
	 * Keeps display order and drops each column whose name matches a group, sort or first summary
	 * column; with displayColumns null the result is an empty list, so every detail loop does
	 * nothing.
	 */
	private List getDetailColumns() {
		if (detailColumns == null) {
			detailColumns = new ArrayList();
			if (displayColumns != null) {
				int len = displayColumns.length;
				for (int i = 0; i < len; i++) {
					if (!isGroupOrSortColumn(displayColumns[i])) {
						detailColumns.add(displayColumns[i]);
					}
				}
			}
		}
		return detailColumns;
	}

	/**
	 * Matches by column name with equals, so a column counts as used when its name equals that of
	 * any group column, the first summary column or the sort column.
	 */
	private boolean isGroupOrSortColumn(SimpleADHOCColumn column) {
		if (groupColumns != null) {
			int len = groupColumns.length;
			for (int i = 0; i < len; i++) {
				if (groupColumns[i].getColumnName().equals(column.getColumnName())) {
					return true;
				}
			}
		}

		// Only the first summary column is laid out anywhere in this class, so only that one is
		// excluded here.
		if (getSummaryColumns().length > 0 && getSummaryColumns()[0].getColumnName().equals(column.getColumnName())) {
			return true;
		}

		if (sortColumn != null) {
			if (sortColumn.getColumnName().equals(column.getColumnName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Cells from all four builders are collected first and added in one pass, then parent links
	 * are computed over the full sheet; the title row height and the uniform column widths are
	 * applied last.
	 */
	public WorkBook createWorkBook() {
		WorkBook wb = new WorkBook();
		// Every DSColumn below names getViewName() as its data set, so the data must be registered
		// under that same name.
		wb.putTableData(getViewName(), getADHOCData());

		// 报表模板
		WorkSheet report = new WorkSheet();
		wb.addReport(report);

		List cells = new ArrayList();
		cells.addAll(titleCells());
		cells.addAll(headerColumns());
		cells.addAll(generateContentColumns());
		cells.addAll(generateOtherColumns());

		for (Iterator it = cells.iterator(); it.hasNext();) {
			report.addCellElement((TemplateCellElement) it.next());
		}
		// Runs after all cells are in the sheet so that it sees the complete layout.
		SheetUtils.calculateDefaultParent(report);

		if (StringUtils.isNotBlank(getTitle())) {
			// title行高
			report.setRowHeight(0, simpleADHOCStyle.getRowTitleHeight());
		}
		// 设置其他行列属性
		int totalWidth = totalWidth();
		// One width for each column counted by totalWidth(); for example, 2 groups, 2 details, a
		// summary and no sort give five columns, 0 to 4.
		for (int col = 0; col < totalWidth; col++) {
			report.setColumnWidth(col, simpleADHOCStyle.getColumnWidth());
		}

		return wb;
	}

	/**
	 * Adds one column for the sort column if it is set, and one if any summary column exists,
	 * however many there are.
	 */
	private int totalWidth() {
		return getDetailColumns().size() + (groupColumns == null ? 0 : groupColumns.length)
				+ (getSummaryColumns().length == 0 ? 0 : 1) + (sortColumn == null ? 0 : 1);
	}

	/**
	 * The title goes at row 0 and the subtitle at row 1, each spanning the whole width; a subtitle
	 * is placed only when a title exists, because titleHeight() counts it only then.
	 */
	private List titleCells() {
		List titleCells = new ArrayList();

		if (titleHeight() > 0) {
			TemplateCellElement ce = new DefaultTemplateCellElement(0, 0);
			ce.setColumnSpan(totalWidth());
			ce.setValue(getTitle());
			ce.setStyle(simpleADHOCStyle.getTitleStyle());
			titleCells.add(ce);
		}

		if (titleHeight() > 1) {
			CellElement subtitleCe = new DefaultTemplateCellElement(0, 1);
			subtitleCe.setColumnSpan(totalWidth());
			subtitleCe.setValue(getSubtitle());
			subtitleCe.setStyle(simpleADHOCStyle.getSubTitleStyle());
			titleCells.add(subtitleCe);
		}

		return titleCells;
	}

	// title位置的高度
	private int titleHeight() {
		// Gives 0 with no title, 1 with a title only and 2 with both; this is also the header row
		// index, so it shifts every row below it.
		int length = 0;
		if (StringUtils.isNotEmpty(getTitle())) {
			length++;
			if (StringUtils.isNotEmpty(getSubtitle())) {
				length++;
			}
		}
		return length;
	}

	/**
	 * Header cells follow the same column order as the data row: groups from column 0, then
	 * details, then sort, then summary, all on row titleHeight().
	 */
	private List headerColumns() {
		List headerColumns = new ArrayList();

		int groupIndex = 0;
		if (groupColumns != null) {
			groupIndex = groupColumns.length;
			for (int j = 0; j < groupIndex; j++) {
				CellElement ce = new DefaultTemplateCellElement(j, titleHeight());
				ce.setValue(groupColumns[j].getColumnName());
				ce.setStyle(simpleADHOCStyle.getReportHeaderStyle());
				headerColumns.add(ce);
			}
		}

		int size = getDetailColumns().size();
		for (int j = 0; j < size; j++) {
			CellElement ce = new DefaultTemplateCellElement(groupIndex + j, titleHeight());
			ce.setValue(((SimpleADHOCColumn) getDetailColumns().get(j)).getColumnName());
			ce.setStyle(simpleADHOCStyle.getReportHeaderStyle());
			headerColumns.add(ce);
		}

		if (sortColumn != null) {
			CellElement ce = new DefaultTemplateCellElement(groupIndex + size, titleHeight());
			ce.setValue(sortColumn.getColumnName());
			ce.setStyle(simpleADHOCStyle.getReportHeaderStyle());
			headerColumns.add(ce);
		}

		if (getSummaryColumns().length != 0) {
			// The summary header sits after the sort column when one exists, so it always lands on
			// the last column, totalWidth() - 1.
			CellElement ce = new DefaultTemplateCellElement(groupIndex + size + (sortColumn == null ? 0 : 1), titleHeight());
			ce.setValue(getSummaryColumns()[0].getColumnName());
			ce.setStyle(simpleADHOCStyle.getReportHeaderStyle());
			headerColumns.add(ce);
		}

		return headerColumns;
	}

	/**
	 * Builds the data row at startRow, with one cell per column bound to the view by column name.
	 * Exactly one cell carries the report condition: the first group column, else the first
	 * detail, else the sort column, else the summary column.
	 */
	private List generateContentColumns() {
		List contentColumns = new ArrayList();

		int startRow = titleHeight() + 1;

		int groupIndex = 0;
		int detailIndex = 0;
		int sortIndex = 0;
		// columnSpan counts the detail and sort columns; spanRow is 1 when any exist, which adds
		// one detail subtotal row below the groups.
		int columnSpan = getDetailColumns().size() + (sortColumn == null ? 0 : 1);
		int spanRow = (columnSpan == 0 ? 0 : 1);

		if (groupColumns != null) {
			groupIndex = groupColumns.length;
			for (int j = 0; j < groupIndex; j++) {
				TemplateCellElement ce = new DefaultTemplateCellElement(j, startRow);
				ce.setStyle(simpleADHOCStyle.getReportCotentStyle());
				CellExpandAttr ea = new CellExpandAttr();
				ea.setDirection((byte) 0);
				ce.setCellExpandAttr(ea);
				if (getSummaryColumns().length != 0) {
					// With a summary, group j spans down to its own subtotal row. With no title
					// (startRow 1), 2 groups and 2 details, group 0 spans rows 1 to 3 and group 1
					// spans rows 1 to 2.
					ce.setRowSpan(groupIndex - j + spanRow);
				}

				DSColumn ds = new DSColumn();
				ds.setColumnName(groupColumns[j].getColumnName());
				ds.setDSName(getViewName());
				if (j == 0) {
					ds.setCondition(getCondition());
				}
				FunctionGrouper fg = new FunctionGrouper();
				fg.setDivideMode(0);
				fg.setCustom(false);
				ds.setGrouper(fg);
				ce.setValue(ds);
				contentColumns.add(ce);

				// Group 0 gets no label here; its total is the grand summary row placed by
				// generateOtherColumns().
				if (getSummaryColumns().length != 0 && j > 0) {
					// The label sits right under the group's span and covers its own column
					// through the last detail or sort column; in the example above group 1's label
					// is at column 1, row 3, spanning 3 columns.
					CellElement summaryCe = new DefaultTemplateCellElement(j, startRow + groupIndex - j + spanRow);
					summaryCe.setStyle(simpleADHOCStyle.getSummaryStyle());
					summaryCe.setValue(BrowserInter.getLocText("Summary", EmbResourceService.lastLocale));
					summaryCe.setColumnSpan((groupIndex - j + columnSpan));
					contentColumns.add(summaryCe);
				}
			}
		}

		int size = getDetailColumns().size();
		for (int j = 0; j < size; j++) {
			TemplateCellElement ce = new DefaultTemplateCellElement(groupIndex + j, startRow);
			ce.setStyle(simpleADHOCStyle.getReportCotentStyle());
			CellExpandAttr ea = new CellExpandAttr();
			ea.setDirection((byte) 0);
			ce.setCellExpandAttr(ea);

			DSColumn ds = new DSColumn();
			ds.setColumnName(((SimpleADHOCColumn) getDetailColumns().get(j)).getColumnName());
			ds.setDSName(getViewName());
			if (j == 0 && groupColumns == null) {
				ds.setCondition(getCondition());
			}
			FunctionGrouper fg = new FunctionGrouper();
			fg.setDivideMode(1);
			fg.setCustom(false);
			ds.setGrouper(fg);
			ce.setValue(ds);
			contentColumns.add(ce);
		}

		detailIndex = groupIndex + getDetailColumns().size();

		if (sortColumn != null) {
			TemplateCellElement ce = new DefaultTemplateCellElement(detailIndex, startRow);
			ce.setStyle(simpleADHOCStyle.getReportCotentStyle());
			CellExpandAttr ea = new CellExpandAttr();
			ea.setDirection((byte) 0);
			ce.setCellExpandAttr(ea);

			DSColumn ds = new DSColumn();
			ds.setColumnName(sortColumn.getColumnName());
			ds.setDSName(getViewName());
			if (groupColumns == null && getDetailColumns().size() == 0) {
				ds.setCondition(getCondition());
			}
			FunctionGrouper fg = new FunctionGrouper();
			fg.setDivideMode(1);
			fg.setCustom(false);
			ds.setGrouper(fg);
			ce.setValue(ds);
			contentColumns.add(ce);
		}

		sortIndex = detailIndex + (sortColumn == null ? 0 : 1);

		// sortIndex equals totalWidth() - 1, the column summaryCellPosition() returns, so the
		// subtotal formulas point at this cell.
		if (getSummaryColumns().length != 0) {
			TemplateCellElement ce = new DefaultTemplateCellElement(sortIndex, startRow);
			ce.setStyle(simpleADHOCStyle.getReportCotentStyle());
			CellExpandAttr ea = new CellExpandAttr();
			ea.setDirection((byte) 2);
			ce.setCellExpandAttr(ea);

			DSColumn ds = new DSColumn();
			ds.setColumnName(getSummaryColumns()[0].getColumnName());
			ds.setDSName(getViewName());
			if (groupColumns == null && getDetailColumns().size() == 0 && sortColumn == null) {
				ds.setCondition(getCondition());
			}
			SummaryGrouper sg = new SummaryGrouper();
			sg.setFunction(getSummaryColumns()[0].getFunction());
			ds.setGrouper(sg);
			ce.setValue(ds);
			contentColumns.add(ce);
		}

		return contentColumns;
	}

	/**
	 * Adds the summary rows below the data row: a grand total label at column 0, a detail subtotal
	 * label after the groups when detail or sort columns exist, and one formula cell per subtotal
	 * row in the summary column. Nothing is added without a summary column.
	 */
	private List generateOtherColumns() {
		int columnSpan = getDetailColumns().size() + (sortColumn == null ? 0 : 1);
		int spanRow = (columnSpan == 0 ? 0 : 1);
		int groupCount = (groupColumns == null ? 0 : groupColumns.length);

		List otherColumns = new ArrayList();

		if (getSummaryColumns().length != 0) {
			// Row titleHeight() + groupCount + 1 + spanRow is the last subtotal row; in the
			// example (no title, 2 groups, details present) that is row 4, with the label spanning
			// columns 0 to 3.
			TemplateCellElement ce = new DefaultTemplateCellElement(0, titleHeight() + groupCount + 1 + spanRow);
			ce.setValue(BrowserInter.getLocText("Summary", EmbResourceService.lastLocale));
			ce.setColumnSpan(totalWidth() - 1);
			ce.setStyle(simpleADHOCStyle.getSummaryStyle());
			otherColumns.add(ce);

			if (columnSpan > 0) {
				// Row titleHeight() + 2 is directly below the data row; in the example this label
				// sits at column 2 and spans the 2 detail columns.
				CellElement summaryCe = new DefaultTemplateCellElement(groupCount, titleHeight() + 2);
				summaryCe.setValue(BrowserInter.getLocText("Summary", EmbResourceService.lastLocale));
				summaryCe.setColumnSpan(totalWidth() - 1 - groupCount);
				summaryCe.setStyle(simpleADHOCStyle.getSummaryStyle());
				otherColumns.add(summaryCe);
			}

			// Every subtotal row reuses this same formula text, which wraps the summary data
			// cell's reference in the summary function's formula name.
			StringBuffer formula = new StringBuffer();
			formula.append(getSummaryColumns()[0].getFunction().getFormula());
			formula.append("(");
			formula.append(getSummaryCell());
			formula.append(")");

			// One formula for each label row: the group subtotals for groups 1 and up, the detail
			// subtotal and the grand total. In the example size is 3, so the formulas fill column
			// 4, rows 2 to 4, beside the labels at rows 2, 3 and 4.
			int size = (groupColumns == null ? 0 : groupColumns.length) + spanRow;
			for (int i = 0; i < size; i++) {
				CellElement ce1 = new DefaultTemplateCellElement(summaryCellPosition()[0], summaryCellPosition()[1] + i + 1);
				ce1.setValue(new Formula(formula.toString()));
				ce1.setStyle(simpleADHOCStyle.getSummaryStyle());
				otherColumns.add(ce1);
			}
		}

		return otherColumns;
	}

	private String getSummaryCell() {
		return ColumnRow.valueOf(summaryCellPosition()[0], summaryCellPosition()[1]).toString();
	}

	/**
	 * The column is the last one and the row is the data row; it is called only after checking
	 * that a summary column exists.
	 */
	private int[] summaryCellPosition() {
		return new int[] { totalWidth() - (getSummaryColumns().length == 0 ? 0 : 1), titleHeight() + 1 };
	}

	public JSONObject createJSON() throws Exception {
		return null;
	}

	/**
	 * Parses the inherited fields first, then each key that is present; an absent key leaves the
	 * current field unchanged.
	 */
	public void parseJSON(JSONObject jo) throws Exception {
		super.parseJSON(jo);

		if (jo.has("displaycolumns")) {
			JSONArray dcjsonArr = jo.getJSONArray("displaycolumns");
			int len = dcjsonArr.length();
			SimpleADHOCColumn[] dcArr = new SimpleADHOCColumn[len];
			for (int i = 0; i < len; i++) {
				SimpleADHOCColumn adhocC = new SimpleADHOCColumn();
				adhocC.parseJSON(dcjsonArr.getJSONObject(i));
				dcArr[i] = adhocC;
			}
			this.setDisplayColumns(dcArr);
		}

		if (jo.has("groupcolumns")) {
			JSONArray dcjsonArr = jo.getJSONArray("groupcolumns");
			int len = dcjsonArr.length();
			ADHOCColumn[] dcArr = new ADHOCColumn[len];
			for (int i = 0; i < len; i++) {
				ADHOCColumn adhocC = new ADHOCColumn();
				adhocC.parseJSON(dcjsonArr.getJSONObject(i));
				dcArr[i] = adhocC;
			}
			this.setGroupColumns(dcArr);
		}

		if (jo.has("sortcolumn")) {
			JSONObject dcjson = jo.getJSONObject("sortcolumn");
			ADHOCColumn adhocColumn = new ADHOCColumn();
			adhocColumn.parseJSON(dcjson);
			this.setSortColumns(adhocColumn);
		}

		if (jo.has("simplestyle")) {
			// The integer selects a predefined style from ADHOCReportStyleUtils, which replaces
			// the default SimpleADHOCStyle.
			this.setSimpleADHOCStyle(ADHOCReportStyleUtils.getSimpleStyle(jo.getInt("simplestyle")));
		}
	}

}
