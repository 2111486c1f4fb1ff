package com.fr.web.core.service;

/**
 * 打印偏移设置查找时带回的信息: 找到的设置所属的IP和设置的类型
 * ("0" 未设置, "1" 网络设置, "2" 单独设置).
 */
public class Type {

	public String IP = "";
	public String type = "0";

	public Type() {
	}

	public Type(String type) {
		this.type = type;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}

	public void setType(String type) {
		this.type = type;
	}
}
