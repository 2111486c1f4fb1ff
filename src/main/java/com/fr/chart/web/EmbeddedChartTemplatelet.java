/*
 * Builds a chart template by reading the classpath resource whose path is given at construction.
 * The read is wrapped in resource-read start and end declarations to the log manager. A failure
 * while reading is packed by the log manager and rethrown as a plain Exception with the same
 * message.
 */
package com.fr.chart.web;

import com.fr.log.FRLogManager;
import com.fr.startchart.ChartTemplate;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

public class EmbeddedChartTemplatelet extends ChartTemplatelet {
	
	private String tplPath;

	public EmbeddedChartTemplatelet(String tplPath) {
		this.tplPath = tplPath;
	}
	
	public ChartTemplate createChartWorkBook(HttpServletRequest req) throws Exception {
		ChartTemplate workBook = new ChartTemplate();
		
		try {
			FRLogManager.declareResourceReadStart(tplPath);

			try{
			InputStream in = EmbeddedChartTemplatelet.class.getResourceAsStream(tplPath);
				workBook.readStream(in);
				in.close();
			} catch (Exception e) {
				throw FRLogManager.createLogPackedException(e);
			} finally {
				// The end declaration runs whether or not the read succeeded, so every start is
				// paired with an end.
				FRLogManager.declareResourceReadEnd();
			}
		}catch(Exception exp) {
			throw new Exception(exp.getMessage(), exp);
		}
		
		return workBook;
	}

}
