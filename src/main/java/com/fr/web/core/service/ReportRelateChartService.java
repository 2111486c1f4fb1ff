/*
 * Serves the "chartlink" servlet name by dispatching to its two chart linkage actions, but only
 * when the license allows interactive charts. The license result and the action array are both
 * computed once in the static initializer and shared by every instance.
 */
package com.fr.web.core.service;

import com.fr.base.core.LicenseStore;
import com.fr.base.core.RegistEditionException;
import com.fr.base.core.util.license.License;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportRelateChartService implements Service {
    private static boolean supportChartInteractive = true;
    private static ActionCMD[] actions = null;

    static {
        // 检测图表联动的授权
        supportChartInteractive = License.isValid(LicenseStore.getLicense()) && License.INTERACTIVE_CHART.isSupported();

        actions = new ActionCMD[]{new ChartPopIframeAction(),
                new ChartRefreshRelateDataAction()};
    }

    public ReportRelateChartService() {
        super();
    }

    public boolean accept(String servletURLName) {
        return "chartlink".equals(servletURLName);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String servletPath, String servletURLName) throws Exception {
        // The license flag was fixed when the class loaded. Without support, each request fails
        // with RegistEditionException before any action runs.
        if (!supportChartInteractive) {
            throw new RegistEditionException(License.INTERACTIVE_CHART);
        }
        WebActionsDispatcher.dealForActionCMD(req, res, servletURLName, actions);
    }
}
