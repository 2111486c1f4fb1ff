package com.fr.web.log;

import com.fr.base.Parameter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.log.LogRecordDBTableData;

/**
 * 日志记录的数据集, 供/com/fr/web/log/下查看日志的模板使用:
 * record为exe(执行), exp(导出), prt(打印)或err(错误), 按记录时间倒序列出对应表的记录.
 */
public class LogRecordTableData extends LogRecordDBTableData {

	private String record = "exe";

	public LogRecordTableData() {
	}

	public LogRecordTableData(String record) {
		this.record = record;
	}

	public String getRecord() {
		return record;
	}

	protected String getQuery() {
		if ("exp".equals(record)) {
			return "SELECT tname, type, param, ip, username, time, logtime FROM fr_exprecord ORDER BY logtime DESC";
		} else if ("prt".equals(record)) {
			return "SELECT tname, type, param, ip, username, logtime FROM fr_ptrecord ORDER BY logtime DESC";
		} else if ("err".equals(record)) {
			return "SELECT id, tname, type, msg, logtime FROM fr_errrecord ORDER BY logtime DESC";
		}
		return "SELECT tname, type, param, ip, username, time, logtime FROM fr_exerecord ORDER BY logtime DESC";
	}

	protected Parameter[] getDefineParameters() {
		return new Parameter[0];
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "LogRecordAttr".equals(reader.getTagName())) {
			this.record = reader.getAttrAsString("record", "exe");
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("LogRecordAttr").attr("record", this.record).end();
	}
}
