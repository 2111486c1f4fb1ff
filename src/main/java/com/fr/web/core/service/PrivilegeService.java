/*
 * Front service for the fr_p_e op. It passes each request to WebActionsDispatcher together with a
 * fixed table of privilege actions covering verification, login options, roles, table privileges,
 * and LDAP and HTTP authentication settings.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限相关
 */
public class PrivilegeService extends NoSessionIDService {
    /**
     * The table is static, so every request shares these single instances, created once when the
     * class loads; an action therefore cannot keep per-request state in its fields.
     */
    private static ActionNoSessionCMD[] actions = {
            new PrivilegeAuVerifyAction(),              //验证
            new PrivilegePlatformAction(),              //权限控制
            new PrivilegeLoginOptionAction(),           //登录选项
            new PrivilegeLoginOptionSaveAction(),       //保存登录选项

            new PrivilegePlatformListRolesAction(),     //列出角色
            new PrivilegeRefreshRolesAction(),          //刷新角色
            new PrivilegeAuTableDataSaveAction(),       //保存表权限
            new PrivilegeAuTableDataAction(),           //表权限列表

            new PrivilegeAuLadpSaveAction(),            //保存ldap
            new PrivilegeAuLdapAction(),                //ldap
            new PrivilegeAuHttpSaveAction(),            //保存http
            new PrivilegeAuHttpAction(),                //http
    };

    public boolean accept(String op) {
        return "fr_p_e".equalsIgnoreCase(op);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }

}
