/*
 * Signs a designer in for the r_sign_in command. The user and password parameters are
 * authenticated through the privilege manager, and only a root account with authorities gets a new
 * random id, registered in UserEnv and returned as JSON under id. Any other outcome returns JSON
 * under exp. Later commands send that id back as their id parameter.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.UUID;
import com.fr.base.core.json.JSONObject;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignSignInAction extends ActionCMD4RemoteNoFile {

	public String getCMD() {
		return "r_sign_in";
	}

	public void actionCMD4User(HttpServletRequest request, HttpServletResponse response, UserEnv users, Object FILE_LOCK) throws Exception {
        try{
            isUserRegistrated(request,response,users);
            sign_in(request, response,users);
        }catch(Exception exp){
        	FRContext.getLogger().error(exp.getMessage());
        }
		
	}
    private static boolean isUserRegistrated(HttpServletRequest req,
            HttpServletResponse res, UserEnv users) throws Exception {
        String userName = WebUtils.getHTTPRequestParameter(req, "user");
        return users.isUserRegistrated(userName, res);
    }
	
    private void sign_in(HttpServletRequest req, HttpServletResponse res, UserEnv users) throws Exception {
        String userName = WebUtils.getHTTPRequestParameter(req, "user");
        String passWord = WebUtils.getHTTPRequestParameter(req, "password");

        JSONObject js = new JSONObject();

        // Exceptions from authentication or registration become the exp message, so the client
        // still receives one JSON line.
        try{
            String userId = createUserID(req, res, userName, passWord, users);
            if(userId == null) {
                js.put("exp", "invalid user or password.");
                FRContext.getLogger().error("Failed to sign in----USER:[" + userName + "].");
            } else {
            	js.put("id", userId);
            	FRContext.getLogger().info("Successfully sign in ----USER:[" + userName + "].");
            }
        }catch(Exception exp){
        	js.put("exp", exp.getMessage());
        }

        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.println(js.toString());
        pw.flush();
        pw.close();
    }
    
    private String createUserID(HttpServletRequest req, HttpServletResponse res,
            String userName, String passWord, UserEnv users) throws Exception{
        
    	UsernamePasswordAuthentication authentication = RemoteDesignUtils.testUserAndPassword(userName, passWord);
        PrivilegeVote pv = RemoteDesignUtils.access(authentication);

        // Reference comparison works here because access returns PrivilegeVoteImpls.SUCCESS
        // itself.
        if(pv == PrivilegeVoteImpls.SUCCESS){
            // A new UUID is made on every sign-in, so this method never reuses an earlier id for
            // the same user.
            String str = createRandomUserIDString(); //每登陆一次就生成一个新id给客户端
            users.regUserName(userName, str);
            users.setAuthentication(authentication);
            return str;
        }
        
       // Null makes sign_in report invalid user or password without saying which check failed.
       return null;
    }
    
    private String createRandomUserIDString(){
        return UUID.randomUUID().toString();
    }   
}
