/*
 * Serves the "fr_process" path with a single ProgressDemoAction, but only when the supportWorkFlow
 * flag allows it; otherwise every request throws RegistEditionException before dispatch.
 */
package com.fr.process.web.services;

import com.fr.base.core.A;
import com.fr.base.core.RegistEditionException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.NoSessionIDService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessService extends NoSessionIDService {
    private static boolean supportWorkFlow = true;
    static {
        // Runs once at class load, after the field initializer, so the default true is replaced by
        // the result of both checks. Both must hold, and the value is never recomputed.
        supportWorkFlow = com.fr.base.core.util.A.A.A(A.B()) && com.fr.base.core.util.A.A.K.E();
    }
    private static ActionNoSessionCMD[] actions = {
            new ProgressDemoAction()
    };

    public ProcessService() {
    }
    public boolean accept(String servletPath) {
        return "fr_process".equalsIgnoreCase(servletPath);
    }
    public void process(HttpServletRequest req, HttpServletResponse res, String servletPath) throws Exception {

		if (!(supportWorkFlow)) {
            throw new RegistEditionException(com.fr.base.core.util.A.A.K);
       }
         WebActionsDispatcher.dealForActionNoSessionIDCMD(req,res,actions);
    }


}
