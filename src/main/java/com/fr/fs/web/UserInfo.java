/*
 * Holds login name, password and a remember flag, and moves them to and from three browser
 * cookies. analysisCookies fills the fields from a request and returns whether both name and
 * password were found. dealBrowserCookies writes the name CJK-encoded and the password with a
 * two-digit prefix, Base64-encoded. analysisCookies reverses both steps. removeCookies replaces
 * only the password and remember cookies.
 */
package com.fr.fs.web;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.util.Base64;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserInfo {
	
	private final static String USERNAME = "fsusername";
	private final static String PASSWORD = "fspassword";
	private final static String REMEMBER = "fsremember";
	
	private String userName = null;
	private String password = null;
	private boolean remember = false;
	
	public UserInfo(){
		
	}
	
	public UserInfo(HttpServletRequest req) throws Exception{
		this.analysisCookies(req);
	}
	
	public UserInfo(String userName,String password,boolean remember){		
		this.userName = userName;
		this.password = password;
		this.remember = remember;
	}
	
	/**
     * 获取浏览器上保存的Cookies 
	 * @throws Exception 
     */
	public boolean analysisCookies(HttpServletRequest req) throws Exception{
		Cookie[] cookies = req.getCookies();

		// Fewer than three cookies returns false before any is read, even if the wanted ones are
		// present.
		if (cookies == null || cookies.length < 3) return false;

		int cookieNum = cookies.length;
		for (int i = 0; i< cookieNum; i++) {
			String name = cookies[i].getName();
			// Names are matched ignoring case. If a name appears twice, the later cookie
			// overwrites the earlier value.
			if (name.equalsIgnoreCase(USERNAME)){
				this.userName = CodeUtils.cjkDecode(cookies[i].getValue());
			}else if (name.equalsIgnoreCase(PASSWORD)){				
				String pswd = cookies[i].getValue();
				// Empty values are kept as they are. Otherwise the Base64 value is decoded and its
				// first two characters, the digits added in dealBrowserCookies, are dropped.
				this.password = StringUtils.isEmpty(pswd) ? pswd : new String(Base64.decode(pswd)).substring(2);
			}else if (name.equalsIgnoreCase(REMEMBER)) {
				this.remember = Boolean.valueOf(cookies[i].getValue()).booleanValue();
			}
		}
		
		// True only when both name and password are non-empty. The remember flag may still have
		// been set when this returns false.
		if (StringUtils.isEmpty(this.userName) || StringUtils.isEmpty(this.password)) return false;
		
		return true;
	}
	
	/**
	 * 处理浏览器上的cookie文件
	 * @throws Exception 
	 */
	public void dealBrowserCookies(HttpServletResponse res) throws Exception{
		Cookie[] cookies = new Cookie[3];
		
		cookies[0] = new Cookie(USERNAME, CodeUtils.cjkEncode(userName));
		
		//两位随机数字+原密码,再做Base64编码
		String pswd = String.valueOf(Math.random()).substring(2,4) + password;
		cookies[1] = new Cookie(PASSWORD, Base64.encode(pswd.getBytes()));
				
		cookies[2] = new Cookie(REMEMBER, Boolean.valueOf(this.remember).toString());
		
		// 14 * 24 * 3600 = 1209600 seconds, or 14 days. Under the servlet Cookie API, -1 makes a
		// browser-session cookie that is not stored persistently.
		int maxAge = remember ? 14 * 24 * 3600 : -1;

		for (int i = 0; i < 3; i++) {
			cookies[i].setMaxAge(maxAge);
			res.addCookie(cookies[i]);
		}
	}
	
	/**
	 * 删除登录cookie信息
	 */
	public void removeCookies(HttpServletResponse res){
		// The user-name cookie is left alone. With an empty password cookie, a later
		// analysisCookies returns false while the name can still be read.
		Cookie[] cookies = new Cookie[2];
		cookies[0] = new Cookie(PASSWORD,"");
		cookies[1] = new Cookie(REMEMBER,"false");
		
		for(int i=0;i<2; i++){
			cookies[i].setMaxAge(-1);
			res.addCookie(cookies[i]);
		}
	}
	
	/**
	 * @return Returns the userName.
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * 密码
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 设置Remember
	 * @param remember The remember to set.
	 */
	public void setRemember(boolean remember) {
		this.remember = remember;
	}

}
