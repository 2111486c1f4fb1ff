package com.fr.fs.base;

import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.base.FSPrivilegeVote;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;

/**
 * 平台的管理入口: 由其守门人决定一个认证能否进入平台
 */
public class FSManager {

    private static final FSKeeper KEEPER = new FSKeeper();

    private FSManager() {
    }

    public static FSKeeper getFSKeeper() {
        return KEEPER;
    }

    /**
     * 平台的守门人: 有认证即放行, 没有认证则转到登录页
     */
    public static class FSKeeper {

        public PrivilegeVote access(FSAuthentication authentication) {
            if (authentication == null || authentication.getUserInfo() == null) {
                return FSPrivilegeVote.FS_AUTH_ERROR;
            }
            return PrivilegeVoteImpls.SUCCESS;
        }
    }
}
