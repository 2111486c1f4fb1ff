/*
 * Lays out a result report as a page on which each element case appears whole, with no splitting
 * into pages. initClippedPages adds one clipped page per element case, covering all of its rows
 * and columns and placed at the case's bounds. The paper setting for those pages is sized to the
 * largest right and bottom edge reached by any case's grid or float elements, plus margins and
 * header and footer heights.
 */
package com.fr.report;

import com.fr.base.PaperSize;
import com.fr.base.core.FT;
import com.fr.base.unit.FU;
import com.fr.base.unit.MM;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportHelper;
import com.fr.report.poly.Area;

import java.util.Iterator;

/**
 * 每一页都是完整的sheet, 比如说文件夹里的零零散散的文件. 
 *
 */
public class SheetPage extends ReportPage {

	public SheetPage(ResultReport result) {
		super(result, 1, 0, 0);
		initClippedPages();
	}
	
	private void initClippedPages() {
		// One clipped page is added for each element case of the source report.
		Iterator iterator = source_report.iteratorOfElementCase();
		while(iterator.hasNext()) {
			ResultElementCase elementCase = (ResultElementCase) iterator.next();
			UNIT x = UNIT.ZERO;
			UNIT y = UNIT.ZERO;
			
			UnitRectangle rec = ((Area) elementCase).getBounds();
			// Starting from a zero origin, the page offset is just the case's bounds origin.
			FU left = x.add(rec.x);
			FU top = y.add(rec.y);
			
			// The row range runs from 0 to the row count and the column range from 0 to the column
			// count, so each case fits on one clipped page. The paper setting is recalculated for
			// every case.
			addClippedPage( new FormClippedReportPage(
					source_report,
	                elementCase, 
	                1,
	                calculatePaperSettingInOnlyOnePage(),
	                new FT[]{new FT(0, elementCase.getRowCount())}, new FT[]{new FT(0, elementCase.getColumnCount())},
	                left, top,
	                0,0));
		}
	}
	
	
    /**
     * 根据所有内容的宽高计算在一页中显示全部内容所需的纸张设置.
     */
    private PaperSetting calculatePaperSettingInOnlyOnePage() {
    	// This is the report's own PaperSetting object; its paper size is replaced at the end, and
    	// the same object is returned.
    	PaperSetting srcPaperSetting = source_report.getReportSettings().getPaperSetting();
    	PaperSize ps = new PaperSize(MM.ZERO, MM.ZERO);
        int cumulateWidth = 0;
        int cumulateHeight = 0;
        Iterator iterator = source_report.iteratorOfElementCase();
        while (iterator.hasNext()) {   
        	ResultElementCase elementCase = (ResultElementCase) iterator.next();
            //content width and height
            DynamicUnitList columnWidthList = ReportHelper.getColumnWidthList(elementCase);
            DynamicUnitList rowHeightList = ReportHelper.getRowHeightList(elementCase);
            // Grid size is measured in pixels at 96 dpi and is at least 1, even for an empty case.
            int contentWidth = Math.max(columnWidthList.getRangeValueFromZero(elementCase
                    .getColumnCount()).toPixI(96), 1);
            int contentHeight = Math.max(rowHeightList.getRangeValueFromZero(elementCase.getRowCount())
                    .toPixI(96), 1);

            //floatElement width and height
            Iterator it = elementCase.floatIterator();
            while (it.hasNext()) {
                FloatElement fe = (FloatElement) it.next();
                //float元素的起始位置
                int lx = (int) fe.getLeftDistance().toPixF(96);
                int ly = (int) fe.getTopDistance().toPixF(96);
                //float元素的宽度和高度, 各加一个像素
                int wx = (int) fe.getWidth().toPixF(96) + 1;
                int wy = (int) fe.getHeight().toPixF(96) + 1;
                contentWidth = Math.max(contentWidth, lx + wx);
                contentHeight = Math.max(contentHeight, ly + wy);
            }
            //sheet content
            UNIT x = UNIT.ZERO;
			UNIT y = UNIT.ZERO;
			
			UnitRectangle rec = ((Area) elementCase).getBounds();
			x = x.add(rec.x);
			y = y.add(rec.y);
			
            // Adding the case's origin to its content size gives its right and bottom edge, and
            // the largest edge over all cases is kept.
            int tempw = x.toPixI(96);
            int temph = y.toPixI(96);
            tempw += contentWidth;
            temph += contentHeight;
            cumulateWidth = Math.max(cumulateWidth, tempw);
            cumulateHeight = Math.max(cumulateHeight, temph);
        }

		// Paper width is the widest edge plus the left and right margins. Paper height is the
		// lowest edge plus the top and bottom margins and the header and footer heights.
		ps.setWidth(FU.valueOfPix(cumulateWidth, 96).add(srcPaperSetting.getMargin().getLeft()).add(srcPaperSetting.getMargin().getRight()));
		ps.setHeight(FU.valueOfPix(cumulateHeight, 96).add(srcPaperSetting.getMargin().getTop()).add(srcPaperSetting.getMargin().getBottom()).add(source_report.getReportSettings().getHeaderHeight()).add(source_report.getReportSettings().getFooterHeight()));
		
		srcPaperSetting.setPaperSize(ps);
        return srcPaperSetting;
    }
}
