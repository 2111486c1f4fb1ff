/*
 * Wraps a Clob and converts it to a string on the first toString, reusing that cached string
 * afterwards while keeping the Clob reachable.
 */
package com.fr.data.core.db.handler;

import com.fr.util.Utils;

import java.sql.Clob;

/**
 * Clob的代理，toString时缓存其字符串内容。
 */
public class ClobDelegate {
	private Clob clob;
	private String __cache;
	
	public ClobDelegate(Clob clob){
		this.clob = clob;
	}
	
	public String toString(){
		if(__cache == null){
			__cache = Utils.clob2String(clob);
		}
		return __cache;
	}
	
	public Clob getClob(){
		return this.clob;
	}
}
