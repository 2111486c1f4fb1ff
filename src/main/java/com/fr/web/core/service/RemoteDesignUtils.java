/*
 * Shared helpers for the remote-design commands: file locking, template and resource reads, and
 * sign-in checks. Lock owners live in UserEnv keyed by a file's environment path;
 * retrieve_or_release_lock and get_report_lock change owners, is_file_writable only reads them,
 * and each lets a file through when it has no owner or the caller owns it. Every owner change
 * happens while holding the FILE_LOCK object the service passes in. During sign-in,
 * testUserAndPassword runs first and access then judges its result.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;
import com.fr.form.FormIO;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.report.WorkBook;
import com.fr.report.io.TemplateWorkBookIO;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignUtils {
	
	/**
	 * Locks or unlocks, all or nothing, every file listed under the JSON array in the pathes
	 * parameter. For example, pathes ["a","b"] listing three files succeeds only if none of the
	 * three has an owner other than userName; then each owner becomes userName when requestLock is
	 * true, or null when it is false. The reply is JSON with res on success or exp on conflict.
	 */
	public static void retrieve_or_release_lock(HttpServletRequest req, HttpServletResponse res, Object FILE_LOCK, UserEnv users, String userName, boolean requestLock) throws Exception {
		Env env = FRContext.getCurrentEnv();

        List list = new ArrayList();
        
        String pathes = WebUtils.getHTTPRequestParameter(req, "pathes");        
        JSONArray js = new JSONArray(pathes);

        // Listing runs before FILE_LOCK is taken; only the check-and-set below is done under the
        // lock.
        for(int i = 0, len = js.length(); i < len; i++) {
            FileNode[] lists = env.listFile(js.getString(i));
            list.addAll(Arrays.asList(lists));
        }

        synchronized(FILE_LOCK) {
            boolean goahead = true;
            // The first pass only checks, so a single conflict leaves every owner as it was.
            for(int i = 0, len = list.size(); i < len; i++){
                FileNode node = (FileNode)list.get(i);            
                String lockOwner = users.getLockOwnerID(node.getEnvPath());
                if(lockOwner != null && !ComparatorUtils.equals(lockOwner, userName)) {
                	goahead = false; break;
                }
            }

            JSONObject js2 = new JSONObject();
            if(goahead) {
                for(int i = 0, len = list.size(); i < len; i++) {
                    FileNode node = (FileNode)list.get(i);
                    users.setLockOwner(node.getEnvPath(), requestLock?userName:null);
                }
                js2.put("res", "success.");
            } else {
                js2.put("exp", "some file is locked by others.");
            }

            // The reply is written inside the synchronized block, after the owners are updated.
            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.print(js2.toString());
            pw.flush();
            pw.close();
        }
	}
	
    /**
     * Returns false after writing FILE_LOCKED when another id owns the lock, and the caller must
     * then stop without writing. The name is prefixed with reportlets/, so a/b.cpt is checked as
     * reportlets/a/b.cpt.
     */
    public static boolean is_file_writable(HttpServletResponse res,
            String filename, UserEnv users, String userID) throws Exception {
        //检查文件是否被其他用户锁定
        String lockOwner = users.getLockOwnerID("reportlets/" + filename);
        if(lockOwner != null && !ComparatorUtils.equals(lockOwner, userID)) {
            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.print(RemoteDeziConstants.FILE_LOCKED);
            pw.flush();
            pw.close();
            return false;  //不抛异常出去
        }
        
        return true;
    }

    /**
     * Tries to lock the template for userName, then exports it straight to the response stream: as
     * a workbook for .cpt, .xls or .xlsx, or as a form for .frm or .form. If another id holds the
     * lock, the reply is FILE_LOCKED text instead.
     */
    public static void read_template(HttpServletRequest req, HttpServletResponse res,
            String userName, String fileName, UserEnv users, Object FILE_LOCK) throws Exception {
        
        if(RemoteDesignUtils.get_report_lock(userName, fileName, FILE_LOCK, users)) {
            Env env = FRContext.getCurrentEnv();

            OutputStream os = res.getOutputStream();

            // Other extensions match neither branch, so the stream is closed with no content.
            if(fileName.endsWith(".cpt") || fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                WorkBook book = (WorkBook)TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), fileName);
                book.export(os);
            } else if(fileName.endsWith(".frm") || fileName.endsWith(".form")){
                FormIO.readForm(env, fileName).export(os);
            }
            os.flush();
            os.close();
        } else {
            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.print(RemoteDeziConstants.FILE_LOCKED);
            pw.flush();
            pw.close();
        }
    }
    
    /**
     * Records userID as owner of reportlets/filename and returns true, or returns false when
     * another id owns it.
     */
    private static boolean get_report_lock(String userID, String filename, Object FILE_LOCK, UserEnv users) throws Exception {
        Env env = FRContext.getCurrentEnv();

        FileNode[] nodes = env.listFile(BaseCoreUtils.pathJoin(new String[]{"reportlets", filename}));
        //检验编辑的报表是否存在。如果存在，判断编辑此报表是否可以获得锁。
        if(nodes.length < 1) {
        	return true;
        } else {
	        synchronized(FILE_LOCK) {
	            boolean goahead = true;
	            // Only the first listed node is checked and locked.
	            FileNode node = nodes[0];
	            String lockOwner = users.getLockOwnerID(node.getEnvPath());
	            if(lockOwner != null && !ComparatorUtils.equals(lockOwner, userID)) {
	            	goahead = false;
	            }
	            
	            if(goahead) {
        			users.setLockOwner(node.getEnvPath(), userID);
	            	return true;
	            }
	        }        	
        }

        // Reached only when another id holds the lock.
        return false;
    }    

	/**
	 * read resource
	 */
    public static void read_resource(HttpServletRequest req, HttpServletResponse res) throws Exception {
    	//从客户端获取文件名
        String filename = WebUtils.getHTTPRequestParameter(req, "resource");
        //从服务器端读出文件
        Env env = FRContext.getCurrentEnv();
        // A null stream makes __in2out__ reply NO_SUCH_RESOURCE.
        InputStream template = env.readResource(filename);
        //然后把服务端对应的文件输出给客户端
        __in2out__(template, res);
    }
    
    /**
     * Copies the stream to the response; a null stream is answered with NO_SUCH_RESOURCE text
     * instead. The output stream is closed in finally whenever it was obtained.
     */
    private static void __in2out__(InputStream is, HttpServletResponse res) throws IOException {
        OutputStream os = null;
        try{
        	os = res.getOutputStream();
            if(is == null){
            	PrintWriter pw = WebUtils.createPrintWriter(res);
                pw.print(RemoteDeziConstants.NO_SUCH_RESOURCE);
                pw.flush();
                pw.close();
            }else{
            	Utils.copyBinaryTo(is, os);
            }
        }finally{
        	if(os != null){
        		os.close();
        	}        	
        }
    }

    /**
     * Builds an authentication for the pair and runs it through the configured provider. Provider
     * exceptions are dropped, so the object is still returned and access decides from
     * isAuthenticated.
     */
    public static UsernamePasswordAuthentication testUserAndPassword(String userName, String passWord) {
    	AuthenticationProvider ap = PrivilegeManager.getInstance().getAuthenticationProvider();
        
        UsernamePasswordAuthentication authentication = new UsernamePasswordAuthentication(userName, passWord);
        
        try{
            ap.authenticate(authentication);
        }catch(Exception exp){
        	
        }
        
        return authentication;
    }
    
    /**
     * Checks in a fixed order: null or unauthenticated gives MP_AUTH_ERROR, no authorities gives
     * MP_ROLE_ERROR, and only a root user gets SUCCESS; a non-root user with authorities also gets
     * MP_ROLE_ERROR.
     */
    public static PrivilegeVote access(Authentication authentication) {
    	if(authentication == null || !authentication.isAuthenticated()) {
    		return PrivilegeVoteImpls.MP_AUTH_ERROR;
    	}
    	
    	Authority[] authorities = authentication.getAuthorities();
    	if(authorities == null || authorities.length == 0) {
    		return PrivilegeVoteImpls.MP_ROLE_ERROR;
    	}
    	
    	if(authentication.isRoot()) {
    		return PrivilegeVoteImpls.SUCCESS;
    	}
    	
    	return PrivilegeVoteImpls.MP_ROLE_ERROR;
    }
}
