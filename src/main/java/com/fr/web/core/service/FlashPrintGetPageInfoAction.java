/*
 * Answers "get_fp_pageinfo" with one text line for the session's print job: the total print page
 * count, then one "pages:width,height" entry per report, then "?" and the two printer offsets
 * separated by ";". Widths and heights are paper sizes converted at resolution 72, swapped for
 * orientation 1; the first entry is preceded by ";" and the rest by "&". For example, a count of 5
 * with reports of 3 and 2 pages could give "5;3:600,800&2:800,600?0.0;0.0". Whether flash printing
 * is licensed is decided once, when the class loads.
 */
package com.fr.web.core.service;

import com.fr.base.PaperSize;
import com.fr.base.core.RegistEditionException;
import com.fr.base.core.RegistLicense;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.license.RegistFunctions;
import com.fr.report.PaperSetting;
import com.fr.report.ReportSettings;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlashPrintGetPageInfoAction extends ActionNoSessionCMD {

	/**
	 * The initial true is always replaced by the static block's license and feature check.
	 */
	private static boolean flashPrintable=true;

	static{
		flashPrintable=RegistFunctions.isLicensed(RegistLicense.getLicense())&&RegistFunctions.FLASH_PRINT.isAvailable();
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		if(!flashPrintable){
			// Unlicensed requests fail here, after the writer was created but before anything is
			// written.
			throw new RegistEditionException(RegistFunctions.FLASH_PRINT, true);
		}

		ReportSessionIDInfor reportSessionIDInfor=(ReportSessionIDInfor)
		SessionDealWith.getSessionIDInfor(WebUtils.getHTTPRequestParameter(req, "sessionID"));

		StringBuffer sb=new StringBuffer();

		sb.append(reportSessionIDInfor.getPrintPageCount());

		float offset[] = (new SetPrinterOffsetService()).getOffsetBySessionIDInfor(reportSessionIDInfor);
		//写入每个报表的页码和纸张大小
		IntList pageSets = reportSessionIDInfor.getPrintPageSetChainPageInfo();

		// Per-report entries are written only when the page info has exactly one entry per shown
		// report; otherwise the line holds just the count and offsets.
		if( (pageSets != null) && (pageSets.size() == (reportSessionIDInfor.getWorkBook2Show()).getReportCount()) ) {

			for(int i = 0; i < pageSets.size(); i++) {
				int tempWidth = 0;
				int tempHeight = 0;

				ReportSettings rettings =reportSessionIDInfor.getReport2Show(i).getReportSettings();
				if(rettings == null) {
					// Missing report settings or paper setting fall back to defaults, so a paper
					// size is always available.
					rettings = ReportSettings.DEFAULTSETTINGS;
				}

				PaperSetting paperSetting=rettings.getPaperSetting();
				if (paperSetting == null) {
					paperSetting = new PaperSetting();
				}

				PaperSize paperSize=paperSetting.getPaperSize();
				//横向时宽高互换
				if (paperSetting.getOrientation() == 1) {
					tempWidth=paperSize.getHeight().toPixI(72);
					tempHeight=paperSize.getWidth().toPixI(72);
				}
				else {
					tempWidth=paperSize.getWidth().toPixI(72);
					tempHeight=paperSize.getHeight().toPixI(72);
				}

				if(i == 0) {
					sb.append(';');
				}
				else {
					sb.append('&');
				}


				sb.append(pageSets.get(i)).append(':').append(tempWidth).append(',').append(tempHeight);
			}
	    }
		// Offsets are appended in every case, after any per-report entries.
		sb.append('?').append(offset[0]).append(';').append(offset[1]);
		writer.write(sb.toString());
		writer.flush();
		writer.close();	}

	@Override
	public String getCMD() {
		return "get_fp_pageinfo";
	}
}
