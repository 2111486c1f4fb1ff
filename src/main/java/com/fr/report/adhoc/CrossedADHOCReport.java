/*
 * Builds a cross-tab report as a WorkBook from row fields, column fields and summary columns.
 * createWorkBook calls cacuCells, which places the header, summary, total, calculated-column,
 * title and optional chart cells in a fixed order. The generators share state inherited from the
 * base report: addCell records where cells landed, and addAddCell, addAddedTitle and
 * addAddedBottom queue calculated-column cells. cacuCells reads those queues after the generators
 * run, so the generators must run first. createJSON/parseJSON and writeXML/readXML persist the
 * field arrays and the cross-tab style.
 */
package com.fr.report.adhoc;

import com.fr.base.ArrayUtils;
import com.fr.base.BrowserInter;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Chart;
import com.fr.chart.base.ChartFactory;
import com.fr.chart.chartdata.beans.SeriesDefinition;
import com.fr.chart.chartdata.datatype.TopDefinition;
import com.fr.chart.chartdata.datatype.reportdata.NormalReportDataDefinition;
import com.fr.data.util.function.AverageFunction;
import com.fr.report.ADHOCCalCellElement;
import com.fr.report.ADHOCCellElement;
import com.fr.report.ADHOCDefaultCellElement;
import com.fr.report.CellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.adhoc.core.ADHOCAddColumn;
import com.fr.report.adhoc.core.ADHOCGroupColumn;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.SummaryGrouper;
import com.fr.report.core.SheetUtils;
import com.fr.startchart.ChartCollection;
import com.fr.web.core.service.EmbResourceService;

