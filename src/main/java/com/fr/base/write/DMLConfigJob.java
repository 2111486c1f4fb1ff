/*
 * A submit job that commits its DBManipulation with feedback and keeps that feedback for
 * getFeedback. readXML always replaces the manipulation with a new one filled from the reader, and
 * writeXML writes nothing when none is set.
 */
package com.fr.base.write;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DBFeedback;
import com.fr.data.SubmitJob;
import com.fr.script.Calculator;

/**
 * 显示入库部分的一个任务Job
 * 此Job的属性:
 * 			1. 入库的dsName
 * 			2. 入库的DMLConfig
 *
 */
public class DMLConfigJob implements SubmitJob{

	private DBManipulation dbMani;
	
	/**
	 * 此所生成的Feedback
	 */
	private DBFeedback DBfeedback;
	
	/**
	 * 生成DMLConfigJob
	 */
	public DMLConfigJob(){		
	}
	
	/**
	 * 获取DBManipulation
	 * @return DBManipulation 
	 */
	public DBManipulation getDBManipulation(){
		return this.dbMani;
	}
	
	/**
	 * 设置DBManipulation
	 */
	public void setDBManipulation(DBManipulation dbMani){
		this.dbMani = dbMani;
	}
	
	/**
	 * 获取DBFeedback
	 * @return DBFeedback 
	 */
	public DBFeedback getFeedback(){
		return this.DBfeedback;
	}
	
	/**
	 * 做Job
	 * @param cal 计算器
	 * @exception Exception
	 */
	public void doJob(Calculator cal) throws Exception {
		// If the commit throws, this assignment does not run and the feedback from an earlier run
		// is kept.
		this.DBfeedback = DBCommitWrapper.commit2dbAndFeedback(cal, this.getDBManipulation());
	}
	
    /**
     * 
     * @param reader  XML读取器
     */
	public void readXML(XMLableReader reader){
		DBManipulation dbMani = new DBManipulation();
		reader.readXMLObject(dbMani);
		this.setDBManipulation(dbMani);	
	}

    /**
     * 
     * @param writer  XML输出器
     */
	public void writeXML(XMLPrintWriter writer){
		if( this.getDBManipulation() == null){
			return ;
		}
		this.getDBManipulation().writeXML(writer);
	
	}
	
	public Object clone() throws CloneNotSupportedException{
		DMLConfigJob cal = (DMLConfigJob)super.clone();
		// Object.clone copies the fields, so the copy shares its manipulation and feedback with
		// the original.
		return cal;
	}
}
