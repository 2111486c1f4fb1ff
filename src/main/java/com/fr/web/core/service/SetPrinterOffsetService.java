/*
 * Routes the "printer_offset" service to its two web commands (open the offset dialog, submit an
 * offset) and supplies offsets to other code. Before either path runs, it makes sure the print
 * offset tables exist by instantiating DBInitialHolder, whose static block builds them once per
 * class load. A lazily created JDBC DAO manager is shared by every session this class hands out.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.JDBCDAOManager;
import com.fr.web.PrintOffsetDAOProperties;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.db.FineDB;
import com.fr.web.platform.tables.PrintOffsetTables;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetPrinterOffsetService implements Service {

    /**
     * Built on first call to getJDBCDAOManager and reused afterwards; the null check is not
     * synchronized.
     */
    private static JDBCDAOManager jdbcDaoManager = null;

    /**
     * The dispatcher picks the action whose getCMD matches the request command: "pt_open" or
     * "pt_submit".
     */
    private static ActionCMD[] actions = {new SetPrinteroffsetOpenAction(), new SetPrinteroffsetSubmitAction()};

    private static JDBCDAOManager getJDBCDAOManager() {
        if (jdbcDaoManager == null) {
            jdbcDaoManager = DAOManagerFactory.createJDBCDAOManager(new PrintOffsetDAOProperties());
        }

        return jdbcDaoManager;
    }

    /**
     * 创建DAOSession
     *
     * @return DAOSession 创建的DAOSession
     */
    public static DAOSession createDAOSession() {
        return getJDBCDAOManager().startSession();
    }

    /**
     * 是否接受处理指定命令
     *
     * @param TheAction 配置的命令
     * @return 若接受处理指定命令，则返回true
     */
    public boolean accept(String TheAction) {
        return "printer_offset".equalsIgnoreCase(TheAction);
    }

    /**
     * Creating an instance forces class initialization, so the static block runs on the first
     * instantiation only. If the connection or table generation fails, the error is logged and the
     * class still counts as initialized, so it is never retried in this class loader.
     */
    private static class DBInitialHolder {
        static {
            PrintOffsetTables pot = new PrintOffsetTables();

            Connection con = null;
            try {
                con = FineDB.getDB().createConnection();
                pot.generatorModuleTables(con);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            } finally {
                try {
                    if (con != null) {
                        con.close();
                    }
                } catch (SQLException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 执行WebActions
     *
     * @param request        请求
     * @param response       响应
     * @param sessionIDInfor 命令
     * @param sessionID      sessionID
     * @throws Exception
     */
    public void process(HttpServletRequest request,
                        HttpServletResponse response,
                        String sessionIDInfor, String sessionID) throws Exception {
        // 触发打印偏移表的初始化
        DBInitialHolder holder = new DBInitialHolder();
        // Reached after the offset tables have been initialized just above.
        WebActionsDispatcher.dealForActionCMD(request, response, sessionID, actions);
    }

    /**
     * 根据从session里面取到的com.fr.web.core.ReportSessionIDInfor来取打印偏移设置值
     *
     * @param reportSessionIDInfor 从session里面取到的ReportSessionIDInfor
     * @return 一个浮点型数组，[0]是偏移量x，[1]是偏移量y
     */
    public float[] getOffsetBySessionIDInfor(ReportSessionIDInfor reportSessionIDInfor) {
        // Instantiated for its side effect only, so the tables exist before offsets are read for
        // this report's remote address and title.
        DBInitialHolder holder = new DBInitialHolder();
        return SetPrinteroffsetOpenAction.getSmartReportPrinterOffset(reportSessionIDInfor.getRemoteAddress(), reportSessionIDInfor.getWebTitle(), new Type());
    }
}
