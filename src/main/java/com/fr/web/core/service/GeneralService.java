/*
 * Handles the "fr_utils" service, matched ignoring case, by passing the request and four
 * no-session actions to WebActionsDispatcher: table data names, table data columns, available
 * fonts and the reportlet listing. getReportletsOfCurrentEnv separately builds a recursive JSON
 * tree of the environment's reports, with ids, flags and child nodes for a tree widget.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.dav.FileNode;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.IdGenerator;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取一些和用户无关联、和操作环境相关的信息.
 * 
 */
public class GeneralService extends NoSessionIDService {
	/**
	 * 非Session的请求对象
	 */
	private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
			// 获取数据集的名字和列
			new GeneralServerTableDataNameAction(),
			new GeneralServerTableDataColumnAction(),
			// 取当前环境可用字型.
			new GeneralServerShowAvailableFontsAction(),
			// 取当前环境的报表.
			new GeneralServcerShowAvailableReportletsAction() };

	public GeneralService() {
	}

	public boolean accept(String service) {
		return "fr_utils".equalsIgnoreCase(service);
	}

	public void process(HttpServletRequest req, HttpServletResponse res,
			String sign) throws Exception {
		// The sign argument is not used; only the request, response and action array reach the
		// dispatcher.
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}
	
	/**
	 * 获取当前环境内的报表(递归).
	 * @param path 路径
	 * @param idgen id生成器
	 * @return 报表树
	 */
	public static JSONArray getReportletsOfCurrentEnv(String path, IdGenerator idgen) {
		// An empty array is returned when listing fails or finds nothing, which also ends the
		// recursion.
		JSONArray ja = new JSONArray();
		FileNode[] fs = null;
    	try{
    		fs = FRContext.getCurrentEnv().listFile(path);
    	}catch(Exception e) {
    		FRContext.getLogger().error(e.getMessage(), e);
    	}
        if ( fs == null || fs.length == 0) {
            return ja;
        }
        
        for ( int i = 0, len = fs.length; i < len; i ++ ) {
            FileNode f = (FileNode)fs[i];
            if ( ComparatorUtils.equals(f.getName(), ".svn") ) {
            	//svn文件夹不要
            	continue;
            }
            // Files are kept only if their name has no dot or ends exactly in ".cpt"; the check is
            // case-sensitive, so "a.CPT" is skipped, while "README" is kept. Folders are always
            // kept.
            if (!f.isDirectory()) {
            	int index = f.getName().lastIndexOf(".");
            	if (index >= 0 && !ComparatorUtils.equals(f.getName().substring(index), ".cpt")) {
            		continue;
            	}
            }
            String p = f.getEnvPath().substring("reportlets".length() + 1);            
            JSONObject job = new JSONObject();
            // The object is added before it is filled, so a JSONException partway through leaves a
            // partly filled node in the result.
            ja.put(job);
            try {
				// The same generator is passed into the recursion, so all nodes of the whole tree
				// take their ids from it.
				job.put("id", idgen.generateId());
				job.put("text", f.getName());
                job.put("reportletPath", p);
                job.put("complete", true);
                job.put("showcheck", true);
                job.put("isexpand", false);
                // Only folders get hasChildren and ChildNodes; their children are listed by
                // recursing on the full env path.
                if (f.isDirectory()) {
                	job.put("hasChildren", true);
                	job.put("ChildNodes", getReportletsOfCurrentEnv(f.getEnvPath(), idgen));
                }
            } catch (JSONException e) {
            	FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        return ja;
	}
}
