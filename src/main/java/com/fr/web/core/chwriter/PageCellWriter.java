/*
 * Writes cells for paged preview and for printing, switching on isPrint. When printing, content
 * follows the print flag, painting is done as an image, and hyperlinks are skipped. In preview,
 * content needs both the tree-button hook and the preview flag to allow it. Heavy cells get their
 * value placed in a div, table and td wrapper sized to the cell.
 */
package com.fr.web.core.chwriter;

import com.fr.base.ColumnRow;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.form.ui.Widget;
import com.fr.report.CellElement;
import com.fr.report.ResultCellElement;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.HtmlWriteCellBox;

public class PageCellWriter extends TreeCellWriter {
	
	protected boolean isPrint = false;

    public PageCellWriter(Repository repo, int reportIndex, boolean isPrint) {
		super(repo, reportIndex);
		this.isPrint = isPrint;
	}

	protected ColumnRow getColumnRowOfBox(HtmlWriteCellBox cellBox) {
		ResultCellElement rce = cellBox.getCell();

		return ColumnRow.valueOf(rce.getColumn(), rce.getRow());
	}

    protected boolean isVisible(HtmlWriteCellBox cellBox) {
        // A cell is visible only when both its width and height are positive.
        return cellHeight > 0 && cellWidth > 0;
    }

    protected int getHeightOfValueWrapper(HtmlWriteCellBox cellBox) {
        CellElement cce = cellBox.getCell();
        int topborderHeight = BaseCoreUtils.getBorderWidth(cce.getStyle().getBorderTop());
        int bottomborderHeight = BaseCoreUtils.getBorderWidth(cce.getStyle().getBorderBottom());
        // Half of the combined top and bottom border widths, rounded up, is subtracted. Example:
        // height 20 with borders 1 and 2 gives (1+2+1)/2 = 2, so 18.
        return cellHeight - (topborderHeight + bottomborderHeight + 1) / 2;
    }

    /**
     * 需要时用div和table包出一个td作为值的容器。
     */
    protected Tag getValueWrapper(Tag resTag, int rowHeightRev) {
		Tag valueWrapper = resTag;
		
		// Light cells take their value directly in resTag.
		if (isHeavy() == false) {
			return valueWrapper;
		}
		
		Tag div = new Tag("div").cls("fx").css("height", rowHeightRev + "px");
		
		resTag.sub(div);
        // The returned td sits inside tbody, tr, table and a "fx" div attached to resTag, so
        // whatever the caller writes into the td appears inside the cell.
        valueWrapper = new Tag("td").css("height", rowHeightRev + "px").css("width", cellWidth + "px");

		Tag tbody = new Tag("tbody").sub(new Tag("tr").sub(valueWrapper));
				
		div.sub(new Tag("table").css("width", cellWidth + "px").sub(tbody));

		return valueWrapper;
	}

    protected boolean shouldDrawContent(Object value, CellElement ce, Calculator c, Tag resTag){
        // When printing, the tree-button hook is never called. In preview, the hook runs before
        // the preview flag is checked, so its side effects on the tag happen even when preview
        // content is off.
        return (isPrint && cellGUIAttr.isPrintContent()) || (!isPrint && dealWithTreeNodeButton(ce, value, c, resTag) && cellGUIAttr.isPreviewContent());
    }

    protected boolean dealWithTreeNodeButton(CellElement ce,Object value,Calculator c,Tag resTag){
        // By default drawing is allowed; ViewCellWriter overrides this to render tree nodes and
        // widgets itself.
        return true;
    }

    protected boolean painterAsImage() {
        return isPrint;
    }

    protected Widget getWidgetOfCell(CellElement cell) {
		return null;
    }

    /**
      * 打印时不处理超级链接
      */
    protected Tag dealWithHyperlinkGroup(CellElement ce, Tag resTag) throws JSONException {
        if(isPrint){
            return resTag;
        }
        return super.dealWithHyperlinkGroup(ce, resTag);
    }

}
