/*
 * Writes report cells as HTML tags for edit mode by overriding hook methods of CellHtmlWriter.
 * Each tag gets "row" and "col" attributes from the cell's top-left position. A result formula
 * adds an "fm" attribute. A raw value adds an "fmt" format code, a "frs" marker when the cell has
 * a formula relation, and a JSON-encoded "cv" value. The report passed to the constructor is used
 * only to look up those formula relations. Boxes marked useless are not visible, and cells whose
 * GUI attributes turn off preview content get the "cehide" class.
 */
package com.fr.web.core.chwriter;

import com.fr.base.ArrayUtils;
import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.base.core.DateUtils;
import com.fr.base.core.TextFormat;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.form.ui.Widget;
import com.fr.report.CalculatableReport;
import com.fr.report.CellElement;
import com.fr.report.core.executor.FormulaRelation;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.HtmlWriteCellBox;
import com.fr.web.core.WebUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 编辑模式下的单元格Writer
 */
public class EditCellWriter extends CellHtmlWriter {
	private CalculatableReport report;

    public EditCellWriter(Repository repo, int reportIndex, CalculatableReport report) {
		super(repo, reportIndex);
        this.report = report;
	}

	/**
	 * Returns null, so no position is written, for a box that already has an HTML ID but is marked
	 * useless. Otherwise it returns entry 0 of retriveCellElementPositions, which is the cell's
	 * own top-left position.
	 */
	protected ColumnRow getColumnRowOfBox(HtmlWriteCellBox cellBox) {
        // 有htmlID但已无用的Box不输出位置
        if(!ArrayUtils.isEmpty(cellBox.getHtmlID())
                && cellBox.isBoxUSELESS()){
            return null;
        }

        CellElement cell = cellBox.getCell();

		return retriveCellElementPositions(cell)[0];
    }

    protected void columnRowPosition(ColumnRow columnRow) {
    	super.columnRowPosition(columnRow);
        resTag.attr("row", columnRow.getRow() + "")
                .attr("col", columnRow.getColumn() + "");
    }

    protected boolean isVisible(HtmlWriteCellBox cellBox){
        return !cellBox.isBoxUSELESS();
    }

    protected boolean shouldDrawBackground(HtmlWriteCellBox cellBox){
        // Unlike visibility, the background check ignores the box and only needs both the width
        // and the height to be positive.
        return cellHeight > 0 && cellWidth > 0;
    }

    protected boolean shouldDrawContent(Object value, CellElement ce, Calculator c, Tag resTag){
        return true;
    }

	/**
	 * 返回单元格所覆盖的所有格子位置
	 * 
	 * @param c
	 *            cell单元格
	 * @return ColumnRow[]数组
	 */
	@SuppressWarnings("unchecked")
	public static ColumnRow[] retriveCellElementPositions(CellElement c) {
		// A spanned cell is expanded row by row. For example, a cell at column 2, row 5 with
		// column span 2 and row span 2 yields (2,5), (3,5), (2,6), (3,6). An unspanned cell yields
		// a one-element array.
		if (c.getColumnSpan() > 1 || c.getRowSpan() > 1) {
			int row, column;
			row = c.getRow();
			column = c.getColumn();

			int rowSpan = c.getRowSpan();
			int columnSpan = c.getColumnSpan();

			List toReturn = new ArrayList();
			for (int i = row; i < rowSpan + row; i++) {
				for (int j = column; j < columnSpan + column; j++) {
					toReturn.add(ColumnRow.valueOf(j, i));
				}
			}
			// Rows form the outer loop, so entry 0 is always the anchor cell; getColumnRowOfBox
			// relies on this.
			return (ColumnRow[]) toReturn.toArray(new ColumnRow[toReturn.size()]);
		} else {
			return new ColumnRow[]{ColumnRow.valueOf(c.getColumn(), c.getRow())};
		}
	}

    protected void processFormula(CellElement ce, Formula fm) {
        // Formulas that are not result formulas get no "fm" attribute.
        if (fm instanceof ResultFormula) {
            writeFMInfo(ce,(ResultFormula)fm);
        }
    }

    /**
     * 编辑模式的主要是输出格子的位置了
     *
     * @param columnRow 格子位置
     */
    protected void writeLocationID(ColumnRow columnRow) {
        super.writeLocationID(columnRow);
        resTag.attr("row", columnRow.getRow() + "").attr("col", columnRow.getColumn() + "");
    }

    protected void writeFMInfo(CellElement ce, ResultFormula resultFormula) {
        // The first character of the transfer content is dropped before it is written as "fm".
        resTag.attr("fm", resultFormula.getTransferContent().substring(1));
    }

    /**
     * 如果单元格对应的值是Date类型的, 那么尝试猜出来一个date format
     * 作为在Text Editor里面显示的format.
     */
    protected void processUnwrappedRawValue(CellElement ce, Object cellValue) {
        Format format = ce.getStyle().getFormat();

        // A default format is chosen only when the style has none. A Date gets DATEFORMAT1 and a
        // non-empty String gets TextFormat. Empty strings and other value types keep a null format
        // and get no "fmt".
        if ((cellValue instanceof Date) && (format == null)) {
            format = DateUtils.DATEFORMAT1;
        } else if (format == null && cellValue instanceof String && cellValue.toString().length() > 0) {
        	//非空字符串默认使用TextFormat
            format = TextFormat.getInstance();
        }

        // The "fmt" codes are "D" plus the date pattern, the bare decimal pattern, or "T" for the
        // shared TextFormat instance, which is matched by identity. Any other format writes no
        // "fmt".
        if (format instanceof SimpleDateFormat) {
            resTag.attr("fmt", "D" + ((SimpleDateFormat) format).toPattern().trim());
        } else if (format instanceof DecimalFormat) {
            resTag.attr("fmt", ((DecimalFormat) format).toPattern().trim());
        } else if (format == TextFormat.getInstance()) {
            resTag.attr("fmt", "T");
        }

        // The relation is looked up by the cell's own position. "frs" is written only when a
        // relation exists and it has a formula cell.
        FormulaRelation fr = report.getFormulaRelation(
                ColumnRow.valueOf(ce.getColumn(), ce.getRow())
        );

        if (fr != null && fr.getFormulaCell() != null) {
            resTag.attr("frs", "0");
        }

        // If JSON encoding fails, the error is logged and "cv" is left out, while the attributes
        // already written stay on the tag.
        try {
            resTag.attr("cv", CodeUtils.jsonEncode(WebUtils.
                    object2JSONable(cellValue)));
        } catch (JSONException e) {
           FRContext.getLogger().error(e.getMessage(), e);
        }
    }

	protected Widget getWidgetOfCell(CellElement cell) {
		// In edit mode no cell is ever treated as holding a widget.
		return null;
    }

    protected void processOtherAttributes(HtmlWriteCellBox htmlWriteCellBox) {
        // Cells whose GUI attributes turn off preview content are still written but get the
        // "cehide" class.
        if(!cellGUIAttr.isPreviewContent()){
           resTag.cls("cehide");
        }
    }
}
