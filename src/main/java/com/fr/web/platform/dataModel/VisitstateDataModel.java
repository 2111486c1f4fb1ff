/*
 * Shows and saves which server events are logged, moving seven flags between the LogConfig held by
 * ConfigManager and PlatFormData. ConfigManager is written after each store.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.file.ConfigManager;
import com.fr.log.LogConfig;

public class VisitstateDataModel extends ServerDataModel {

	protected void loadData(PlatFormData data) throws JSONException {
		// 从仓库中取出存储的日志设置配置类
		LogConfig logConfig = ConfigManager.getInstance().getLogConfig();
		// 日志设置配置类不为空时，添加所有服务器端日志内容
		if (logConfig != null) {
			// Without a LogConfig no keys are put, so the page receives none of the seven flags.
			data.put("recordExe4page", logConfig.isRecordExe4page());
			data.put("recordExe4view", logConfig.isRecordExe4view());
			data.put("recordExe4form", logConfig.isRecordExe4form());
			data.put("recordExe4write", logConfig.isRecordExe4write());

			data.put("recordExp", logConfig.isRecordExp());
			data.put("recordPrt", logConfig.isRecordPrt());
			data.put("recordErr", logConfig.isRecordErr());

		}
	}

	// 处理存储日志信息
	protected void store(PlatFormData data) throws Exception {
		LogConfig logConfig = ConfigManager.getInstance().getLogConfig();
		// A missing key reads as false here, so an omitted flag turns that logging off, while a
		// value other than true or false throws before anything is written.
		logConfig.setRecordExe4page(data.getBoolean("recordExe4page"));
		logConfig.setRecordExe4view(data.getBoolean("recordExe4view"));
		logConfig.setRecordExe4form(data.getBoolean("recordExe4form"));
		logConfig.setRecordExe4write(data.getBoolean("recordExe4write"));
		logConfig.setRecordExp(data.getBoolean("recordExp"));
		logConfig.setRecordPrt(data.getBoolean("recordPrt"));

		// 对于新增加的配置，若前台未传值则为null,不能写入仓库中
		if (data.getString("recordErr") != null) {
			// recordErr is checked for null first, so an absent key keeps the stored setting
			// instead of becoming false.
			ConfigManager.getInstance().getLogConfig().setRecordErr(
					data.getBoolean("recordErr"));
		}

		// 写入持久化
		FRContext.getCurrentEnv().writeResource(
				ConfigManager.getInstance());
	}
}
