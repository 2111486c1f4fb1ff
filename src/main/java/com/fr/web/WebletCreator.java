package com.fr.web;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Weblet的创建者接口
 *
 */
public interface WebletCreator {
	/**
	 * 若没有对应的weblet对象，返回空，另外外部不需要根据request 和response等对象中的URI等参数，
	 * 去鉴权。
	 * 
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @return initialized weblet or null
	 * @throws Exception Exception
	 */
	public abstract Weblet createWebletByRequest(HttpServletRequest req,HttpServletResponse res) throws Exception ;

	
	/**
	 * 根据某些内部参数来生成weblet对象。
	 * 
	 * @param webletName Weblet name
	 * @param paraMap paraMap
	 * @return 生成的weblet对象
	 * @throws Exception Exception
	 */
	public abstract Weblet createEmbeddedWeblet(String webletName, Map paraMap)
			throws Exception;

	/**
	 * 返回需要鉴权的参数路径。
	 * 
	 * @return 鉴权参数
	 */
	public String[] getCheckParamPath();

	/**
	 * A no-op creator that yields no weblet and no paths to check.
	 */
	public static final WebletCreator EMPTY = new WebletCreator() {
		public Weblet createWebletByRequest(HttpServletRequest req,HttpServletResponse res) throws Exception {
			return null;
		}
		
		public Weblet createEmbeddedWeblet(String name, Map paraMap) throws Exception {
			return null;
		}

		public String[] getCheckParamPath() {
			// Null here means no parameter paths to check for privileges.
			return null;
		}
	};

}
