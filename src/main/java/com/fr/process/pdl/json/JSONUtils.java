/*
 * Turns a JSONObject into a Task or TaskUsers by matching its type field against the lowercased
 * class names from getType. The chosen object then parses the rest of the JSON itself.
 */
package com.fr.process.pdl.json;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOUtils;
import com.fr.process.pdl.task.EndTask;
import com.fr.process.pdl.task.FormTask;
import com.fr.process.pdl.task.StartTask;
import com.fr.process.pdl.task.SubProTask;
import com.fr.process.pdl.task.Task;
import com.fr.process.pdl.user.FormulaUsers;
import com.fr.process.pdl.user.ParameterUsers;
import com.fr.process.pdl.user.RoleUsers;
import com.fr.process.pdl.user.TaskUsers;

public class JSONUtils {

	public static Task parseTask(JSONObject jo) throws Exception {
		Task task = null;
		// A missing type field, or a type matching none of the four task classes, returns null
		// rather than throwing.
		if (jo.has("type")) {
			String type = jo.getString("type");
			if (type.equals(getType(StartTask.class))) {
				task = new StartTask();
				task.parseJSON(jo);
			} else if (type.equals(getType(EndTask.class))) {
				task = new EndTask();
				task.parseJSON(jo);
			} else if (type.equals(getType(FormTask.class))) {
				task = new FormTask();
				task.parseJSON(jo);
			} else if (type.equals(getType(SubProTask.class))) {
				task = new SubProTask();
				task.parseJSON(jo);
			}
		}
		return task;
	}

	/**
	 * Comparisons are exact and case-sensitive, so JSON type strings must use the lowercase form
	 * this returns.
	 */
	public static String getType(Class clazz) {
		return DAOUtils.getClassNameWithOutPath(clazz).toLowerCase();
	}

	/**
	 * Same dispatch as parseTask over the three user kinds; an absent or unknown type yields null.
	 */
	public static TaskUsers parseTaskUsers(JSONObject jo) throws Exception {
		TaskUsers users = null;
		if (jo.has("type")) {
			String type = jo.getString("type");
			if (type.equals(getType(RoleUsers.class))) {
				users = new RoleUsers();
				users.parseJSON(jo);
			} else if (type.equals(getType(ParameterUsers.class))) {
				users = new ParameterUsers();
				users.parseJSON(jo);
			} else if (type.equals(getType(FormulaUsers.class))) {
				users = new FormulaUsers();
				users.parseJSON(jo);
			}
		}
		return users;
	}

}
