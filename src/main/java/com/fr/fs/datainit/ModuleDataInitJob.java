/*
 * Builds the platform's module tree in one transaction on the supplied session. On first use it
 * first deletes every module row, clears the first-use flag and writes the configuration back
 * through the current environment. It then saves a root management module and eleven child
 * modules. Each child gets a localised name, an "emb:" key, an order number and the root's id,
 * which saveModule stores through the same session. All of this commits together. On failure it
 * rolls back, logs any rollback error with the original exception, and rethrows the original. The
 * transaction is closed in every case.
 */
package com.fr.fs.datainit;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.DataInitJob;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Module;

import java.util.List;

/**
 * 项目启动初始化模块信息
 */
public class ModuleDataInitJob implements DataInitJob {

	private static ModuleDataInitJob INSTANCE = new ModuleDataInitJob();

	public static ModuleDataInitJob getInstance() {
		return INSTANCE;
	}

	private ModuleDataInitJob() {
	}

	public String errorInfo() {
		return "Default module data inited failed!";
	}

	/**
	 * 初始化默认的参数
	 */
	public void initData(DAOSession session, boolean firstInit)
			throws Exception {
		try {
			session.beginTransaction();

			List list = session.list(Module.class);
			// 首次使用时删除所有模块数据
			if(FSConfig.getInstance().isFirstUse()){
				session.delete(Module.class);
			    FSConfig.getInstance().setFirstUse(false);
			    FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
			}
			// The root must be saved before the children are built, because each child reads
			// fsManager.getId() as its fourth constructor argument.
			Module fsManager = new Module(Inter.getLocText("Platform_Module_FSManager"), "emb:emb:fsmanager", "", 1L, -1L);
			session.save(fsManager);
			list = session.list(Module.class);
			// Each child passes the root's id and a number that rises from 2 to 14, skipping 4 and
			// 6.
			saveModule(new Module(Inter.getLocText("Platform_Module_ReportManager"), "emb:reportmanager", "", 2L, fsManager.getId()), list, session, fsManager);
			saveModule(new Module(Inter.getLocText("Platform_Module_Customer"), "emb:customer", "", 3L, fsManager.getId()), list, session, fsManager);
			saveModule(new Module(Inter.getLocText("platform_Module_ServerSettings"), "emb:serversettings", "", 5L, fsManager.getId()), list, session, fsManager);
			saveModule(new Module(Inter.getLocText("Platform_Module_DataSetting"), "emb:datasettings", "", 7L, fsManager.getId()), list, session, fsManager);
			saveModule(new Module(Inter.getLocText("Platform_Module_RegisterInfo"), "emb:registerinfo", "", 8L, fsManager.getId()), list, session, fsManager);
			saveModule(new Module(Inter.getLocText("Platform_Module_Monitor"), "emb:monitor", "", 9L, fsManager.getId()), list, session, fsManager);
			saveModule(new Module(Inter.getLocText("Platform_Module_AccessInfo"), "emb:accessinfo", "", 10L, fsManager.getId()), list, session, fsManager);
			saveModule(new Module(Inter.getLocText("Platform_Module_Log"), "emb:log", "", 11L, fsManager.getId()), list, session, fsManager);
			saveModule(new Module(Inter.getLocText("Platform_Module_SysExam"), "emb:sysexam", "", 12L, fsManager.getId()), list, session, fsManager);
			saveModule(new Module(Inter.getLocText("ProcessManager"), "emb:processmanager", "", 13L, fsManager.getId()), list, session, fsManager);
			saveModule(new Module(Inter.getLocText("Banner-And-Title"), "emb:title", "", 14L, fsManager.getId()), list, session, fsManager);
			
			list = session.list(Module.class);
			
			// This single commit makes the deletion and all twelve inserts persist together.
			session.commit();
		} catch (Exception e) {
			try {
				session.rollback();
			} catch (Exception ex) {
				FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
			}
			throw e;
		} finally {
			session.closeTransaction();
		}
	}
	
	/**
	 * Saves only the given module, in the caller's open transaction, so it commits or rolls back
	 * with the rest of initData.
	 */
	private void saveModule(Module module, List list, DAOSession session, Module moduleEntity) {
		
		session.save(module);
	}
}
