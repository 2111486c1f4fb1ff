/*
 * Form service that accepts op "fr_form" in any letter case. It passes every request, with its
 * session ID, to the dispatcher along with three actions: content writing (write_f_content),
 * source reading (form_getsource) and source value setting (set_source_value).
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 表单服务。
 */
public class FormService implements Service {
    
    private static ActionCMD[] actions = new ActionCMD[]{
        new FormWriteContentAction(),
        new FormGetSourceValueAction(),
        new FormSetSourceValueAction()
    };

    /**
     * 接收op。
     * @param op 服务对应的名字,例如："fr_form"，如果认识这个op,返回true
     * @return 是否服务。 
     */    
    public boolean accept(String op) {
        return "fr_form".equalsIgnoreCase(op);
    }

    public void process(HttpServletRequest req, HttpServletResponse res,
            String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
    }

}
