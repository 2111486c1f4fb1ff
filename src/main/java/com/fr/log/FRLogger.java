/*
 * Wraps a java.util.logging Logger named "FR" that writes to the console, and forwards error
 * messages to a RecordManager that may store them. Each error method goes through
 * logAndRecordErrorInfo. It takes the log declare and duration from a LogPackedException in the
 * cause chain, or else from FRLogManager, prefixes the message, and logs it. It then hands module
 * name, type, info, message and stack trace to the record manager when the log config enables
 * error recording. initRecord and closeRecord swap that manager between DBRecordManager and
 * NoRecordManager.
 */
package com.fr.log;

import com.fr.base.BaseSessionFilterParameterManager;
import com.fr.base.Inter;
import com.fr.base.file.ConfigManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class FRLogger {
    //filter中的参数跟使用者输入的有一部分的重合。这些参数不要输出到log中
	private static final List EXPECT_PARAM;
	/**
	 * close sets this to null, so close must be the last call made on this object.
	 */
	protected Logger LOGGER;
	private RecordManager recordManager = new NoRecordManager();
	private boolean isForDesigner = false;
	
	static {
	    List expect = new ArrayList();
	    expect.addAll(Arrays.asList(BaseSessionFilterParameterManager.getFilterParameters()));
	    EXPECT_PARAM = expect;
	}

	public FRLogger() {
		LOGGER = Logger.getLogger("FR");
		LOGGER.setLevel(FRLogLevel.ERROR);
		// With parent handlers off, records go only to handlers added to this logger, not also to
		// the root logger's handlers.
		LOGGER.setUseParentHandlers(false);
		LOGGER.addHandler( new ConsoleHandler(){
		    public void publish(LogRecord record){
		        // 清空SourceClassName 使日志不显示调用者类名
		        record.setSourceClassName("");
                super.publish(record);
            }
		});
	}

	public boolean isRecordOK() {
		return this.getRecordManager().isOK();
	}

	public void initRecord() {
		// 默认使用DB记录器
		recordManager = new DBRecordManager();
	}

	public void closeRecord() {
		recordManager = new NoRecordManager();
	}

	public void addLogHandler(Handler hd) {
		LOGGER.addHandler(hd);
	}

	//设置报表设计器中log输出类型选项框的输出
	public void setLogLevel(Level level) {
	    setLogLevel(level, false);
	}
	
	public void setLogLevel(Level level, boolean isFromDesigner) {
		// A non-designer call cannot override a designer-set level once, but it clears the flag.
		// Designer sets INFO (flag true); a plain call with ERROR is ignored and sets the flag
		// false; the next plain call applies.
		if (!isForDesigner || isFromDesigner) {
		    LOGGER.setLevel(level);
		}
		isForDesigner = isFromDesigner;
	}

	public void close() {
		removeHandlers(LOGGER);
		LOGGER = null;
	}

	private void removeHandlers(Logger logger) {
		Handler[] handlers = logger.getHandlers();
		for (int i = 0; i < handlers.length; i++) {
			Handler handler = handlers[i];
			logger.removeHandler(handler);

			// A handler whose close throws has already been removed, and the loop goes on to the
			// rest.
			try {
				handler.close();
			} catch (Exception e) {
			}
		}
	}

	public void debug(String content) {
		LOGGER.log(FRLogLevel.DEBUG, content);
	}

	public void info(String content) {
		info(content, FRLogLevel.INFO);
	}

	public void infoWithServerLevel(String content) {
		info(content, FRLogLevel.SERVER);
	}

	private void info(String content, Level level) {
		LOGGER.log(level, content);
	}

	public void log(Level level, String content) {
		LOGGER.log(level, content);
	}

	public void log(Level level, String content, Throwable e) {
		LOGGER.log(level, content, e);
	}

	/**
	 * 以ERROR级别输出错误日志，并按配置记录到数据库
	 */
	public void error(String msg) {
		error(msg, null);
	}

	public void error(String msg, Throwable ex) {
		error(msg, ex, FRLogLevel.ERROR);
	}

	public void errorWithServerLevel(String msg) {
		error(msg, null, FRLogLevel.SERVER);
	}

	public void errorWithServerLevel(String msg, Throwable ex) {
		error(msg, ex, FRLogLevel.SERVER);
	}

	private void error(String msg, Throwable ex, Level level) {
		logAndRecordErrorInfo(msg, ex, level);
	}
	
	// 日志输出和记录日志分开进行
	private void logAndRecordErrorInfo(String msg, Throwable ex, Level level) {
		// 需要记录到数据库的日志
		LogDeclare declare = null;
		short type = 0;
		String info = null;
		LogDuaration duration = null;
		
		boolean pack = false;
		Throwable t = ex;
		// Walks the whole cause chain, so when several packed exceptions appear the innermost
		// wins. If ex is packed A caused by packed B, B's declare and duration are used, even if
		// they are null.
		while(t != null) {
			if(t instanceof LogPackedException) {
				pack = true;
				LogPackedException pe = (LogPackedException)t;
				declare = pe.getLogDeclare();
				duration = pe.getLogDuaration();
			}
			t = t.getCause();
		}
		// Without a packed exception, the declare and session FRLogManager currently holds are
		// used instead.
		if(!pack) {
			declare = FRLogManager.getCurrentDeclare();
			duration = FRLogManager.getSession();
		}

		// 没有模板信息时使用的默认模块名
		String name = Inter.getLocText("Error_With_Non_Template");

		// The module name stays the localized default unless a duration supplies its prefix.
		if(duration != null) {
			name = duration.getDuarationPrefix();
		}
		
		if(declare != null) {
			StringBuffer sb = new StringBuffer(declare.getDeclareContent());
			// E.g. declare content "Report1" and msg "boom" give "Report1 :\nboom", which is both
			// logged and recorded.
			sb.append(" :").append("\n").append(msg);
			msg = sb.toString();
			type = declare.getDeclareType();
			info = declare.getDeclareInfo();
		} else {
			// Without a declare, errors are recorded as type 6 with null info.
			type = 6;
		}
		
		// 输出日志到日志文件
		if(ex != null) {
			LOGGER.log(level, msg, ex);
		} else {
			LOGGER.log(level, msg);
		}
		
		// 将日志入库
		try {
			// The recorded trace is the full printStackTrace text, or null when no exception was
			// given.
			String trace = null;
			if(ex != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				pw.close();
				trace = sw.toString();
			}
			recordErrorInfo(name, type, info, msg, trace);
		} catch(Exception e) {
			// Exceptions while building the record are logged at ERROR rather than thrown to the
			// caller of error().
			String record_msg = new StringBuffer().append("Log Error when recordErrorInfo : ").append(e.getMessage()).toString();
			LOGGER.log(FRLogLevel.ERROR, record_msg, e);
		}		
	}

	private void recordErrorInfo(String moduleName, short errType, String errInfo, String errContent, String trace) {
	    // When the log config disables error recording, the record manager is never called.
	    if (!ConfigManager.getInstance().getLogConfig().isRecordErr()) {
	        return;
	    }
        try {
            getRecordManager().recordErrorInfo(moduleName, errType, errInfo, errContent, trace);
        } catch (Throwable e) {
            // Throwable is caught, so a record failure never reaches the caller; it only produces
            // these two warnings.
            LOGGER.log(Level.WARNING, e.getMessage(), e);
            LOGGER.log(Level.WARNING, "RecordManager error. Record is close.");
        }
    }

	// 将请求中的参数转换为字符串
	public static String createParamString(Map uriParams) {
		// Drops filter parameters, sorts the rest by lowercase key and joins them as "key :
		// value[class]". E.g. {b=2, A="x"} gives "A : x[java.lang.String], b :
		// 2[java.lang.Integer]"; a null map gives "".
		StringBuffer paramSBF = new StringBuffer();

		if (uriParams != null) {
			Iterator it = uriParams.entrySet().iterator();
			List temp = new ArrayList(uriParams.size());

			while (it.hasNext()) {
				Map.Entry lastEntry = (Map.Entry) it.next();
				// List.contains uses equals, so only keys equal to a filter parameter name are
				// left out.
				if (!EXPECT_PARAM.contains(lastEntry.getKey())) {
					temp.add(lastEntry);
				}
			}
			
			// Collections.sort is stable, so keys that differ only in case keep their map
			// iteration order.
			Collections.sort(temp, entryNameComparator);
			
			it = temp.iterator();
			int index = 0;
			while (it.hasNext()) {
				if (index != 0) {
					paramSBF.append(", ");
				}
				index++;
				Object tmp = it.next();

				Map.Entry e = (Map.Entry) tmp;
				Object v = e.getValue();
				paramSBF.append(e.getKey()).append(" : ").append(v);
				// A null value prints as "null" with no class suffix.
				if(v != null) {
					paramSBF.append("[").append(v.getClass().getName()).append("]");
				}
			}
		}

		return paramSBF.toString();
	}

	// 获取recordManager
	public RecordManager getRecordManager() {
		return recordManager;
	}

	/**
	 * One stateless comparator shared by all calls to createParamString.
	 */
	private static Comparator entryNameComparator = new EntryNameComparator();

	private static class EntryNameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			String name1 = ((Map.Entry) o1).getKey().toString().toLowerCase();
			String name2 = ((Map.Entry) o2).getKey().toString().toLowerCase();
			return name1.compareTo(name2);
		}
	};
}
