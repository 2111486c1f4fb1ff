/*
 * Routes each request whose op is fr_adhoc, in any case, to the ad hoc action whose command
 * matches, through WebActionsDispatcher and the fixed actions table. Before dispatching it checks
 * a flag computed once when the class loads. When that flag is false, every call throws
 * RegistEditionException and no action runs. The class also holds previewRows, the row cap read by
 * the preview action.
 */
package com.fr.web.core.service;

import com.fr.base.core.A;
import com.fr.base.core.RegistEditionException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCReportService extends NoSessionIDService {

    public static final int previewRows = 100;
    /**
     * This flag is set only by the static block below, so its value is fixed once the class has
     * loaded.
     */
    private static boolean supportBSDesigner = true;
    
    static {
        supportBSDesigner = (com.fr.base.core.util.A.A.A(A.B()) && com.fr.base.core.util.A.A.T.E());
    }
    /**
     * @param req
     *            A request.
     * @param res
     *            A response.
     * @param sessionID
     *            The session id.
     * @throws Exception
     *             If an error or exception occurred.
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID)
            throws Exception {
        if(!supportBSDesigner) {
		  throw new RegistEditionException(com.fr.base.core.util.A.A.T);
		}
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }

    public boolean accept(String op) {
        return "fr_adhoc".equalsIgnoreCase(op);
    }
    
    /**
     * Each entry is matched by the string its getCMD returns. An action missing from this table is
     * never handed to the dispatcher by this service.
     */
    private static ActionNoSessionCMD[] actions = {
        new ADHOCSetDataAction(),
        new ADHOCGetDataNamesAction(),
        new ADHOCAddDataAction(),
        new ADHOCDealDataNameAction(),
        new ADHOCEditDataAction(),
        new ADHOCRemoveDataAction(),
        new ADHOCGetDataSourceNameAction(),
        new ADHOCGetDataDetailAction(),
        new ADHOCGetDataFieldsAction(),
        new ADHOCGetViewListAction(),
        new ADHOCGetTableDataNameAtion(),
        new ADHOCGetTableName(),
        new ADHOCGetTableProducesAction(),
        new ADHOCPreviewDatasourceAction(),
        new ADHOCDBTablePreviewAction(),
        new ADHOCDealTableColNamesAction(),
        new ADHOCInitAnalysisPanelAction(),
        new ADHOCCustomRegAction(),
        new ADHOCAddCustomRegAction(),
        new ADHOCEditCustomRegAction(),
        new ADHOCRemoveCustomRegAction(),
        new ADHOCGetFormatRegAction(),
        new ADHOCPreviewFormatAction(),
        new ADHOCGetChartTypeAction(),
        new ADHOCGetChartIconAction(),
    };

}
