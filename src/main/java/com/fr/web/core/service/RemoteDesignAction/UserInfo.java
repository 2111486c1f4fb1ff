/*
 * Holds one collaborative-design user's name, ID, last heartbeat time and locked paths; UserEnv
 * creates these and keeps the lock list in step with its own path map.
 */
package com.fr.web.core.service.RemoteDesignAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 记录协同设计下的用户信息
 */
public class UserInfo {
	/**
	 * 用户名
	 */
	private String userName;
	
	/**
	 * 用于标符用户的userID key 
	 */
	private String userID;

	/**
	 * 用户最后刷新时间
	 */
	protected long lastTime;

	/**
	 * 用户锁定的文件
	 */
	private List locks = Collections.EMPTY_LIST;

	
	//user 构造函数
	UserInfo(String userName, String userID){
		this.setUserName(userName);
		this.setUserID(userID);
		
		lastTime = System.currentTimeMillis();
	}

	
	//锁文件
	public void lockFile(String file) {
		// The list starts as the shared immutable empty list, which rejects add, so the first lock
		// swaps in a fresh ArrayList.
		if(getLocks() == Collections.EMPTY_LIST){
			locks = new ArrayList();
		}
		getLocks().add(file);
	}
	
	//解锁文件
	public void unlockFile(String file) {
		// Removes only the first equal entry; on the empty list or an absent path nothing changes.
		getLocks().remove(file);
	}


	/*ui 是否超过 2.5分钟*/
	public boolean isTimeout() {
		long currentTime = System.currentTimeMillis();
		// 150*1000 ms is 150 seconds: a user last seen at t counts as timed out once the clock
		// passes t + 150000.
		return currentTime  -  lastTime > 150*1000;
	}

	/*心跳更新时间*/
	public void updateTime() {
		lastTime = System.currentTimeMillis();
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getUserName() {
		return userName;
	}


	public List getLocks() {
		return locks;
	}


	public String getUserID() {
		return userID;
	}


	public void setUserID(String userID) {
		this.userID = userID;
	}
}
