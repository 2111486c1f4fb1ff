/*
 * Holds one paged result for a report entry and its parameter map, behind a soft reference that
 * the garbage collector may clear under memory pressure. getResultWorkBook returns the held result
 * while it is still there, and otherwise runs the template again and stores the new result. Each
 * cache takes an id from ReportCacheIdGenerator and keeps its creation and access times.
 */
package com.fr.web.cache;

import com.fr.log.DeclareRecordType;
import com.fr.log.FRLogger;
import com.fr.report.LogUtils;
import com.fr.report.PageWorkBook;
import com.fr.report.ResultWorkBook;
import com.fr.report.TemplateWorkBook;
import com.fr.web.core.MatchMapContainer;

import java.lang.ref.SoftReference;
import java.util.Map;

public class ReportCache extends MatchMapContainer {

	private String id;
    /**
     * Stays -1 until the first execution stores a result.
     */
    private long createTime = -1;
	private ReportEntry reportEntry;
	//缓存在Softreference中
	private SoftReference reference;	
	//是否过期验证时间标志
	private long lastAccessTime;	
	public ReportCache(ReportEntry reportEntry, Map paraMap) {		
		super(paraMap);
		this.reportEntry = reportEntry;
		// Later updated only when a new result is computed, not on a cache hit.
		this.lastAccessTime = System.currentTimeMillis();	
		id = ReportCacheIdGenerator.getId();
	}	
	
    public long createTime(){
        return createTime;
    }
	/**
	 * 得到分页数的ResultWorkBook，也可能是没有分页。
	 * 
	 * @param tpl
	 *            模板
	 * @param pageIndex
	 *            页号
	 * @return PageWorkBook
	 */
	public synchronized ResultWorkBook getResultWorkBook( TemplateWorkBook tpl,	int pageIndex) {
		ResultWorkBook rwb = null;
		//Softreference 不为空
	    if(reference != null){ 
			rwb = (ResultWorkBook) reference.get();			
			// A cleared reference yields null and falls through to running the template again; a
			// hit is logged as an access without execution.
			if(rwb != null){
				LogUtils.recordAccessNoExecuteInfo(reportEntry.getBookPath(), DeclareRecordType.EXECUTE_TYPE_PAGE, FRLogger.createParamString(paraMap)); 	
				return rwb;
		    }		
	    }
	    PageWorkBook pageWorkBook = LogUtils.executeAndLogRecord( tpl, this.reportEntry.getBookPath(), this.paraMap, pageIndex);
	    reference = new SoftReference( pageWorkBook );
	    this.lastAccessTime = System.currentTimeMillis();
        // The creation time always equals the time of the latest execution.
        this.createTime = this.lastAccessTime;
	    return pageWorkBook;
	}
	
	
	public long lastAccessTime(){
		return this.lastAccessTime;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return id;
	}
}
