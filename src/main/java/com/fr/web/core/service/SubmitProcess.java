package com.fr.web.core.service;

import com.fr.report.TemplateWorkBook;
import com.fr.report.WriteWorkBook;

/**
 * Excel提交的一个过程: 上传的数据, 对应的模板, 状态和最后处理时间.
 * 状态: 0 处理中, 1 已上传, 2 已校验, 3 已结束(可下载校验结果), 4 已提交.
 */
public class SubmitProcess {

	private static final String[] STATE_NAMES = {"processing", "uploaded", "verified", "finished", "submitted"};

	private long taskId;
	private WriteWorkBook book;
	private TemplateWorkBook template;
	private int processState = 1;
	private long dealTime = System.currentTimeMillis();
	private String filePath = null;

	public SubmitProcess(long taskId, WriteWorkBook book, TemplateWorkBook template) {
		this.taskId = taskId;
		this.book = book;
		this.template = template;
	}

	public long getTaskId() {
		return taskId;
	}

	public WriteWorkBook getBook() {
		return book;
	}

	public void setBook(WriteWorkBook book) {
		this.book = book;
	}

	public TemplateWorkBook getTemplate() {
		return template;
	}

	public void setTemplate(TemplateWorkBook template) {
		this.template = template;
	}

	public int getProcessState() {
		return processState;
	}

	public void setProcessState(int processState) {
		this.processState = processState;
	}

	/**
	 * 状态的名字
	 */
	public String getProcessStateString() {
		if (processState >= 0 && processState < STATE_NAMES.length) {
			return STATE_NAMES[processState];
		}
		return String.valueOf(processState);
	}

	public long getDealTime() {
		return dealTime;
	}

	public void setDealTime(long dealTime) {
		this.dealTime = dealTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
