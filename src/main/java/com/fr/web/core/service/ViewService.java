/*
 * Accepts the "fr_view" command in any letter case and hands it to a fixed set of six view actions
 * covering content, sorting, filtering, filter info, filter items and group type. Whether view
 * requests are allowed is decided once, when the class loads, from the registered edition.
 */
package com.fr.web.core.service;

import com.fr.base.core.RegistEditionException;
import com.fr.base.core.util.license.RegistChecker;
import com.fr.report.core.executor.EditionInfo;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewService extends AnalysisService {
    /**
     * The initial true is overwritten by the static block before any request is served.
     */
    private static boolean supportView = true;
    private static ActionCMD[] actions;
    static{
        supportView = RegistChecker.check(EditionInfo.getEdition())
            && RegistChecker.CHECKER.isSupported();
        actions = new ActionCMD[]{
                new ViewContentAction(),
                new ViewSortAction(),
                new ViewDoFilterAction(),
                new ViewGetFilterInfoAction(),
                new ViewGetFilterItemAction(),
                new ViewGroupGetTypeAction(),
        };
    }
    
    public ViewService(){
    }

    public boolean accept(String _cmd) {
        return "fr_view".equalsIgnoreCase(_cmd);
    }



	public void process(HttpServletRequest req, HttpServletResponse res,
			String _clientIp, String _sessionID) throws Exception {
	    // When isSupportAnalysis(res) returns true, processing stops without dispatching.
	    if(isSupportAnalysis(res)){
	        
	        return;
	    }
	    if(!supportView){
            // An unsupported edition raises RegistEditionException instead of running any action.
            throw new RegistEditionException(RegistChecker.CHECKER);
        }

        
        WebActionsDispatcher.dealForActionCMD(req, res, _sessionID, actions);

	}

}
