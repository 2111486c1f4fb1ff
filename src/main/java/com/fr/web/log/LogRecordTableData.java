package com.fr.web.log;

import com.fr.base.Parameter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.impl.RowsDataModel;
import com.fr.log.LogRecordDBTableData;
import com.fr.script.Calculator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日志记录的数据集, 供/com/fr/web/log/下查看日志的模板使用:
 * record为exe(执行), exp(导出), prt(打印)或err(错误), 按记录时间倒序列出对应表的记录.
 * 参数START_TIME, END_TIME(yyyy-MM-dd开头)给出时, 只留下记录时间在这两天之间(含两端)的记录.
 */
public class LogRecordTableData extends LogRecordDBTableData {

	private String record = "exe";

	public LogRecordTableData() {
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

	/**
	 * 记录时间(每个查询的最后一列)在START_TIME当天与END_TIME当天之间的行.
	 */
	public DataModel createDataModel(Calculator cal) {
		DataModel model = super.createDataModel(cal);
		Date start = day(cal, "START_TIME", 0);
		Date end = day(cal, "END_TIME", 1);
		if (start == null && end == null) {
			return model;
		}
		try {
			List kept = new ArrayList();
			int col = model.getColumnCount() - 1;
			for (int i = 0; model.hasRow(i); i++) {
				Date time = (Date) model.getValueAt(i, col);
				if (time != null && (start == null || !time.before(start)) && (end == null || time.before(end))) {
					kept.add(new Integer(i));
				}
			}
			int[] rows = new int[kept.size()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = ((Integer) kept.get(i)).intValue();
			}
			return new RowsDataModel(model, rows);
		} catch (TableDataException e) {
			throw new RuntimeException(e);
		}
	}

	/** 参数name的日期(前10个字符)加上days天, 参数为空时为null. */
	private static Date day(Calculator cal, String name, int days) {
		Object value = cal.resolveVariable(name);
		if (value == null || value.toString().trim().length() < 10) {
			return null;
		}
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(value.toString().trim().substring(0, 10));
			return new Date(date.getTime() + days * 24L * 60 * 60 * 1000);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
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
