/*
 * Renders all pages of a page set onto one SWF graphics canvas, stacked top to bottom. The canvas
 * is as wide as the widest page and as tall as all pages together at 72 dpi. Pages are painted at
 * 96 dpi under a 0.75 scale, which brings them back to 72. A static lock lets only one PagePainter
 * run at a time across all exports.
 */
package com.fr.report.io;

import com.fr.base.background.ColorBackground;
import com.fr.base.core.A;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.painter.PagePainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.freehep.graphicsio.swf.SWFGraphics2D;

public class SWFExporter extends AbstractAppExporter {
    
    public void export(OutputStream out, ResultWorkBook rwb) throws Exception {
        ResultWorkBook sortBook = rwb;
        PageSet pageSet = sortBook.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(sortBook));
        PageSet ps = pageSet.getTraversingCase();
        export(out, ps);
        ps.release();
    }
    
    public void export(OutputStream out, PageSet ps) throws Exception {
        // A null stream or page set returns without writing anything.
        if(out == null || ps == null)
    		return;
		
		int width=0;
		float height=0;
		List list = new ArrayList(ps.size());
		// 导出期间置A.B标记, 结束后清除
		A.B.set(Boolean.TRUE);
		// Only pages before the first null one are measured and painted.
		for (int i=0;i<ps.size();i++){
			ReportPage rp=ps.getPage(i);
			if (rp==null)
				break;
			width= Math.max(width, rp.getPaperWidth().toPixI(72));
			height+=rp.getPaperHeight().toPixF(72);
			list.add(rp);
		}
		
		SWFGraphics2D graphic = new SWFGraphics2D(out, new Dimension(width, (int)height));
        graphic.startExport();
        ColorBackground.getInstance(Color.white).paint(graphic, new Rectangle2D.Double(0, 0, width, height));
        // 96 x 0.75 = 72, matching the canvas units.
        double s = 0.75;
        graphic.scale(s, s);
	
		ReportPage rp;
	
		float toppx=0;
		
		int pagesize=list.size();
		
		int transX=0;
		int transY=(int)toppx;
		for (int pages=0;pages<pagesize;pages++){
    		rp=(ReportPage)list.get(pages);
            // The second translate undoes the vertical shift, so each page is drawn at its own
            // offset from the origin. Example: pages 11 inches tall are 1056 units at 96 dpi, so
            // the second page is drawn at 1056, which the scale turns into 792 points.
            graphic.translate(transX, transY);
            synchronized (lock) {
                PagePainter pp = new PagePainter(rp, graphic, 96, true);
	           pp.convert();
            }
            graphic.translate(transX, -transY);
            toppx+=rp.getPaperHeight().toPixF(96);
            transY = (int) toppx;
    	}
		
		A.B.set(null);
        graphic.endExport();
	}
    private static final Object lock = new Object();
}
