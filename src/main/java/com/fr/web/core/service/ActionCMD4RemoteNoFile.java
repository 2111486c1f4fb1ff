/*
 * Base class for remote design commands that need no per-user handling. actionCMD4User does
 * nothing, and the remaining members of ActionCMD4RemoteDesign are left to subclasses.
 */
package com.fr.web.core.service;

import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ActionCMD4RemoteNoFile implements ActionCMD4RemoteDesign{

    public void actionCMD4User(HttpServletRequest request, HttpServletResponse response,
            UserEnv userEnv, Object userData) throws Exception {
        // 默认不做任何处理
    }

}
