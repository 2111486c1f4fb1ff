/*
 * Tracks registered collaborative-design users by ID and which user holds each file lock. It keeps
 * two views that must agree: lockingFiles maps a path to a UserInfo, and that UserInfo's own lock
 * list holds the same path. Paths have backslashes turned into forward slashes before use, so
 * "a\b.cpt" and "a/b.cpt" name one lock. Users register with regUserName and stay alive through
 * heartBeatByUserID. They are dropped, with their locks released, by unRegUserID or when
 * isUserRegistrated finds them timed out.
 */
package com.fr.web.core.service.RemoteDesignAction;

import com.fr.base.core.ComparatorUtils;
import com.fr.privilege.authentication.Authentication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 存储用户状态
 */
public class UserEnv {
	/**
	 * One UserInfo per userID; registering the same ID again replaces the entry.
	 */
	private  final Map id_user_map = new HashMap();
	private  final Map lockingFiles = new HashMap();   //filename --> userInfo
	
	//平台登陆信息
	private Authentication authentication;
	
	/**
	 * Returns the authentication.存储的是平台的登陆认证信息
	 * @return The authentication to set.
	 */
	public Authentication getAuthentication() {
		return authentication;
	}

	/**
	 * Sets the authentication.
	 * @param authentication The authentication to set.
	 */
	public void setAuthentication(Authentication authentication) {
		this.authentication = authentication;
	}

    
    /**
     * Gives a path's lock to a registered user, first taking it from whoever holds it now.
     */
    public void setLockOwner(String path, String userID){
    	if (path == null){
    		return;
    	}
    	
    	//处理已经锁定的文件
    	unlockFile(path);
    	
    	// The previous holder's lock was already released above, so an unknown userID leaves the
    	// path unlocked rather than keeping the old owner.
    	UserInfo ui = (UserInfo)id_user_map.get(userID);
    	if(ui ==  null){
    		return;
    	}
    	// The key is stored in slash form, matching what unlockFile and getLockOwnerID look up.
    	path = path.replaceAll("\\\\", "/");
    	
    	lockingFiles.put(path, ui);
    	ui.lockFile(path);
    }
    
    //platform remote design 文件全路径
    public void unlockFile(String path){
    	if (path == null){
    		return;
    	}
    	
    	path = path.replaceAll("\\\\", "/");
    	
    	// The lookup uses the normalized key, because setLockOwner only ever stores the slash
    	// form.
    	UserInfo ui = (UserInfo)lockingFiles.get(path);
    	if (ui != null){
    		ui.unlockFile(path);
    		lockingFiles.remove(path);
    	}
    }
    
    public String getLockOwnerID(String path){
    	if (path == null){
    		return null;
    	}
    	path = path.replaceAll("\\\\", "/");
    	UserInfo ui = (UserInfo)lockingFiles.get(path);
    	// Returns null both for a null path and for a path nobody has locked.
    	return ui == null ? null : ui.getUserID();
    }
		
	public String getUserName(String userID) {
		if (userID == null) {
			return null;
		}
		
		UserInfo ui = (UserInfo) id_user_map.get(userID);
		return ui == null ? null : ui.getUserName();
	}

	/**
	 * Registering an existing userID replaces its UserInfo; locks held by the old entry are moved
	 * to the new one.
	 */
	public void regUserName(String userName, String userID) {
		if (userName ==null || userID == null){
			return;
		}
		
		// The old entry is read before put replaces it, so its locks can be handed to the new
		// UserInfo.
		UserInfo old = (UserInfo) id_user_map.get(userID);
		id_user_map.put(userID, new UserInfo(userName, userID));
		if (old != null) {
			// The locks are copied into an array because setLockOwner calls unlockFile, which
			// removes each path from old's list during the loop. For example, if old holds "a/x",
			// it is unlocked from old and relocked on the new entry.
			String[] strs = (String[])old.getLocks().toArray(new String[old.getLocks().size()]);
			for (int i=0; i<strs.length; i++){
				setLockOwner(strs[i], userID);
			}
		}
		return ;
	}

	/**
	 * Returns true in every case, including null or unknown IDs.
	 */
	public boolean unRegUserID(String userID) {
		if (userID ==null){
			return true;
		}
		
    	UserInfo ui = (UserInfo)id_user_map.get(userID);
		if(ui == null){
			return true;
		}
		//释放此userID 所占有的锁(也可能没有文件锁)
    	String[] strs = (String[])ui.getLocks().toArray(new String[ui.getLocks().size()]);
    	// Walks a copied array because unlockFile removes each path from ui's own list.
    	for (int i=0; i<strs.length; i++){
    		unlockFile(strs[i]);
    	}
    	
    	// The user is removed only after its locks, so unlockFile can still reach ui through
    	// lockingFiles.
    	id_user_map.remove(userID);
		return true;
	}

	/**
	 * Unknown IDs are ignored; a known one restarts its 150-second timeout.
	 */
	public void heartBeatByUserID(String userID) {
		if (id_user_map.containsKey(userID)){
			UserInfo ui = (UserInfo) id_user_map.get(userID);
			ui.updateTime();
		}
	}

	/**
	 * Returns true if any user who has not timed out has this name. As a side effect, it
	 * unregisters every timed-out user and frees their locks.
	 */
	public boolean isUserRegistrated(String userName, HttpServletResponse res) throws Exception {
		boolean checkPassed = false;
		
		// 遍历副本, 超时用户会在循环中从id_user_map移除
		Iterator iter = new HashMap(id_user_map).entrySet().iterator();
		String userID = null;
		UserInfo ui = null;
		// Iterates over a copy because unRegUserID removes entries from id_user_map inside the
		// loop. The loop goes on after a match so that one pass purges all expired users.
		while (iter.hasNext()){
			Map.Entry entry = (Map.Entry) iter.next();
			userID = (String) entry.getKey();
			ui = (UserInfo)entry.getValue();
			if (ui.isTimeout()){
				unRegUserID(userID);
			}else{
				// A timed-out user never counts as a match, even with an equal name.
				if(ComparatorUtils.equals(ui.getUserName(), userName)){
					checkPassed = true;
				}
			}
		}
		
		return checkPassed;
	}
}
