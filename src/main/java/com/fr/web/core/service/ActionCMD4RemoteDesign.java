package com.fr.web.core.service;

import com.fr.web.core.AceptCMD;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Commands for remote design users. Each call receives the user's UserEnv and a user data object
 * alongside the request and response.
 */
public interface ActionCMD4RemoteDesign extends AceptCMD{

    /**
     * 处理远程设计用户的请求
     * @param request   请求
     * @param response  响应
     * @param userEnv   远程设计对象
     * @param userData  用户数据
     * @throws Exception 异常
     */
    public void actionCMD4User(HttpServletRequest request, 
            HttpServletResponse response,
            UserEnv userEnv,
            Object userData) throws Exception;
    
}
