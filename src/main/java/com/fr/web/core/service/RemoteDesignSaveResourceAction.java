/*
 * Receives an uploaded server resource file and hands its bytes to the manager whose file name
 * matches the resource parameter. The id parameter must map to a known user. The write runs inside
 * the shared FILE_LOCK block, after a lock-owner check that may answer FILE_LOCKED and stop the
 * request.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.file.CacheManager;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.DatasourceManager;
import com.fr.base.file.FunctionManager;
import com.fr.form.ui.WidgetManager;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignSaveResourceAction implements ActionCMD4RemoteDesign {

	public void actionCMD4User(HttpServletRequest request, HttpServletResponse response, UserEnv users, Object FILE_LOCK) throws Exception {

		String userID = WebUtils.getHTTPRequestParameter(request, "id");
        if(users.getUserName(userID) == null) {
            throw new RemoteDesignException("invalid user.");
        }

        //从客户端获取文件名
        String filename = WebUtils.getHTTPRequestParameter(request, "resource");
        // The joined path, e.g. resources/x.xml, is the name passed to the lock check.
        String resourcePath = BaseCoreUtils.pathJoin(new String[]{"resources", filename});
        // Holding FILE_LOCK makes the lock check and the write one step for every command that
        // synchronizes on the same object.
        synchronized(FILE_LOCK) {
            if(!RemoteDesignUtils.is_file_writable(response, resourcePath, users, userID)) return;
            //然后把文件写到服务端的磁盘上
            ServletInputStream is = request.getInputStream();
            FRContext.getCurrentEnv();
            // Each manager's own file name is compared in turn; the first match reads the whole
            // request body, so only one manager is updated.
            if(DatasourceManager.getInstance().fileName().equals(filename)){
            	DatasourceManager.readInputStream(is);
            }else if(WidgetManager.getInstance().fileName().equals(filename)){
                WidgetManager.readInputStream(is);
            }else if(FunctionManager.getInstance().fileName().equals(filename)){
            	FunctionManager.readInputStream(is);
            }else if(ConfigManager.getInstance().fileName().equals(filename)){
            	ConfigManager.readInputStream(is);
            }else if(CacheManager.getInstance().fileName().equals(filename)){
            	CacheManager.readInputStream(is);
            }else{
            	// For an unknown name this only logs; the body is left unread and the request
            	// returns normally.
            	FRContext.getLogger().error("The XMLFileManager for resource :" + filename + " may not exist!");
            }

        }			
	}

	public String getCMD() {
		return "design_save_resource";
	}

}
