package com.fr.fs.dao;

import com.fr.base.FRContext;
import com.fr.data.dao.DAOSession;

/**
 * 平台DAO的基类: 会话取自平台数据库的DAO管理器(FSDAOManager)
 */
public abstract class FSDAO {

    protected FSDAO() {
    }

    /**
     * 新开一个平台数据库的DAO会话
     */
    protected DAOSession createSession() {
        return FSDAOManager.createSession();
    }

    /**
     * 回滚会话的事务; 会话为null时什么也不做, 回滚失败只记日志, 好让原来的异常继续抛出
     */
    protected void rollbackSession(DAOSession session) {
        if (session == null) {
            return;
        }
        try {
            session.rollback();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 结束会话的事务; 会话为null时什么也不做
     */
    protected void closeSession(DAOSession session) {
        if (session != null) {
            session.closeTransaction();
        }
    }
}
