/*
 * Answers the "utils_reportlets" command with a tree of the environment's "reportlets" folder,
 * written as a comma-separated list of JavaScript object literals with unquoted keys and
 * single-quoted values rather than strict JSON. writeReporletsJSON lists one folder, calls itself
 * for each subfolder, and emits all folders of a level before its files; actionCMD prints the
 * result and closes the writer.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.dav.FileNode;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 提供可用的報表路徑.
 * 
 */
public class GeneralServcerShowAvailableReportletsAction extends ActionNoSessionCMD {
	/**
	 * 處理請求
	 * 
	 * @param req 請求
	 * @param res 響應
	 * @throws Exception 請求出錯
	 */
	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(writeReporletsJSON("reportlets"));
		writer.flush();
		writer.close();
	}

	public String getCMD() {
		return "utils_reportlets";
	}

	/**
	 * Returns an empty buffer when listing throws or the folder is empty, so an empty subfolder
	 * comes out as "items:[]".
	 */
	private static StringBuffer writeReporletsJSON(String path) {
    	StringBuffer jo = new StringBuffer();
    	FileNode[] fs = null;
    	try{
    		fs = FRContext.getCurrentEnv().listFile(path);
    	}catch(Exception e) {
    		FRContext.getLogger().error(e.getMessage(), e);
    	}
        if ( fs == null || fs.length == 0  ) {
            return jo;
        }
        StringBuffer jsos4Dir = new StringBuffer();
        StringBuffer jsos4File = new StringBuffer();
        StringBuffer jsos = null;
        //文件夹和文件分开收集,输出时文件夹在前
        for ( int i = 0, len = fs.length; i < len; i ++ ) {
            FileNode f = (FileNode)fs[i];
            // Drops the "reportlets" prefix and one separator, e.g. env path
            // "reportlets/demo/a.cpt" becomes "demo/a.cpt"; a path that does not start that way is
            // cut wrongly or throws.
            String p = f.getEnvPath().substring("reportlets".length() + 1);
            
            if ( ComparatorUtils.equals(f.getName(), ".svn") ) {
            	continue;
            }
            // Folders and files go to separate buffers; a comma goes before every entry except the
            // first in its buffer.
            jsos = f.isDirectory() ? jsos4Dir : jsos4File;
            if ( jsos.length() > 0 ) {
                jsos.append(',');
            }
            jsos.append('{');
            jsos.append("text:'").append(f.getName()).append('\'');
            
            // Files carry the encoded relative path as dir, while folders carry their children,
            // found by recursing on the full env path, as items.
            if ( !f.isDirectory() ) {
                jsos.append(',');
                jsos.append("dir:'")
                    .append(CodeUtils.cjkEncode(CodeUtils.javascriptEncode(p)))
                    .append('\'');
            } else if ( f.isDirectory() ) {
            	jsos.append(',');
                jsos.append("items:")
                    .append('[')
                    .append(writeReporletsJSON(f.getEnvPath()))
                    .append(']');
            }
            jsos.append('}');
        }
        jo.append(jsos4Dir);
        // The comma between the two groups is added only when both are non-empty, e.g.
        // "{text:'a',items:[]},{text:'b.cpt',dir:'...'}".
        if (jsos4Dir.length() > 0 && jsos4File.length() > 0) {
        	jo.append(',');
        }
        jo.append(jsos4File);
        return jo;
    }
}
