/*
 * Re-renders one chart of the workbook's first report for a report session, then writes its
 * related script through writeOutChartRelateJS. The chart is located by a decoded chartID of the
 * form "Cells__<cell>__<name>" or "Float__<name>". The painter is built from a clone of the stored
 * ChartCollection, not from the stored object itself. Sessions that are not report sessions, and
 * elements whose value is not a ChartCollection, end with no output.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.chart.web.ChartWebOPFactory;
import com.fr.report.CellElement;
import com.fr.report.ECReport;
import com.fr.report.FloatElement;
import com.fr.script.Calculator;
import com.fr.startchart.ChartCollection;
import com.fr.startchart.ChartPainter;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 图表相关刷新
 */
public class ChartRefreshRelateDataAction extends ReportRelateChartAction implements ActionCMD {

    public String getCMD() {
        return ChartWebOPFactory.refreshRelateData;
    }

    /**
     * 执行对应的cmd
     * @param req
     * @throws Exception
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
    	
        SessionIDInfor sessionIDInfo = SessionDealWith.getSessionIDInfor(sessionID);
        if(sessionIDInfo == null) {
        	ErrorHandlerHelper.getErrorHandler().error(req, res, 
        			new StringBuffer().append("SessionID: \"").append(sessionID).append("\" time out.").toString());
        	return;
        }
        
        if(!(sessionIDInfo instanceof ReportSessionIDInfor)){
        	return;
        }
        ReportSessionIDInfor rsi = (ReportSessionIDInfor)sessionIDInfo;
        
        ReportRepositoryDeal r = new ReportRepositoryDeal(req, rsi, 96);
        
        // 图表宽高
        int width = (int)Double.parseDouble(WebUtils.getHTTPRequestParameter(req, "chartWidth"));
    	// Both sizes are parsed as double and truncated toward zero, so "300.7" becomes 300.
    	// Non-numeric text throws NumberFormatException.
    	int height = (int)Double.parseDouble(WebUtils.getHTTPRequestParameter(req, "chartHeight"));
    	
    	// 图表名,但是如果是全局的话,就可能不带Cells__, 或Float__, 如果是Cells_XXX_YYY__元素的话,就带上
    	String chartID = CodeUtils.cjkDecode(WebUtils.getHTTPRequestParameter(req, "chartID"));
    	// substring(7) drops exactly the length of "Cells__" or "Float__". "Cells__A1__Chart1"
    	// splits into ["A1", "Chart1"], and "Float__F1" splits into ["F1"]. An ID shorter than
    	// seven characters throws StringIndexOutOfBoundsException.
    	String[] chartNames = chartID.substring(7).split("__");
    	// Only report 0 of the workbook definition is searched, and it is cast to ECReport.
    	ECReport rpt = (ECReport)rsi.getWorkBookDefine().getReport(0);

    	ChartPainter cp = null;
    	
    	Calculator rpCal = createCalculatorFormRepo(req, res, sessionIDInfo, r);
    	// An ID with neither prefix leaves cp null, and that null is what reaches
    	// writeOutChartRelateJS.
    	if(chartID.startsWith("Cells__")){
    		// Cells__ColumnRow__ChartName
    		ColumnRow cc = ColumnRow.valueOf(chartNames[0]);
    		CellElement cellElement = rpt.getCellElement(cc.getColumn(), cc.getRow());
    		Object value = cellElement.getValue();
    		if(!(value instanceof ChartCollection)){
    			return;
    		}
    		cp = ((ChartCollection)((ChartCollection)value).clone()).createChartPainterWithCCAndDealFormual(rpCal, width, height);
    		// The painter ID is rebuilt from the parsed parts, giving for example
    		// "Cells__A1__Chart1". Any text after a third "__" separator is dropped.
    		cp.setID(new StringBuffer().append("Cells__")
    				.append(chartNames[0]).append("__").append(chartNames[1]).toString());
    	}else if(chartID.startsWith("Float__")){
    		// Float__ChartName
    		FloatElement fe = rpt.getFloatElement(chartNames[0]);
    		Object value = fe.getValue();
    		if(!(value instanceof ChartCollection)){
    			return;
    		}
    		cp = ((ChartCollection)((ChartCollection)value).clone()).createChartPainterWithCCAndDealFormual(rpCal, width, height);
    		cp.setID(new StringBuffer().append("Float__").append(chartNames[0]).toString());
    	}
    	
        writeOutChartRelateJS(res, r, cp);
    }
}
