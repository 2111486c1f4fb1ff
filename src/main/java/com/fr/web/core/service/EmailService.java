/*
 * Routes the fr_email operation: process passes every such request, together with the op, to the
 * shared dispatcher along with the fixed action list.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表服务器的发送邮件processor
 */
public class EmailService implements Service {

    /**
     * Shared by all EmailService instances; the two actions answer deal_email and
     * get_contacts_name.
     */
    private static ActionCMD actions[] = {
            new EmailDealWithAction(),
            new EmailGetContactsNameAction()
    };

    public EmailService() {
    }

    public boolean accept(String op) {
        return "fr_email".equalsIgnoreCase(op);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String sid, String op) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, op, actions);
    }
}
