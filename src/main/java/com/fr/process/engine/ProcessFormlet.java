/*
 * Form page source for a process node: it loads a form template from a fixed path and adds the
 * node's parameters to the attributes used when the session is created. createSessionIDInfor
 * merges the parameters before handing off to the parent, and createForm reads the template from
 * the current environment while reporting the resource read to the log manager.
 */
package com.fr.process.engine;

import com.fr.base.FRContext;
import com.fr.form.Form;
import com.fr.form.FormIO;
import com.fr.log.FRLogManager;
import com.fr.web.Formlet;
import com.fr.web.core.SessionIDInfor;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ProcessFormlet extends Formlet {
	private String tplPath;

	private Map parameterMap;
	public ProcessFormlet(String tplPath) {
		// With no parameters given, an empty map is used, so the merge in createSessionIDInfor
		// adds nothing.
		this(tplPath, new HashMap());
	}

	public ProcessFormlet(String tplPath, Map parameterMap) {	
		super();
		this.tplPath = tplPath;
		this.parameterMap = parameterMap; 
	}     

	/**
	 * The parameters are put into attributeTable before the parent call, so they replace any
	 * entries with the same key.
	 */
	public SessionIDInfor createSessionIDInfor(HttpServletRequest request,
			String pre, Map attributeTable) throws Exception {
		//流程节点的参数
	    attributeTable.putAll(getParameterMap());
		return super.createSessionIDInfor(request, pre, attributeTable);
	}

	public Form createForm(HttpServletRequest request) throws Exception {
		Form form = new Form();
		try {
			// The read end is declared in a finally block even when reading fails. Any failure is
			// packed by the log manager and then rethrown inside a plain Exception that carries
			// the same message.
			FRLogManager.declareResourceReadStart(tplPath);
			try {
				form = FormIO.readForm(FRContext.getCurrentEnv(), tplPath);
				form.setPath(tplPath);
			} catch (Exception e) {
				throw FRLogManager.createLogPackedException(e);
			}
			finally{
				FRLogManager.declareResourceReadEnd();
			}
	
		} catch (Exception e) {
			throw new Exception(e.getMessage(),e);
		}
		return form;
	}
	public Map getParameterMap() {
		return parameterMap;
	}
}
