/*
 * Resultlet that reads an already computed workbook from a classpath resource instead of running a
 * template, and keeps a display policy that callers may read or replace.
 */
package com.fr.web;

import com.fr.log.FRLogManager;
import com.fr.report.PageRWorkBook;
import com.fr.report.ResultWorkBook;
import com.fr.web.core.ShowWorkBookPolicy;

import java.io.InputStream;

public class EmbeddedResultResultlet extends Resultlet {
	
	private String tplPath;
	private ShowWorkBookPolicy policy;

	public EmbeddedResultResultlet(String tplPath, ShowWorkBookPolicy policy) {
		this.tplPath = tplPath;
		this.policy = policy;
	}
	
	/*
	 * createReport
	 */
	public ResultWorkBook createReport(ReportletRequest request)
			throws WebletException {
		PageRWorkBook resultBook = new PageRWorkBook();
		try {
			FRLogManager.declareResourceReadStart(tplPath);
			try {
				// A path without a leading slash resolves against the com/fr/web package, which
				// this class shares with EmbeddedTplReportlet.
				InputStream is = EmbeddedTplReportlet.class.getResourceAsStream(tplPath);
				resultBook.readStream(is);
				is.close();
			} catch (Exception e) {
			    throw FRLogManager.createLogPackedException(e);    
			} finally {
				FRLogManager.declareResourceReadEnd();
			}
		} catch (Exception e) {
			throw new WebletException(e.getMessage(), e);
		}
		
		return resultBook;
	}
	
    /**
     * 设置策略
     * @param policy
     */
    public void setPolicy(ShowWorkBookPolicy policy){
        this.policy = policy;
    }
    
    /**
     * 获取策略
     * @return policy
     */
    public ShowWorkBookPolicy getPolicy(){
        return this.policy;
    }
}