import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CrossedADHOCReport extends NormalADHOCReport {

	/**
	 * Public, static and not final, so any assignment changes it for every instance.
	 */
	public static int TYPE = 1;
	
	/**
	 * One entry per column field; entry i becomes a horizontally expanding header on row
	 * titleAppend()+i, to the right of the row headers. Must be non-null before createWorkBook,
	 * because getColLength reads its length.
	 */
	private ADHOCColumn[] columnColumns; 
	/**
	 * One entry per row field; entry i becomes a vertically expanding header in column i, below
	 * the column headers. Must be non-null before createWorkBook.
	 */
	private ADHOCColumn[] rowColumns;
	/**
	 * Supplies the title row height, column width and cell styles for every generated cell. It is
	 * saved under "crossedstyle" in JSON and as the "style" element in XML.
	 */
	private CrossedADHOCStyle crossedADHOCStyle = new CrossedADHOCStyle();

	/**
	 * Joins a summary column name with a suffix such as "col", "sum" or "sumtitle" to form cell
	 * names, for example "amount-:-col". These names are the keys looked up in cellSettingMap.
	 */
	private static String SEPARATE = "-:-";


	/**
	 * @param columnColumns the columnColumns to set
	 */
	public void setColumnColumns(ADHOCColumn[] columnColumns) {
		// The array is stored as given, so later changes the caller makes to it show up in this
		// report.
		this.columnColumns = columnColumns;
	}

	/**
	 * @param rowColumns the rowColumns to set
	 */
	public void setRowColumns(ADHOCColumn[] rowColumns) {
		this.rowColumns = rowColumns;
	}
	
	/**
	 * The data is registered under getViewName() because every DSColumn built below names that
	 * same data set.
	 */
	public WorkBook createWorkBook() {
		WorkBook book = new WorkBook();
		book.putTableData(getViewName(), getADHOCData());
		
		WorkSheet sheet = new WorkSheet();
		Iterator it = this.cacuCells().iterator();
		while (it.hasNext()) {
			ADHOCCellElement ce = (ADHOCCellElement) it.next();
			sheet.addCellElement(ce);
		}
		// Only row 0 gets the title height; every other row keeps its default height.
		sheet.setRowHeight(0, crossedADHOCStyle.getRowTitleHeight());
		// The width loop uses extactTotalWidth, so it includes the calculated columns that
		// cacuCells just generated.
		for(int i=0,size=this.extactTotalWidth();i<size;i++){
			sheet.setColumnWidth(i,crossedADHOCStyle.getColumnWidth());
		}
		// Must run after all cells are added, so that the expanding header cells can be related to
		// the cells around them.
		SheetUtils.calculateDefaultParent(sheet);
		
		book.addReport(sheet);
		return book;
	}

	/**
	 * Width before calculated columns are placed: one block of summary columns per column field
	 * plus one block for the totals, then the row headers, then the added columns. Example: 2
	 * column fields, 3 summaries, 1 row field and 0 added columns give (2+1)*3+1 = 10.
	 */
	private int totalWidth(){
		return (getColLength()+1)*getSummaryColumns().length 
		+ getRowLength() 
		+ getAddedColumns();
	}
	
	/**
	 * Replaces getAddedColumns() with the size of getAddedCells(). The result therefore depends on
	 * how many calculated cells generateAddCell has registered so far, and the callers here invoke
	 * it only after those cells exist.
	 */
	private int extactTotalWidth(){
		return totalWidth()-getAddedColumns()+getAddedCells().size();
	}
	
	
	/**
	 * The order matters. generateColumnCells queues the calculated-column titles, and
	 * generateSummaryCell and generateOtherSummaryCells queue the calculated cells and their
	 * bottoms, before the getAdded* lists are read. The title, subtitle and chart cells come last
	 * because their span is extactTotalWidth.
	 */
	private List cacuCells() {

		List cellList = new ArrayList();
		
		// The top-left corner cell, which is the most important one.
		cellList.add(generateTopCell()); //左上角最重要的一格
		cellList.addAll(generateColumnCells());//列头的部份
		cellList.addAll(generateRowCells());//行头的部份
		cellList.addAll(generateSummaryCell());//第一个和行交叉的列的 汇总的方格
		cellList.addAll(generateOtherSummaryCells());//其它的纵向 和 横向 的汇总的方格
		cellList.addAll(getAddedTitleCells());//原本计算列的列头的处理
		// parseValue turns each queued ADHOCAddColumn into a formula using addedCellMap. That map
		// has to be filled by the addCell calls made during generation, so this step cannot move
		// earlier.
		List list = getAddedCells();
		parseValue(list);
		cellList.addAll(list);//后加进来的计算列的方格的处理
		list = getAddedBottomCells();
		parseValue(list);
		cellList.addAll(list);//后加进来的计算列的汇总的方格的处理
		cellList.add(generateTitleCell(0,0));//标题的方格
		cellList.add(generateSubTitleCell(0,1));//子标题的方格
		if(chartDefine!=null){
			cellList.add(this.generateChartCell());
		}
		return cellList;
	}
	
	/**
	 * Replaces, in place, the value of each cell that still holds an ADHOCAddColumn with the
	 * Formula that column builds from addedCellMap and the cell's own row. Cells holding anything
	 * else, such as ready-made bottom formulas, are left untouched.
	 */
	private void parseValue(List list){
		Iterator it = list.iterator();
		while(it.hasNext()){
			CellElement ce = (CellElement)it.next();
			if(ce.getValue() instanceof ADHOCAddColumn){
				ADHOCAddColumn column = (ADHOCAddColumn)ce.getValue();
				Formula value = column.getFormula(addedCellMap,ce.getRow());
				ce.setValue(value);
			}
		}
	}

	private CellElement generateChartCell() {
        // Sits at column 0, row 2, below the title and subtitle, and spans the full width and 14
        // rows.
        ADHOCCellElement chartCell = new ADHOCCalCellElement(0, 2, "fr-chart");
        chartCell.setColumnSpan(extactTotalWidth());
        chartCell.setRowSpan(14);
        Chart[] chartTypes = ChartFactory.getChartTypes(chartDefine.getChartContent());
        try {
            // The chart type is picked by index from the types available for the chart content. It
            // is cloned before its tooltip format is set, so the format change applies only to
            // this copy. If cloning fails, the error is logged and the cell is returned with no
            // value.
            Chart chart = (Chart) chartTypes[chartDefine.getChartType()].clone();
            chart.getPlot().getHotTooltipStyle().setFormat(this.getValueCellFormat());
        	ChartCollection chartCollection = new ChartCollection(chart);
        	chartCollection.setFilterDefinition(this.crateChartDefinition());
        	chartCell.setValue(chartCollection);
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return chartCell;
	}
	
	/**
	 * Takes the format from the cell settings of the first summary's "col" cell. If none is found,
	 * averages get decimalFormat and other functions get null. Needs at least one summary column;
	 * exceptions inside the try are logged and give null.
	 */
	private Format getValueCellFormat() {
		String cellName = this.getSummaryColumns()[0].getColumnName() + SEPARATE + "col";
		Format format;
		try {
            Object obj = cellSettingMap.get(cellName);
            format = null;
			if (obj instanceof JSONObject) {
				format = ADHOCUtils.parseFormat((JSONObject) obj);
			}
			if (format != null) {
				return format;
			}
			if (this.getSummaryColumns()[0].getFunction() instanceof AverageFunction) {
				return decimalFormat;
			} else {
				return null;
			}
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
	        return null;
        }
	}
	
	/**
	 * The category formula comes from getChartCategoryName and the series from
	 * getChartSeriesDefinitionList, so both address the same cell layout.
	 */
	private TopDefinition crateChartDefinition() {
		NormalReportDataDefinition reportDefinition = new NormalReportDataDefinition();
		reportDefinition.addAll(getChartSeriesDefinitionList());
		reportDefinition.setCategoryName(new Formula(getChartCategoryName()));
		return reportDefinition;
	}

	/**
	 * @return series的定义
	 */
	private List getChartSeriesDefinitionList() {
		List list = new ArrayList();
		int colLength = getColLength();
		int rowLength = getRowLength();
		if(colLength == 0){
			addNoneColSeriesDefinition(list, rowLength);
       } else if(colLength == 1){
    	   	addOneColSeriesDefinition(list, rowLength);
		} else {
			//系列的互斥条件为汇总列同时也循环
			int addColumnsWithOutSum = this.getAddColumnsWithOutSum();
			// More than one value column per column group (summaries plus calculated columns)
			// means an extra row of summary names exists. rowIgnoreNum then moves the value row
			// down by one and appends that name, read via INDEXOFARRAY from the row above, to the
			// series name.
			boolean isSummColsRepeat = (addColumnsWithOutSum + this.getSummaryColumns().length) > 1;
			int rowIgnoreNum = isSummColsRepeat ? 1: 0;
			ColumnRow chartCategoryCR = ColumnRow.valueOf(getChartCategoryName());
			int cellEndIndex = rowLength + addColumnsWithOutSum + getSummaryColumns().length;
			for(int i = 0; i < getSummaryColumns().length; i++){
				// Example: 1 row field, 2 column fields, 2 summaries, no calculated columns. The
				// category cell is at column 1, so columnIndex = 1+0+2-1+2-1+i = 3+i. rowIndex =
				// categoryRow+0+2+1, which matches the row returned by summaryCellPosition.
				int columnIndex = chartCategoryCR.getColumn() + addColumnsWithOutSum + getSummaryColumns().length - 1 + colLength - 1 + i;
				int rowIndex = chartCategoryCR.getRow() + ((rowLength == 0) ? 0 : (rowLength - 1)) + colLength + rowIgnoreNum;
			    ColumnRow valueCR = ColumnRow.valueOf(columnIndex, rowIndex);
				list.add(new SeriesDefinition(
					new Formula(getChartSericeName() + ( rowIgnoreNum == 0 ? "" : ("+\"-\"+INDEXOFARRAY((" + ColumnRow.valueOf(valueCR.getColumn(), valueCR.getRow() - 1).toString() + "), 1)"))), 
					new Formula(valueCR.toString()))
				);
			}
		}
		return list;
	}

	/**
	 * With no column fields, a single series is built whose value is an array of cell references.
	 * It runs from column rowLength to extactTotalWidth()-1 on row titleAppend()+rowLength. For
	 * example, rowLength 1 and width 4 give the three references in columns 1, 2 and 3.
	 */
	private void addNoneColSeriesDefinition(List list, int rowLength) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		int cellEndIndex = this.extactTotalWidth();
		for(int i = rowLength; i < cellEndIndex; i++){
		    ColumnRow valueCR = ColumnRow.valueOf(i, this.titleAppend() + rowLength);
		    sb.append(valueCR.toString());
			if(i != cellEndIndex - 1){
				sb.append(",");
			}
		}
		sb.append("]");
		list.add(new SeriesDefinition(
				new Formula(getChartSericeName()), 
				new Formula(sb.toString()))
		);
	}

	/**
	 * With one column field, there is one series per value column, from rowLength up to rowLength
	 * plus the summaries and calculated columns. Example: 1 row field and 2 summaries give i = 1
	 * and 2. rowIgnoreNum is 1, so each value is read two rows below the category cell and each
	 * name gets the summary name one row below it.
	 */
	private void addOneColSeriesDefinition(List list, int rowLength) {
		int addColumnsWithOutSum = this.getAddColumnsWithOutSum();
		int cellEndIndex = rowLength + addColumnsWithOutSum + this.getSummaryColumns().length;
		ColumnRow chartCategoryCR = ColumnRow.valueOf(getChartCategoryName());
		boolean isMoreThanOneColumnAfterColumn = cellEndIndex - rowLength > 1;
		int rowIgnoreNum = isMoreThanOneColumnAfterColumn ? 1 : 0;
		for(int i = rowLength; i < cellEndIndex; i++){
				list.add(new SeriesDefinition(
					new Formula(getChartSericeName() + ( (rowIgnoreNum == 0) ? "" : ("+\"-\"+INDEXOFARRAY((" + ColumnRow.valueOf(chartCategoryCR.getColumn() + i - 1, chartCategoryCR.getRow() + 1).toString() + "), 1)"))), 
					new Formula(ColumnRow.valueOf(i, chartCategoryCR.getRow() + rowIgnoreNum + ((rowLength == 0) ? 0 : (rowLength - 1)) + 1).toString()))
				);
		}
	}

	/**
	 * @return 图表的类别
	 */
	private String getChartCategoryName() {
		// With no column fields, the categories are the summary-name cells on row titleAppend(),
		// across the same columns the series values use. Otherwise the category is the first
		// column-header cell.
		if(this.getColLength() == 0){
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			int cellEndIndex = this.extactTotalWidth();
			for(int i = this.getRowLength(); i < cellEndIndex; i++){
				ColumnRow cellIndexCR = ColumnRow.valueOf(i, this.titleAppend());
				sb.append(cellIndexCR.toString());
				if(i != cellEndIndex - 1){
					sb.append(",");
				}
			}
			sb.append("]");
			return sb.toString();
		}
		ColumnRow chartCategoryCR = getColumnCellsCR(0);
		return chartCategoryCR.toString();
	}

	/**
	 * @return 图表的系列
	 */
	private String getChartSericeName() {
		// With no row fields there is no header cell to name the series, so the view name is used
		// as a quoted string literal.
		if (getRowLength() == 0) {
			return "\"" + getViewName() + "\"";
		} 
		return getRowCellsCR(0).toString();
	}
	
	/**
	 * Column header i sits just right of the row-header columns (column getRowLength()), on the
	 * i-th row below the titles.
	 */
	private ColumnRow getColumnCellsCR(int index){
		return ColumnRow.valueOf(getRowLength(), titleAppend() + index);
	}
	
	/**
	 * Uses the same extra-row rule as summaryCellPosition and generateTopCell, so row headers line
	 * up with the summary row. Example: titleAppend() 2, one column field and 2 summaries give row
	 * 2+1+1 = 4.
	 */
	private ColumnRow getRowCellsCR(int index){
		int colLength = getColLength();
		int rowIndex = this.titleAppend() + colLength;
		//行头里面的汇总选项存在两列以上时，多添加一行，用于放汇总行的名字
		if(colLength == 0 || getSummaryColumns().length + this.getAddColumnsWithOutSum() > 1){
			rowIndex = rowIndex+1;
		}
		return ColumnRow.valueOf(index, rowIndex);
	}
	
	private CellElement generateTitleCell(int column, int row) {

		// The cell name "__Title" is also the key setCellAttribute uses to apply user settings to
		// this cell.
		ADHOCDefaultCellElement cellElement = new ADHOCDefaultCellElement(column, row, "__Title");

		cellElement.setColumnSpan(this.extactTotalWidth());
		
		Object value = getTitle();

		cellElement.setValue(value);
		cellElement.setStyle(this.crossedADHOCStyle.getTitleStyle());
		setCellAttribute(cellElement);
		return cellElement;
	}
	
	private CellElement generateSubTitleCell(int column,int row){
		// Placed on row 1, directly under the title, with the same full-width span.
		ADHOCDefaultCellElement cellElement = new ADHOCDefaultCellElement(column, row, "__SubTitle");
		
		cellElement.setColumnSpan(this.extactTotalWidth());
		
		Object value = getSubtitle();
		
		cellElement.setValue(value);
		cellElement.setStyle(this.crossedADHOCStyle.getSubTitleStyle());
		setCellAttribute(cellElement);
		return cellElement;
	}
	
	/**
	 * The corner cell covers the row-header columns and every column-header row, plus the
	 * summary-name row when one exists. Example: 2 column fields and a single value column give a
	 * row span of 2; no column fields give 1. A name is shown only when there is exactly one
	 * summary.
	 */
	private CellElement generateTopCell() {

		ADHOCDefaultCellElement cellElement = new ADHOCDefaultCellElement(0, titleAppend(), "__LeftTop");

		cellElement.setColumnSpan(getRowLength());
		int colLenth = getColLength();
		int moreThanOneRow = (colLenth != 0 && getSummaryColumns().length + this.getAddColumnsWithOutSum() <= 1) ? 0 : 1;
		cellElement.setRowSpan(colLenth +  moreThanOneRow);
		cellElement.setStyle(this.crossedADHOCStyle.getRowHeaderStyle());
		
		if(getSummaryColumns().length == 1){
			Object value = getSummaryColumnName(0);
	
			cellElement.setValue(value);
		}
		setCellAttribute(cellElement);
		return cellElement;
	}

	private List generateColumnCells() {

		List list = new ArrayList();
		
		int length = getColLength();
		ADHOCCellElement cellElement;

		List totalADHOCColumn = new ArrayList();
		// A group column registered for the field name replaces the plain column. Both kinds are
		// later cast to ADHOCGroupAndResultColumn, so both must implement it.
		for (int i = 0, size = columnColumns.length; i < size; i++) {
			ADHOCGroupColumn adhocGroupColumn = getGroupColumn(columnColumns[i]
					.getColumnName());
			if (adhocGroupColumn != null) {
				totalADHOCColumn.add(adhocGroupColumn);
			} else {
				totalADHOCColumn.add(columnColumns[i]);
			}
		}
		int columnNum = totalADHOCColumn.size();

		for (int i = 0; i < columnNum; i++) {
			ColumnRow cellCr = getColumnCellsCR(i);
			
			ADHOCGroupAndResultColumn column = (ADHOCGroupAndResultColumn) totalADHOCColumn
					.get(i);
			cellElement = column.getCellElement(cellCr);
			cellElement.setStyle(this.crossedADHOCStyle.getColumnHeaderStyle());

			//列头横向扩展
			CellExpandAttr cea = new CellExpandAttr();
			// Direction 1 makes the header expand across columns; row headers use 0 and summary
			// cells use 2.
			cea.setDirection((byte) 1);
			cellElement.setCellExpandAttr(cea);
			// An outer header spans all the inner headers plus their total columns. Example: 2
			// column fields, 3 summaries and no calculated columns give span 6 for i=0 and 3 for
			// i=1. The inner header's total names then fill the columns 3 to 5 after its start.
			int columnSpan = (columnNum - i) * getSummaryColumns().length + this.getAddColumnsWithOutSum();
			cellElement.setColumnSpan(columnSpan);
			
			DSColumn dsColumn = new DSColumn();
			dsColumn.setColumnName(((SimpleADHOCColumn) column).getColumnName());
			dsColumn.setDSName(getViewName());
			// Only the outermost column header (i == 0) receives the report condition.
			if (i == 0) {
				dsColumn.setCondition(getCondition());
			}

			dsColumn.setGrouper(column.getGrouper());

			cellElement.setValue(dsColumn);
			
			setCellAttribute(cellElement);
			list.add(cellElement);
			
			// 1 when an extra summary-name row exists, 0 otherwise. It is added so that the
			// total-name cells reach down to the summary row.
			int rowSpan = (length != 0 && getSummaryColumns().length + this.getAddColumnsWithOutSum() <= 1) ? 0 : 1;

			// The total-name cells start right after this header's span. Only the outermost field
			// (i == 0) also gets titles for the calculated columns.
			list.addAll(generateColumnSummaryNameCells(cellCr.getColumn()
					+ columnSpan, cellCr.getRow(), columnNum - i + rowSpan,
					true, i == 0));
		}

		return list;
	}
	
	/**
	 * Adds up getAddColumns() for the calculated columns attached to each summary's "col" cell
	 * name, giving the extra width each column group gets. The result is 0 when no summary has
	 * calculated columns.
	 */
	private int getAddColumnsWithOutSum(){
		int addColumnsWithOutSum = 0;
		for(int i = 0; i < getSummaryColumns().length && i <= getSummaryColumns().length - 1; i++){
			ADHOCAddColumn addColumn = getADHOCAddColumn(getColCellNameIndex(i));
			if(addColumn != null){
				addColumnsWithOutSum = addColumnsWithOutSum + addColumn.getAddColumns();	
			}
		}
		return addColumnsWithOutSum;
	}

	/**
	 * Mirrors generateColumnCells vertically. Example with 2 row fields: field 0 sits at column 0
	 * with row span 2 and its "Summary" cell two rows lower with column span 2. Field 1 sits at
	 * column 1 with row span 1, and its "Summary" cell is one row lower.
	 */
	private List generateRowCells() {

		List list = new ArrayList();
		
		int addWidth = 0;

		List totalADHOCColumn = new ArrayList();
		for (int i = 0, size = rowColumns.length; i < size; i++) {
			ADHOCGroupColumn adhocGroupColumn = getGroupColumn(rowColumns[i]
					.getColumnName());
			if (adhocGroupColumn != null) {
				totalADHOCColumn.add(adhocGroupColumn);
			} else {
				totalADHOCColumn.add(rowColumns[i]);
			}
		}
		int rowNum = totalADHOCColumn.size();
		
		ADHOCCellElement cellElement;
		for (int i = 0; i < rowNum; i++) {

			ColumnRow cellCr = getRowCellsCR(i);
			
			ADHOCGroupAndResultColumn column = (ADHOCGroupAndResultColumn) totalADHOCColumn
					.get(i);
			ColumnRow newCr = ColumnRow.valueOf(cellCr.getColumn() + addWidth, cellCr.getRow());
			
			cellElement = column.getCellElement(newCr);
			cellElement.setStyle(this.crossedADHOCStyle.getRowHeaderStyle());
			
			//行头纵向扩展
			CellExpandAttr cea = new CellExpandAttr();
			cea.setDirection((byte) 0);
			cellElement.setCellExpandAttr(cea);

			cellElement.setRowSpan(rowNum - i);

			DSColumn dsColumn = new DSColumn();
			dsColumn.setColumnName(column.getColumnName());
			dsColumn.setDSName(getViewName());
			if (i == 0) {
				dsColumn.setCondition(getCondition());
			}
			dsColumn.setGrouper(column.getGrouper());

			cellElement.setValue(dsColumn);
			
			setCellAttribute(cellElement);
			list.add(cellElement);
			
			cellElement = new ADHOCDefaultCellElement(newCr.getColumn(), newCr
					.getRow()
					+ rowNum - i, this.getSumCellNameString(column.getColumnName()));
			cellElement
					.setStyle(this.crossedADHOCStyle.getRowHeaderStyle());
			// The label is localized through BrowserInter for EmbResourceService.lastLocale.
			Object value = BrowserInter.getLocText("Summary", EmbResourceService.lastLocale);

			cellElement.setValue(value);
			cellElement.setColumnSpan(rowNum - i);
			
			setCellAttribute(cellElement);
			list.add(cellElement);
		}

		return list;
	}

	/**
	 * Places, depth first, the calculated columns attached to columnName just right of tempCR,
	 * each one followed by its own nested columns. It returns the total number placed. Example: if
	 * A has X and Y, and X has Z, then X goes to +1, Z to +2 and Y to +3, and the result is 3.
	 */
	private int generateAddCell(String columnName, ColumnRow tempCR) {
		
		ADHOCAddColumn column = getADHOCAddColumn(columnName);
		int addColumns = 0;
		if(column != null){
			int tempAddColumns = 0;
			Iterator itr = column.iterator();
			while(itr.hasNext()){
				addColumns++;
				ADHOCAddColumn ado = (ADHOCAddColumn)itr.next();
				tempCR = ColumnRow.valueOf(tempCR.getColumn() + tempAddColumns + 1, tempCR.getRow());
				ADHOCCalCellElement cellElement = new ADHOCCalCellElement(tempCR.getColumn(), tempCR.getRow(), ado.getColumnName());
				// Records this column under the calculated column's name; parseValue later
				// resolves formulas through addedCellMap.
				this.addCell(ado.getColumnName(), tempCR.getColumn());
				cellElement.setValue(ado);
				cellElement.setStyle(this.crossedADHOCStyle.getReportCotentStyle());
				// Percent format takes precedence over decimal format when both flags are set.
				if(ado.isPercentFormat()) {
					cellElement.setStyle(cellElement.getStyle().deriveFormat(percentFormat));
				} else if (ado.isDecimalFormat()) {
					cellElement.setStyle(cellElement.getStyle().deriveFormat(decimalFormat));
				}
				setCellAttribute(cellElement);
				this.addAddCell(cellElement);
				tempAddColumns = generateAddCell(ado.getColumnName(), tempCR);
				addColumns = addColumns + tempAddColumns;
			}
		}
		return addColumns;
	}

	/**
	 * Uses the same depth-first layout as generateAddCell, but creates header cells named
	 * "__CalCellTitle__" plus the column name with the given row span. The returned count lets the
	 * caller shift the next summary-name cell right.
	 */
	private int generateAddCellTitle(String columnName, ColumnRow tempCR, int rowSpan) {
		
		ADHOCAddColumn column = getADHOCAddColumn(columnName);
		int addColumns = 0;
		if(column != null){
			int tempAddColumns = 0;
			Iterator itr = column.iterator();
			while(itr.hasNext()){
				addColumns++;
				ADHOCAddColumn ado = (ADHOCAddColumn)itr.next();
				tempCR = ColumnRow.valueOf(tempCR.getColumn() + tempAddColumns + 1, tempCR.getRow());
				ADHOCDefaultCellElement titleCellElement = new ADHOCDefaultCellElement(tempCR.getColumn(), tempCR.getRow(), "__CalCellTitle__" + ado.getColumnName());
				Object value = ado.getColumnName();
		
				titleCellElement.setValue(value);
				titleCellElement.setStyle(this.crossedADHOCStyle.getColumnHeaderStyle());
				titleCellElement.setRowSpan(rowSpan);
				setCellAttribute(titleCellElement);
				this.addAddedTitle(titleCellElement);
				tempAddColumns = generateAddCellTitle(ado.getColumnName(), tempCR, rowSpan);
				addColumns = addColumns + tempAddColumns;
			}
		}
		return addColumns;
	}
	
	/**
	 * Uses the same depth-first layout for the total row. A column that needs parsing keeps its
	 * ADHOCAddColumn for parseValue; any other column gets fun applied to the cell directly above,
	 * for example sum of the cell one row up.
	 */
	private int generateAddCellBottom(String columnName, ColumnRow tempCR, String fun) {
		
		ADHOCAddColumn column = getADHOCAddColumn(columnName);
		int addColumns = 0;
		if(column != null){
			int tempAddColumns = 0;
			Iterator itr = column.iterator();
			while(itr.hasNext()){
				addColumns++;
				ADHOCAddColumn ado = (ADHOCAddColumn)itr.next();
				tempCR = ColumnRow.valueOf(tempCR.getColumn() + tempAddColumns + 1, tempCR.getRow());
				ADHOCDefaultCellElement cellElement = new ADHOCDefaultCellElement(tempCR.getColumn(), tempCR.getRow(), "__CalCellSummary__" + ado.getColumnName());
				if(ado.isNeedParse()){
					cellElement.setValue(ado);
				} else {
					cellElement.setValue(new Formula(fun + "(" + ColumnRow.valueOf(tempCR.getColumn(), tempCR.getRow() - 1).toString() + ")" ));
				}
				cellElement.setStyle(this.crossedADHOCStyle.getReportCotentStyle());
				if(ado.isPercentFormat()) {
					cellElement.setStyle(cellElement.getStyle().deriveFormat(percentFormat));
				} else if (ado.isDecimalFormat()) {
					cellElement.setStyle(cellElement.getStyle().deriveFormat(decimalFormat));
				}
				setCellAttribute(cellElement);
				this.addAddedBottom(cellElement);
				tempAddColumns = generateAddCellBottom(ado.getColumnName(), tempCR, fun);
				addColumns = addColumns + tempAddColumns;
			}
		}
		return addColumns;
	}


	/**
	 * Builds one non-expanding data cell per summary at summaryCellPosition(i). Each is shifted
	 * right by addWidth, the number of calculated columns already placed after earlier summaries.
	 * Its SummaryGrouper applies the summary column's function.
	 */
	private List generateSummaryCell() {

		List list = new ArrayList();

		ADHOCCellElement cellElement;
		ColumnRow cellCr;
		ColumnRow newPointCr;
		int addWidth = 0;
		for (int i = 0, size = getSummaryColumns().length; i < size; i++) {
			cellCr = ColumnRow.valueOf(summaryCellPosition(i)[0] + addWidth,
					summaryCellPosition(i)[1]);
			String layerName = getSummaryColumnName(i);
			String cellInnerName = this.getColCellNameIndex(i);

			cellElement = new ADHOCCalCellElement(cellCr.getColumn(), cellCr.getRow(), layerName, cellInnerName);
			// The key new Long(i) maps to this cell's reference; generateOtherSummaryCells builds
			// every total formula for summary i from getCellCal(new Long(i)).
			this.addCell(new Long(i), cellCr.toString());
			this.addCell(cellInnerName, cellCr.getColumn());
			//汇总格不扩展
			CellExpandAttr cea = new CellExpandAttr();
			cea.setDirection((byte) 2);
			cellElement.setCellExpandAttr(cea);

			DSColumn dsColumn = new DSColumn();
			dsColumn.setColumnName(getSummaryColumns()[i].getColumnName());
			dsColumn.setDSName(getViewName());
			
			SummaryGrouper grouper = new SummaryGrouper();
			grouper.setFunction(getSummaryColumns()[i].getFunction());
			dsColumn.setGrouper(grouper);
			cellElement.setValue(dsColumn);
			if (getSummaryColumns()[i].getFunction() instanceof AverageFunction) {
				cellElement.setStyle(this.crossedADHOCStyle.getReportCotentStyle().deriveFormat(decimalFormat));
			} else {
				cellElement.setStyle(this.crossedADHOCStyle.getReportCotentStyle());
			}
			setCellAttribute(cellElement);
			list.add(cellElement);
			
			newPointCr = ColumnRow.valueOf(cellCr.getColumn(), cellCr.getRow());
			addWidth += generateAddCell(cellInnerName, newPointCr);
		}

		return list;
	}

	/**
	 * Fills the total cells. For each summary it walks the column groups and, down each group, the
	 * summary row plus one total row per row field. Every cell's value is the summary function,
	 * with count turned into sum, applied to the base summary cell. Calculated columns placed in
	 * earlier groups shift later groups right.
	 */
	private List generateOtherSummaryCells() {

		List list = new ArrayList();

		ADHOCCellElement cellElement;
		ColumnRow cellCr;
		int summaryNum = getSummaryColumns().length;
		int colLen = getColLength(), rowLen = getRowLength();
		int rowSpan = (colLen != 0 && getSummaryColumns().length + this.getAddColumnsWithOutSum() <= 1) ? 0 : 1;
		// Example: titleAppend() 2, one column field, one row field and 2 summaries give a summary
		// row of 4 and endRow 3. The loop below then covers rows 4 and 5, and row 5 is a total
		// row.
		int endRow = colLen + rowLen + rowSpan;
		//第一条汇总行多出一行左边为汇总行名称的行
		if (rowSpan > 0) {
			int column = summaryCellPosition(0)[0];
			int row = summaryCellPosition(0)[1] - 1;
			list.addAll(generateColumnSummaryNameCells(column, row, 1, false, true));
		}
		// Example: 1 row field, 1 column field and 2 summaries give endColumn = 2*2+1 = 5. Summary
		// 0 visits columns 1 and 3, and summary 1 visits columns 2 and 4. Column 3 is at least
		// 5-2, so it belongs to the last group, the grand total.
		int endColumn = totalWidth() - getAddedColumns();
		int groupCount = endColumn/summaryNum;//基本列数除以汇总项个数后分组
		int[] changeValues = new int[groupCount];//每组基础上多出来的计算列列数
		Arrays.fill(changeValues, 0);
		int addColumnsWithOutSum = this.getAddColumnsWithOutSum();
		for (int i = 0; i < summaryNum; i++) {
			int column = summaryCellPosition(i)[0], SumNumPerPage = 0;//当前所在的分组序号
			while(column < endColumn){
				int tempAddColumns = 0;
    			for (int row = summaryCellPosition(i)[1], size = endRow + 1 + titleAppend(); row < size; row++) {
    				if (column == summaryCellPosition(i)[0] && row == summaryCellPosition(i)[1]) {
    					continue;// 该格已由generateSummaryCell生成
    				}
                    int changeValue = 0;
					int copyChange0 = changeValues[0];
					// For later groups, slot 0 is temporarily replaced with the per-group
					// calculated width, so the shift counts the first group's calculated columns.
					// The saved value is restored right after the sum.
					if(SumNumPerPage > 0){
						changeValues[0] = addColumnsWithOutSum;
					}
    				for(int si = 0; si < SumNumPerPage + 1 && si < changeValues.length; si++){
    					changeValue += changeValues[si];
    				}
					changeValues[0] = copyChange0;
    				cellCr = ColumnRow.valueOf(column + changeValue, row);
    				String layerName = (column == summaryCellPosition(i)[0]) ? getSummaryColumnName(i) : getColumnSummaryName(i);
					String cellInnerName = (column == summaryCellPosition(i)[0] ? getColCellNameIndex(i) : getSumCellNameIndex(i));
    				// The last rowLen rows are the per-row-field total rows. Only the first and
    				// last column groups get calculated bottom cells there.
    				if(row >= size - rowLen){//行头部分
    					cellElement = new ADHOCDefaultCellElement(cellCr.getColumn(), cellCr.getRow(), this.getSumCellNameString(layerName));
    					if(column <= summaryCellPosition(summaryNum - 1)[0] || column >= endColumn - getSummaryColumns().length){
							tempAddColumns = generateAddCellBottom(cellInnerName, cellCr, getSummaryFunctionName(getSummaryColumns()[i].getFunction().getFormula()));
	    				}
    				} else {//左边汇总区域
						// On the summary row, groups before the last hold plain total cells. The
						// last group holds registered cells that can carry calculated columns.
						if(column < endColumn - getSummaryColumns().length){
    						cellElement = new ADHOCDefaultCellElement(cellCr.getColumn(), cellCr.getRow(), this.getSumCellNameString(layerName));
    						tempAddColumns = 0;
    					} else {
	    					cellElement = new ADHOCCalCellElement(cellCr.getColumn(), cellCr.getRow(), layerName, cellInnerName);
	    					this.addCell(cellInnerName, cellCr.getColumn());
							tempAddColumns = generateAddCell(cellInnerName, cellCr);
						}
					}
					cellElement.setValue(new Formula(
							getSummaryFunctionName(getSummaryColumns()[i].getFunction().getFormula())
									+ "(" + getCellCal(new Long(i)) + ")"));
					if (getSummaryColumns()[i].getFunction() instanceof AverageFunction) {
						cellElement.setStyle(this.crossedADHOCStyle.getReportCotentStyle().deriveFormat(decimalFormat));
					} else {
						cellElement.setStyle(this.crossedADHOCStyle.getReportCotentStyle());
					}
    				setCellAttribute(cellElement);
    				list.add(cellElement);
    			}
                // The count returned for this group's last row is added to its slot, so the groups
                // that follow shift right by that many columns.
                changeValues[SumNumPerPage] += tempAddColumns;//后面的分组要让出本组多出来的计算列
    			column = column+ summaryNum;
    			SumNumPerPage++;
			}
		}

		return list;
	}
	
	/**
	 * A total over COUNT results must add the partial counts, so "count" in any letter case
	 * becomes "sum". Any other name is passed through unchanged.
	 */
	private String getSummaryFunctionName(String formulaName){
		if("count".equalsIgnoreCase(formulaName)){
			return "sum";
		}
		return formulaName;
	}

	/**
	 * Places one name cell per summary from column onward. diagramA chooses total headers, with
	 * names like "Summary(name:fn)" and inner names ending in "sum", over plain "name:fn" labels
	 * with inner names ending in "col". Only when isFirstColCell are calculated-column titles
	 * inserted, which also pushes the next name cell right.
	 */
	private List generateColumnSummaryNameCells(int column, int row, int rowSpan, boolean diagramA, boolean isFirstColCell) {
		List list = new ArrayList();

		ADHOCDefaultCellElement cellElement;

		int columnsNum = getSummaryColumns().length;
		int changeColumn = 0;
		for (int i = 0; i < columnsNum; i++) {
			ColumnRow cellCr = ColumnRow.valueOf(column + i + changeColumn, row);
			String layerName = (diagramA) ? getColumnSummaryName(i) : getSummaryColumnName(i);
			String cellInnerName = (diagramA) ? getSumCellNameIndex(i) : getColCellNameIndex(i);
			
			cellElement = new ADHOCDefaultCellElement(cellCr
					.getColumn(), cellCr.getRow(), new StringBuffer().append(layerName).append(SEPARATE).append("sumtitle").toString());
			cellElement.setStyle(this.crossedADHOCStyle.getRowHeaderStyle());
			Object value = layerName;

			cellElement.setValue(value);
			cellElement.setRowSpan(rowSpan);
			setCellAttribute(cellElement);
			list.add(cellElement);
			if(isFirstColCell){
				changeColumn = changeColumn + generateAddCellTitle(cellInnerName, cellCr, rowSpan);
			}
		}
		return list;
	}

	/**
	 * The label is the localized "Summary" text, followed by the column name and the function name
	 * in parentheses.
	 */
	private String getColumnSummaryName(int index) {
		ADHOCSummaryColumn column = getSummaryColumns()[index];
		StringBuffer sb = new StringBuffer();
		sb.append(
				BrowserInter.getLocText("Summary",
				EmbResourceService.lastLocale)).append('(')
				.append(column.getColumnName()).append(':').append(
						column.getFunctionName()).append(')');
		return sb.toString();
	}
	
	/**
	 * Returns a new StringBuffer on each call, so appending a suffix never affects other names.
	 */
	private StringBuffer getCellNameIndexBaseName(int index){
		ADHOCSummaryColumn column = getSummaryColumns()[index];
		return new StringBuffer().append(column.getColumnName()).append(SEPARATE);
	}
	
	private String getSumCellNameIndex(int index){
		return this.getCellNameIndexBaseName(index).append("sum").toString();
	}
	
	private String getSumCellNameString(String cellName){
		return new StringBuffer().append(cellName).append(SEPARATE).append("sum").toString();
	}
	
	private String getColCellNameIndex(int index){
		return this.getCellNameIndexBaseName(index).append("col").toString();
	}

	private String getSummaryColumnName(int index) {
		ADHOCSummaryColumn column = getSummaryColumns()[index];
		StringBuffer sb = new StringBuffer();
		sb.append(column.getColumnName()).append(':').append(column.getFunctionName());
		return sb.toString();
	}

	/**
	 * Column rowLength+index, on the row after the column headers, plus one when an extra
	 * summary-name row exists. Example: 1 row field, 1 column field, 2 summaries and titleAppend()
	 * 2 give column 1+index and row 4.
	 */
	private int[] summaryCellPosition(int index) {
		int columnIndex = getRowLength() + index;
		int colLength = getColLength();
		int rowIndex = colLength + titleAppend();
		//行头里面的汇总选项存在两列以上时，多添加一行，用于放汇总行的名字
		if(colLength == 0 || getSummaryColumns().length + this.getAddColumnsWithOutSum() > 1){
			rowIndex = rowIndex + 1;
		}
		ColumnRow tempCr = ColumnRow.valueOf(columnIndex, rowIndex);
		return new int[] { tempCr.getColumn(), tempCr.getRow() };
	}

	private int getRowLength() {
		return rowColumns.length;
	}

	private int getColLength() {
		return columnColumns.length;
	}

	/**
	 * Counts the row fields for which getGroupColumn finds a group column.
	 */
	private int getRowColumnGroupLength() {
		int num = 0;
		for (int i = 0; i < rowColumns.length; i++) {
			if (getGroupColumn(rowColumns[i].getColumnName()) != null) {
				num = num + 1;
			}
		}
		return num;
	}

	/**
	 * Counts the column fields for which getGroupColumn finds a group column.
	 */
	private int getColColumnGroupLength() {
		int num = 0;
		for (int i = 0; i < columnColumns.length; i++) {
			if (getGroupColumn(columnColumns[i].getColumnName()) != null) {
				num = num + 1;
			}
		}
		return num;
	}
	
	public JSONObject createJSON() throws Exception {

		// The field arrays are written only when non-empty, while the cross-tab style is always
		// written.
		JSONObject jo = super.createJSON();
		if (!ArrayUtils.isEmpty(columnColumns)){
			JSONArray cc = new JSONArray();
			for (int i = 0; i < columnColumns.length; i++) {
				cc.put(columnColumns[i].createJSON());
			}
			jo.put("columns", cc);
		}

		if (!ArrayUtils.isEmpty(rowColumns)){
			JSONArray rc = new JSONArray();
			for (int i = 0; i < rowColumns.length; i++) {
				rc.put(rowColumns[i].createJSON());
			}
			jo.put("rows", rc);
		}

		jo.put("crossedstyle", crossedADHOCStyle.createJSON());
		return jo;
	}

	public void parseJSON(JSONObject jo) throws Exception {

		// A missing "columns" or "rows" key leaves the current array unchanged. The style is
		// parsed into the existing style object.
		super.parseJSON(jo);
		ADHOCColumn[] cc;
		ADHOCColumn[] rc;

		if (jo.has("columns")) {
			JSONArray ja = jo.getJSONArray("columns");
			cc = new ADHOCColumn[ja.length()];
			for (int i = 0; i < cc.length; i++) {
				ADHOCColumn column = new ADHOCColumn();
				column.parseJSON(ja.getJSONObject(i));
				cc[i] = column;
			}
			setColumnColumns(cc);
		}

		if (jo.has("rows")) {
			JSONArray ja = jo.getJSONArray("rows");

			rc = new ADHOCColumn[ja.length()];
			for (int i = 0; i < rc.length; i++) {
				ADHOCColumn column = new ADHOCColumn();
				column.parseJSON(ja.getJSONObject(i));
				rc[i] = column;
			}
			setRowColumns(rc);
		}

		
		if (jo.has("crossedstyle")) {
			crossedADHOCStyle.parseJSON((JSONObject)jo.get("crossedstyle"));
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		CrossedADHOCReport cloned = (CrossedADHOCReport)super.clone();
		// Non-empty field arrays are copied element by element, so editing the clone's columns
		// leaves this report's columns unchanged. Empty or null arrays are left as super.clone()
		// set them.
		if (!ArrayUtils.isEmpty(columnColumns)){
			cloned.columnColumns = new ADHOCColumn[columnColumns.length];
			for (int i = 0; i < columnColumns.length; i++) {
				cloned.columnColumns[i] = (ADHOCColumn)columnColumns[i].clone();
			}
		}

		if (!ArrayUtils.isEmpty(rowColumns)) {
			cloned.rowColumns = new ADHOCColumn[rowColumns.length];
			for (int i = 0; i < rowColumns.length; i++) {
				cloned.rowColumns[i] = (ADHOCColumn)rowColumns[i].clone();
			}
		}

		
		return cloned;
	}
	
    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
    	if(reader.isChildNode()){
            String name = reader.getTagName();
            if("CCArray".equals(name)){
                // The array is sized from the "len" attribute, 0 if absent, and "AC" children fill
                // it in document order through the counter. len must be at least the number of AC
                // children.
                columnColumns = new ADHOCColumn[reader.getAttrAsInt("len", 0)];
                reader.readXMLObject(new XMLReadable() {
                	private int size = 0;
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()) {
                            if("AC".equals(reader.getTagName())) {
                                ADHOCColumn column = new ADHOCColumn();
                                
                                reader.readXMLObject(column);
                                columnColumns[size] = column;
                                size++;
                            }
                        }
                    }

                });
            } else if("RCArray".equals(name)){
                rowColumns = new ADHOCColumn[reader.getAttrAsInt("len", 0)];
                reader.readXMLObject(new XMLReadable() {
                	private int size = 0;
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()) {
                            if("AC".equals(reader.getTagName())) {
                                ADHOCColumn column = new ADHOCColumn();
                                
                                reader.readXMLObject(column);
                                rowColumns[size] = column;
                                size++;
                            }
                        }
                    }

                });
            } else if("style".equals(name)) {
            	try {
            		JSONObject jo = new JSONObject(reader.getElementValue());
					crossedADHOCStyle.parseJSON(jo);
				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
            }
        }
    }

    /**
     * The counterpart of readXML: writing "len" lets the reader size each array before reading its
     * "AC" children. Empty arrays produce no element at all.
     */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	if(!ArrayUtils.isEmpty(columnColumns)){
    		writer.startTAG("CCArray").attr("len", columnColumns.length);
			for (int i = 0; i < columnColumns.length; i++) {
				writer.startTAG("AC");
				columnColumns[i].writeXML(writer);
				writer.end();
			}
			writer.end();
    	}
    	if(!ArrayUtils.isEmpty(rowColumns)){
    		writer.startTAG("RCArray").attr("len", rowColumns.length);
			for (int i = 0; i < rowColumns.length; i++) {
				writer.startTAG("AC");
				rowColumns[i].writeXML(writer);
				writer.end();
			}
			writer.end();
    	}
    	// A failure while serializing the style is logged, and the rest of the written XML is
    	// kept.
    	try {
			writer.startTAG("style").textNode(new StringBuffer().append("").append(crossedADHOCStyle.createJSON().toString()).toString()).end();
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		} 
    	
    }
	
	/**
	 * Looks up the user settings for this cell by its cell index and applies style, highlight,
	 * sort and filter, in that order. If any step throws, the error is logged and the remaining
	 * steps are skipped. Cells with no entry keep the style they were given.
	 */
	private void setCellAttribute(ADHOCCellElement cellElement) {
        if (cellSettingMap == null || cellElement == null) {
            return;
        }
        String cellName = cellElement.getCellIndex();
        Object obj = cellSettingMap.get(cellName);
		if (obj instanceof JSONObject) {
			try{
				ADHOCUtils.setStyleFromJSON((JSONObject) obj, cellElement);
				ADHOCUtils.setHighlightGroupFromJSON((JSONObject) obj, cellElement);
				ADHOCUtils.setSortAttrFromJSON((JSONObject) obj, cellElement);
				ADHOCUtils.setFilterAttrFromJSON((JSONObject) obj, cellElement);
			}catch(Exception e){
			    FRContext.getLogger().error(e.getMessage(), e);
			}
		}
	}
}
