/*
 * Expands report parameters into every combination of name-to-value maps, and maps the on-disk
 * layout of saved schedule runs under the environment's "schedule" folder. Parameter values come
 * from table-data columns, from formulas that may yield arrays, or are plain values, and cartesian
 * multiplies the combination list at each step. The path helpers build task, date and time
 * folders, read each run's info.xml to merge array parameters, and turn those into combo-box
 * widgets that list stored values and trigger times. Request parameters and directory paths are
 * converted back into folders and dates. Several path methods read FRContext's current environment
 * path.
 */
package com.fr.fs.schedule.util;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.util.ListMap;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.TableColumn;
import com.fr.form.ui.ComboBox;
import com.fr.fs.schedule.ViewScheduleSavedInfo;
import com.fr.fs.schedule.output.FileRepository;
import com.fr.fs.schedule.web.ScheduleReportlet;
import com.fr.script.Calculator;
import com.fr.script.core.FArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * util for schedule
 */
public abstract class ScheduleUtils {
	/**
	 * 计算排列列表(笛卡尔积,排列组合)
	 */
	public static Object[] createCartesianParameterMapList(Parameter[] ps,
			Calculator cal) {
		// pl holds the combinations and starts with one empty map, so the first cartesian call
		// simply yields the other list's maps; fal gathers formula parameters whose result is an
		// FArray.
		List pl = new ArrayList();
		List fal = new ArrayList();
		Map m = new ListMap();
		pl.add(m);

		// Column parameters are grouped by table name so that all columns of one table are read
		// row by row together and vary in step, rather than being crossed with each other.
		Map tdMap = new ListMap();
		for (int i = 0; i < ps.length; i++) {
			Parameter p = ps[i];
			Object v = p.getValue();
			if (v instanceof TableColumn) {
				TableColumn tc = (TableColumn) v;
				if (tdMap.containsKey(tc.getTableDataName())) {
					((List) tdMap.get(tc.getTableDataName())).add(p);
				} else {
					List l = new ArrayList();
					tdMap.put(tc.getTableDataName(), l);
					l.add(p);
				}
			} else if (v instanceof Formula) {
				Formula f = (Formula) v;
				try {
					String cont = f.getContent();
					// 去掉'='
					if (cont.length() > 0 && cont.charAt(0) == '=') {
						cont = cont.substring(1);
					}

					Object o = cal.evalValue(cont);
					// 假如引用了FArray的话，直接添加为FArrayParameter等待处理
					if (o instanceof FArray) {
						fal.add(new Parameter(p.getName(), o));
						List tl = new ArrayList();
						FArray fa = (FArray) o;
						for (int j = 0; j < fa.length(); j++) {
							Map temp = new ListMap();
							temp.put(ps[i].getName(), fa.elementAt(j));
							tl.add(temp);
						}
						pl = cartesian(pl, tl);

					} else {
						// A scalar result is written into every existing combination; later
						// cartesian calls copy it into all products.
						for (int j = 0; j < pl.size(); j++) {
							((Map) pl.get(j)).put(ps[i].getName(), o);
						}
					}

					m.put(ps[i].getName(), o);
				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			} else {
				// Any other value is copied unchanged into each combination.
				for (int j = 0; j < pl.size(); j++) {
					((Map) pl.get(j)).put(ps[i].getName(), ps[i].getValue());
				}
			}
		}
		// 添加parameter的数组
		DatasourceManager dm = DatasourceManager.getInstance();
		Iterator tdit = tdMap.keySet().iterator();
		while (tdit.hasNext()) {
			try {
				String name = (String) tdit.next();
				// Table parameters are crossed only after the loop, so scalar values already set
				// are carried into every product.
				TableData td = DataUtils.getClonedTableData(dm, name);
				List l = (List) tdMap.get(name);
				DataModel dml = td.createDataModel(null);
				List tempList = new ArrayList();
				// Each row gives one map holding every grouped parameter's value at its column
				// index; for example, X on column 0 and Y on column 2 of a 3-row table give 3 maps
				// that keep X and Y from the same row.
				for (int i = 0; i < dml.getRowCount(); i++) {
					Map map = new ListMap();
					for (int j = 0; j < l.size(); j++) {
						Parameter temp = (Parameter) l.get(j);
						int col = ((TableColumn) temp.getValue())
								.getColumnIndex();
						map.put(temp.getName(), dml.getValueAt(i, col));
					}
					tempList.add(map);
				}
				// A table with zero rows empties pl entirely, because a cartesian product with an
				// empty list is empty.
				pl = cartesian(pl, tempList);
				// Release has its own try, so a failed release does not lose the product already
				// assigned to pl.
				try {
					dml.release();
				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			} catch (Exception e) {
				// If loading or reading a table fails before the cartesian step, that table's
				// parameters are skipped and pl is unchanged.
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		// Index 0 holds the list of combination maps and index 1 the list of array-valued formula
		// parameters.
		return new Object[] { pl, fal };
	}

	/**
	 * cartisian product.
	 * 
	 * @param la
	 *            list
	 * @param lb
	 *            list
	 * @return cart
	 */
	public static List cartesian(List la, List lb) {
		// Each result is a fresh map: la's entries are copied first and lb's second, so lb wins on
		// duplicate keys. The size is la.size()*lb.size() in la-major order, for example
		// [{a=1},{a=2}] × [{b=x}] gives [{a=1,b=x},{a=2,b=x}].
		List arr = new ArrayList();
		for (int i = 0; i < la.size(); i++) {
			for (int j = 0; j < lb.size(); j++) {
				Map temp = new ListMap();
				temp.putAll((Map) la.get(i));
				temp.putAll((Map) lb.get(j));
				arr.add(temp);
			}
		}
		return arr;
	}

	/**
	 * 创建定时调度保存的文件夹地址.{env_path}/schedule/{date}/{time}.
	 * 
	 * @Param taskName 任务名称
	 * @Param dateName 日期
	 * @Param timeName 时间
	 * 
	 * @Return 创建的定时调度保存的文件夹地址
	 * 
	 */
	public static String getScheduleSavaPath(String taskName, String dateName,
			String timeName) {
		// The path is built from the environment path, "schedule", the date and the time, and ends
		// with a separator; with no current environment the result is "".
		if (FRContext.getCurrentEnv() != null) {
			return FRContext.getCurrentEnv().getPath() + File.separator
					+ "schedule" + File.separator + dateName + File.separator
					+ timeName + File.separator;
		}
		return "";

	}

	/**
	 * 根据任务名称以及调度的action构造文件对象,{env_path}/{schedule}/{taskname}/{actionname}
	 * 
	 * @Param taskName 任务名称
	 * @Param actionName 动作名称
	 * 
	 * @Return 文件对象
	 * 
	 */
	public static File createDirectoryFromTaskNameAndActionName(
			String taskName, String actionName) {
		// Only builds the File object and creates no directory.
		return new File(BaseCoreUtils.pathJoin(new String[] {
				FRContext.getCurrentEnv().getPath(), "schedule", taskName,
				actionName}));
	}

	/**
	 * 取得这个任务的所有的ViewScheduleSavedInfo.这里取所有的XML只是为了取参数化,以此得到Widget.
	 * 
	 * @Param taskName 任务名称
	 * 
	 * @Return 任务保存记录
	 * 
	 */
	public static List generatorViewScheduleSavedInfoFromTask(String taskName) {
		// Walks two directory levels under the task folder and reads info.xml from each
		// second-level folder.
		File separator = new File(FRContext.getCurrentEnv().getPath()
				+ File.separator
				+ "schedule"
				+ File.separator
				+ taskName);
		File[] timeFiles = separator.listFiles();
		// A missing task folder, or one that is not a directory, yields an empty list.
		int len1 = timeFiles == null ? 0 : timeFiles.length;
		List tempInfoList = new ArrayList();
		for (int i = 0; i < len1; i++) {
			File[] infoFiles = timeFiles[i].listFiles();
			int len2 = infoFiles.length;
			for (int j = 0; j < len2; j++) {
				File xmlFile = new File(infoFiles[j], "info.xml");
				if (!xmlFile.exists()) {
					continue;
				}
				try {
					tempInfoList.add(BaseXMLUtils.readXMLFile(
							new FileInputStream(xmlFile),
							new ViewScheduleSavedInfo()));

				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}

			}
		}
		return tempInfoList;
	}

	/**
	 * 链接参数里面可能有数组,需要以参数形式解.
	 * 
	 * @Param taskName 任务名称
	 * 
	 * @return Parameter
	 * 
	 */
	public static Parameter[] generatorParameters4Task(String taskName) {
		List tempInfoList = generatorViewScheduleSavedInfoFromTask(taskName);
		Map tempParameterMap = new HashMap();
		int len3 = tempInfoList.size();
		for (int i = 0; i < len3; i++) {
			ViewScheduleSavedInfo tempInfo = (ViewScheduleSavedInfo) tempInfoList
					.get(i);
			Parameter[] tempParameters = tempInfo.getFArrayParameters();
			if (tempParameters == null) {
				continue;
			}
			int len4 = tempParameters.length;
			for (int j = 0; j < len4; j++) {
				// The first parameter seen for each name is kept. A differing parameter with the
				// same name is merged into an FArray of the union of both values through a
				// HashSet, so {1,2} and {2,3} become {1,2,3}, with no guaranteed order. Both
				// values must be FArrays.
				if (tempParameterMap.get(tempParameters[j].getName()) == null) {
					tempParameterMap.put(tempParameters[j].getName(),
							tempParameters[j]);
				} else {
					Parameter pra = (Parameter) tempParameterMap
							.get(tempParameters[j].getName());
					if (!pra.equals(tempParameters[j])) {
						// 如果有同名不同值的参数的话,把它们合起来一块显示
						Set docIDSet = new HashSet();
						for (Iterator iterator = ((FArray) pra.getValue())
								.iterator(); iterator.hasNext();) {
							Object obj = iterator.next();
							docIDSet.add(obj);
						}
						for (Iterator iterator = ((FArray) tempParameters[j]
								.getValue()).iterator(); iterator.hasNext();) {
							Object obj = iterator.next();
							docIDSet.add(obj);
						}
						tempParameterMap.put(pra.getName(), new Parameter(pra
								.getName(), new FArray(docIDSet)));
					}
				}
			}
		}

		// Slot 0 is reserved for the trigger-time parameter; the merged parameters follow in
		// HashMap iteration order, which is unspecified.
		Parameter[] parameter = new Parameter[tempParameterMap.size() + 1];
		parameter[0] = new Parameter(ScheduleReportlet.TIMEPARAMETERNAME);
		Iterator it = tempParameterMap.entrySet().iterator();
		int count = 1;
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			parameter[count] = (Parameter) en.getValue();
			count ++;
		}
		return parameter;
	}

	/**
	 * 为每个参数生成下拉框控件.
	 * 
	 * @Param parameters 参数数组
	 * @Param taskName 任务名称
	 * 
	 * @return 参数名到控件的Map
	 * 
	 */
	public static Map generatorWidgetMap(Parameter[] parameters, String taskName) {
		Map map = new HashMap();
		int len3 = parameters.length;
		for (int i = 0; i < len3; i++) {
			// The trigger-time parameter gets a combo box whose values and display texts are both
			// the trigger-time strings.
			if (parameters[i].getName().equals(
					ScheduleReportlet.TIMEPARAMETERNAME)) { // 时间这个参数比较特殊
				ComboBox comboBox = new ComboBox();
				List tempList = generateTriggerTimes(taskName);
				comboBox.setDictionary(new CustomDictionary(tempList
						.toArray(new String[tempList.size()]), tempList
						.toArray(new String[tempList.size()])));
				map.put(parameters[i].getName(), comboBox);
			} else {
				// Every other parameter must hold an FArray, whose objects serve as both the
				// values and the texts of the combo box.
				ComboBox cb = new ComboBox();
				cb.setDictionary(new CustomDictionary(((FArray) parameters[i]
						.getValue()).asObjects(),
						((FArray) parameters[i].getValue()).asObjects()));
				map.put(parameters[i].getName(), cb);
			}
		}
		return map;
	}

	/**
	 * 获得任务的调度时间列表,格式为"日期目录名 HH:mm".
	 * 
	 * @Param taskName 任务名称
	 * 
	 * @Return List
	 * 
	 */
	private static List generateTriggerTimes(String taskName) {
		List dateList = new ArrayList();
		File dateEntryFile = new File(FRContext.getCurrentEnv().getPath()
				+ File.separator
				+ "schedule"
				+ File.separator
				+ taskName);
		File[] dateFiles = dateEntryFile.listFiles();
		int len4 = dateFiles == null ? 0 : dateFiles.length;
		for (int k = 0; k < len4; k++) {
			// The first two characters of each child folder name become the hours and the rest the
			// minutes, so child "0930" under folder D gives "D 09:30".
			String[] timeArray = dateFiles[k].list();
			int len5 = timeArray.length;
			for (int l = 0; l < len5; l++) {
				dateList.add(dateFiles[k].getName()
						+ " "
						+ timeArray[l].substring(0, 2)
						+ ":"
						+ timeArray[l].substring(2,
								timeArray[l].length()));
			}
		}
		return dateList;
	}

	/**
	 * 通过参数名字和时间,获得一个任务的保存文件夹.
	 * 
	 * @Param String[]数组 表示任务名字,日期,时间
	 * 
	 * @Return File 这个任务的保存文件夹
	 * 
	 */
	public static File getScheduleSavaPathFile(String[] crons) {
		// Expects at least three entries, [task, date, time]; a null or empty array gives null.
		if (ArrayUtils.isEmpty(crons)) {
			return null;
		}

		String taskName = crons[0];
		String date = crons[1];
		String time = crons[2];

		File taskDirFile = null;
		// Returns null when there is no environment, or when the task or time is blank.
		if (FRContext.getCurrentEnv() != null && StringUtils.isNotBlank(taskName)
				&& StringUtils.isNotBlank(time)) {
			// 组成路径
			String taskDirStr = FRContext.getCurrentEnv().getPath()
					+ File.separator + "schedule" + File.separator + taskName
					+ File.separator + date + File.separator;
			if (StringUtils.isNotEmpty(time)) {
				taskDirFile = new File(taskDirStr + time + File.separator);
			} else { // 如果时间没有指定，那么只取最近一次的调度结果
				File taskDat = new File(taskDirStr);
				if (taskDat.exists()) {
					File[] tempFiles = taskDat.listFiles();
					taskDirFile = tempFiles[0];
				}

			}
			// The resolved folder must lie strictly inside the schedule folder once canonicalized;
			// a task name with ".." segments that resolves outside it gives null.
			if (taskDirFile != null) {
				File scheduleDir = new File(FRContext.getCurrentEnv().getPath()
						+ File.separator + "schedule");
				if (!isInsideDirectory(scheduleDir, taskDirFile)) {
					return null;
				}
			}
		}
		return taskDirFile;
	}

	private static boolean isInsideDirectory(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The appended separator rejects a sibling such as "schedule2" as well as the base
			// folder itself; any IOException counts as outside.
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public static File getScheduleSavaPathFile(Map map) {
		// Both "task" and "triggerTime" must be present as Strings; double quotes are stripped
		// from both.
		String task = (String) map.get("task");
		String dttm = (String) map.get("triggerTime");

		String tsk = task.replaceAll("\"", "");
		String dt = dttm.replaceAll("\"", "").trim();

		String[] tmp = dt.split("\\s+");

		// A trigger time without a time part gets an empty time, which makes the array overload
		// return null.
		if (tmp.length < 2) {
			tmp = new String[] { tmp[0], "" };
		}
		if (StringUtils.isNotEmpty(tmp[1])) {
			// Colons are removed and the result is cut to four characters, so "D 09:30" gives
			// "0930", the reverse of the form generateTriggerTimes produces.
			tmp[1] = tmp[1].replaceAll(":", "");

			if (tmp[1].length() > 4) {
				tmp[1] = tmp[1].substring(0, 4);
			}
		}
		String[] crons = { tsk, tmp[0], tmp[1] };
		return getScheduleSavaPathFile(crons);
	}

	/**
	 * 去掉系统参数中的task, triggerTime, action，剩余的就是保存的widget参数
	 * 
	 * @Param Map
	 * 
	 * @return Map
	 * 
	 */
	public static Map getParaMap(Map map) {
		// Keys are matched case-insensitively and must be Strings; the remaining entries are
		// copied into a new map, and the input is not modified.
		Map returnP = new HashMap();
		Iterator kIt = map.keySet().iterator();
		while (kIt.hasNext()) {
			String key = (String) kIt.next();
			if (key.equalsIgnoreCase("task")) {
				continue;
			} else if (key.equalsIgnoreCase("triggerTime")) {
				continue;
			} else if (key.equalsIgnoreCase("action")) {
				continue;
			} else {
				returnP.put(key, map.get(key));
			}
		}
		return returnP;
	}

	public static File getTaskTimeDirFile(FileRepository fr, String taskName,
			Date time) {
		// The date format names the date folder under the repository's task folder and the time
		// format names its child; nothing is created on disk.
		String timeName = DateUtils.TIMEFORMAT2.format(time);

		File dateFile = fr.getTaskDirFile(taskName
				+ File.separator
				+ DateUtils.DATEFORMAT2.format(time));

		return new File(dateFile, timeName);
	}

	/**
	 * 根据任务目录路径获得任务的运行时间.路径中倒数第三级为日期目录,倒数第二级为时间目录.
	 * 
	 * @Param taskTimeDirName 任务目录名
	 * @return time 任务保存的时间名.
	 * 
	 */
	public static Date getTaskTimeByDir(String taskTimeDirName) {
		if (StringUtils.isEmpty(taskTimeDirName)) {
			return null;
		}

		// 根据任务目录名称获得任务保存的日期和时间名
		String[] temp = taskTimeDirName.split("\\\\");
		if (temp.length < 3) {
			temp = taskTimeDirName.split("/");
		}
		if (temp.length > 2) {
			try {
				Date d = DateUtils.DATEFORMAT2.parse(temp[temp.length - 3]);
				Date t = DateUtils.TIMEFORMAT2.parse(temp[temp.length - 2]);
				// Only hours and minutes are copied from the parsed time; on a parse failure the
				// error is logged and null is returned.
				d.setHours(t.getHours());
				d.setMinutes(t.getMinutes());
				return d;
			} catch (ParseException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		return null;
	}

}
