package com.fr.web;

import com.fr.base.FRContext;
import com.fr.privilege.base.PrivilegeFilterRegister;
import com.fr.privilege.base.PrivilegeVote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Weblet工厂，负责weblet对象的生成。
 */
public class WebletFactory {
	/**
	 * Creators are tried in the order they were registered, and the first non-null result wins.
	 */
	private static List webletCreatorList = new ArrayList();

	private WebletFactory() {
	}

	/**
	 * 注册WebletCreator工厂
	 * 
	 * @param wc WebletCreator
	 */
	public static void registerWebletCreator(WebletCreator wc) {
		// Registering the same creator twice is ignored.
		if (webletCreatorList.contains(wc)) {
			return;
		}
		webletCreatorList.add(wc);
	}

	/**
	 * 若没有对应的weblet对象，返回null。
	 * 
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @return initialized weblet or null
	 * @throws NoPrivilegeException NoPrivilegeException
	 * @throws Exception Exception
	 */
	public static Weblet createWebletByRequest(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		Weblet weblet = null;
		int i = 0;
		int size = webletCreatorList.size();
		
		for (; i < size; i++) {
			try {
				// A creator that throws is logged and skipped, so the next creator still gets a
				// chance.
				weblet = ((WebletCreator)webletCreatorList.get(i)).createWebletByRequest(req,res);
				
				if (weblet != null) {
					break;
				}
			} catch (Exception e) {
				FRContext.getLogger().error(WebletFactory.class.getName() + ":" + e.getMessage());
			}
		}

		// Only on success does the loop break early, so i here indexes the creator that produced
		// the weblet, whose check paths are used.
		if (weblet != null) {
			// i still points at the creator that produced the weblet
			PrivilegeVote vote = PrivilegeFilterRegister.doPrivilegeFilter(req, ((WebletCreator)webletCreatorList.get(i)).getCheckParamPath());

			if ((vote != null) && !vote.isPermitted()) {
				vote.action(req, res);
				// The vote's action runs before the throw so it can write its response first.
				throw new NoPrivilegeException();
			} 
		} 
		
		return weblet;
	}

	/**
	 * 内部filter或servlet使用
	 * @param tplName String
	 * @return Weblet
	 */
	public static Weblet createEmbeddedWeblet(String tplName) {
		return createEmbeddedWeblet(tplName, new HashMap());
	}
	
	/**
	 * 内部filter或servlet使用
	 * @param tplName String
	 * @param paraMap Map
	 * @return Weblet
	 * 
	 */
	public static Weblet createEmbeddedWeblet(String tplName ,Map paraMap) {
		Weblet weblet = null;
		
		try {
			// Unlike createWebletByRequest, an exception here stops the whole search and yields
			// null.
			int size = webletCreatorList.size();
			
			for (int i = 0; i < size; i++) {
				weblet = ((WebletCreator) webletCreatorList.get(i)).createEmbeddedWeblet(tplName, paraMap);
				
				if (weblet != null) {
					break;
				}
			}
		} catch (Exception e) {
			FRContext.getLogger().error(WebletFactory.class.getName() + ":"
					+ e.getMessage());
		}
		
		return weblet;
	}
}
