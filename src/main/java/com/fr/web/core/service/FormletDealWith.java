/*
 * Builds the first HTML page of a formlet. A session ID is generated for the weblet, and nothing
 * is written if that yields null or the session is not registered. Otherwise the form session's
 * display form becomes a JSON config, built with a session calculator that also holds the table
 * data source. That config, the server charset and the web title then fill the form.html template.
 */
package com.fr.web.core.service;

import com.fr.base.file.ConfigManager;
import com.fr.form.Form;
import com.fr.script.Calculator;
import com.fr.web.RepositoryDeal;
import com.fr.web.Weblet;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 生成表单(formlet)页面
 */

public class FormletDealWith {
    
    /**
     * Private, so the class is used only through its static methods.
     */
    private FormletDealWith() {}

    /**
     * 表单处理。生成SessionID，然后处理页面。
     * @param req 请求
     * @param res 响应
     * @param w weblet
     * @throws Exception 抛出所有错误
     */
    public static void dealWithFormlet(HttpServletRequest req,
            HttpServletResponse res, Weblet w) throws Exception {
        String sessionID = SessionDealWith.generateSessionID(req, res, w);
        if (sessionID == null || !SessionDealWith.hasSessionID(sessionID)) {
            return;
        }
        // 显示出网页。
        dealWithFormHtml(req, res, sessionID);
    }

    /**
     * 返回初始化的表单页面。
     * @param req
     * @param res
     * @param sessionID
     * @throws Exception
     */
    private static void dealWithFormHtml(HttpServletRequest req, HttpServletResponse res, String sessionID) 
            throws Exception{

        FormSessionIDInfor ss = (FormSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        // A session of another type makes the cast above throw ClassCastException; a null session
        // returns without output.
        if (ss == null) {
            return;
        }
        
        Map<String, Object> formletParameters = new HashMap<String, Object>();
        Form form = (Form) ss.getForm2Show();

        Calculator c = ss.createSessionCalculator(req, res);
        
        // The TableDataSource class is resolved once and cached in the static field; it is the
        // attribute key for the session's table data source.
        c.setAttribute((tableDataSourceClass == null ? (tableDataSourceClass = classForName("com.fr.data.TableDataSource")) : tableDataSourceClass), ss.getTableDataSource());
        RepositoryDeal repo = new RepositoryDeal(req, ss, 96);
        
        formletParameters.put("charset", ConfigManager.getInstance().getServerCharset());
        formletParameters.put("formlet_title", ss.getWebTitle());
        // charset, formlet_title and config are the three values the form.html template receives.
        formletParameters.put("config", form.createJSONConfig(repo, c));
        
        WebUtils.writeOutTemplate("/com/fr/web/core/form.html", res, formletParameters);
    }

    static Class tableDataSourceClass;
    
    static Class classForName(String name) {
    	try {
    		return Class.forName(name);
    	} catch (ClassNotFoundException e) {
    		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    	}
    }
}
