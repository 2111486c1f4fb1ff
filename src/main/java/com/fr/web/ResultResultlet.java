package com.fr.web;

import com.fr.base.FRContext;
import com.fr.report.ResultWorkBook;
import com.fr.report.io.ResultWorkBookIO;

/**
 * ResultResultlet opens a result workbook from a path.
 */
public class ResultResultlet extends Resultlet {
	private String bookPath;
	
	/**
	 * Constructor
	 * 
	 * @param bookPath	Route of workbook template
	 * 
	 */
	public ResultResultlet(String bookPath) {
		this.bookPath = bookPath;
	}	

	/**
	 * create report with request
	 * 
	 * @param request  request 
	 * @return ResultWorkBook
	 * @throws WebletException if the workbook cannot be read
	 * 
	 */
    public ResultWorkBook createReport(ReportletRequest request) throws WebletException {
		try {
			// Reads a finished result workbook; the request is not used, so every call reads the
			// same path.
			return ResultWorkBookIO.readResultWorkBook(FRContext.getCurrentEnv(), this.bookPath);
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			// Only the message is passed on, so the cause is kept in the log above and not in the
			// thrown exception.
			throw new WebletException(e.getMessage());
		}		
	}
}
