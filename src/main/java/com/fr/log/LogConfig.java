package com.fr.log;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Which records the log keeps: executions (by kind of report view), exports, prints and errors.
 * All are off until set.
 */
public class LogConfig implements XMLable {

	public static final String XML_TAG = "LogConfig";

	private boolean recordExe4page = false;
	private boolean recordExe4view = false;
	private boolean recordExe4write = false;
	private boolean recordExe4form = false;
	private boolean recordExe4edit = false;
	private boolean recordExp = false;
	private boolean recordPrt = false;
	private boolean recordErr = false;

	public LogConfig() {
	}

	public boolean isRecordExe4page() {
		return recordExe4page;
	}

	public void setRecordExe4page(boolean recordExe4page) {
		this.recordExe4page = recordExe4page;
	}

	public boolean isRecordExe4view() {
		return recordExe4view;
	}

	public void setRecordExe4view(boolean recordExe4view) {
		this.recordExe4view = recordExe4view;
	}

	public boolean isRecordExe4write() {
		return recordExe4write;
	}

	public void setRecordExe4write(boolean recordExe4write) {
		this.recordExe4write = recordExe4write;
	}

	public boolean isRecordExe4form() {
		return recordExe4form;
	}

	public void setRecordExe4form(boolean recordExe4form) {
		this.recordExe4form = recordExe4form;
	}

	public boolean isRecordExe4edit() {
		return recordExe4edit;
	}

	public void setRecordExe4edit(boolean recordExe4edit) {
		this.recordExe4edit = recordExe4edit;
	}

	public boolean isRecordExp() {
		return recordExp;
	}

	public void setRecordExp(boolean recordExp) {
		this.recordExp = recordExp;
	}

	public boolean isRecordPrt() {
		return recordPrt;
	}

	public void setRecordPrt(boolean recordPrt) {
		this.recordPrt = recordPrt;
	}

	public boolean isRecordErr() {
		return recordErr;
	}

	public void setRecordErr(boolean recordErr) {
		this.recordErr = recordErr;
	}

	/**
	 * Reads the attributes of &lt;LogConfig exe4page="true" ... err="true"/&gt;.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.recordExe4page = reader.getAttrAsBoolean("exe4page", false);
			this.recordExe4view = reader.getAttrAsBoolean("exe4view", false);
			this.recordExe4write = reader.getAttrAsBoolean("exe4write", false);
			this.recordExe4form = reader.getAttrAsBoolean("exe4form", false);
			this.recordExe4edit = reader.getAttrAsBoolean("exe4edit", false);
			this.recordExp = reader.getAttrAsBoolean("exp", false);
			this.recordPrt = reader.getAttrAsBoolean("prt", false);
			this.recordErr = reader.getAttrAsBoolean("err", false);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG)
				.attr("exe4page", this.recordExe4page)
				.attr("exe4view", this.recordExe4view)
				.attr("exe4write", this.recordExe4write)
				.attr("exe4form", this.recordExe4form)
				.attr("exe4edit", this.recordExe4edit)
				.attr("exp", this.recordExp)
				.attr("prt", this.recordPrt)
				.attr("err", this.recordErr)
				.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
