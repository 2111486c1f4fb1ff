/*
 * Serves the fr_remote_design action by dispatching on the cmd parameter to a fixed table of
 * command handlers. Every handler receives the same static UserEnv and FILE_LOCK, so user ids and
 * lock owners are shared by all requests to this service. Exceptions from a handler are wrapped as
 * RemoteDesignException and written back as plain text after the runtime-error prefix.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.RegistEditionException;
import com.fr.base.core.util.license.License;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RemoteDesignService extends NoSessionIDOPService {
	/**
	 * Charset used by process when writing error replies.
	 */
	public static final String REMOTE_DESIGN_ENCODE = "UTF-8";
	
    /**
     * Holds signed-in user ids and file lock owners, shared by every command and every request.
     */
    private static final UserEnv users = new UserEnv();

    /**
     * Monitor the handlers synchronize on while checking locks and writing files.
     */
    private static final Object FILE_LOCK = new Object();

    /**
     * Searched in order by getCMD, ignoring case; the first match runs, so a second handler with
     * the same command would never be reached.
     */
    private static ActionCMD4RemoteDesign[] actions = {
    	new RemoteTestServerConnectionAction(),
    	new RemoteDesignSignInAction(),
        new RemoteDesignSignOutAction(),
        new RemoteDesignHeartBeatAction(),
        new RemoteDesignOpenFileAction(),
        new RemoteDesignCloseTemplateAction(),
        new RemoteDesignSaveTemplateAction(),
        new RemoteDesignGetLockAction(),
        new RemoteDesignReleaseLockAction(),
        new RemoteDesignOpenResourceAction(),
        new RemoteDesignSaveResourceAction(),
        new RemoteDesignIsReportExistAction(),
        new RemoteDesignCreateFolderAction(),
        new RemoteDesignCreateFileAction(),
        new RemoteDesignFileExistsAction(),
        new RemoteDesignTestDataConnectionAction(),
        new RemoteDesignGetSQLTableAction(),
        new RemoteDesignGetSchemaAction(),
        new RemoteDesignGetTableParaAction(),
        new RemoteDesignPreviewTableDataActioin(),
        new RemoteDesignExcuteReportActiion(),
        new RemoteDesignGetColumnsAction(),
        new RemoteDesignListFileAction(),
        new RemoteDesignGetProcedureTextAction(),
        new RemoteDesignGetStoreProcedureParas(),
        new RemoteDesignGetStoreProcedureColumns(),
        new RemoteDesignGetNameStoreProcedureColumns()
    };
    
    public RemoteDesignService() {
		super();
	}

	/**
	 * The match ignores case, so FR_REMOTE_DESIGN is accepted too.
	 */
	public boolean accept(String action) {
        return "fr_remote_design".equalsIgnoreCase(action);
    }

    public void process(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	// The license check runs before any command, and its exception is not caught below, so it
    	// reaches the caller instead of becoming an error reply.
    	if (!License.SUPPORT_REMOTE_DESIGN.isSupported()) {
    		throw new RegistEditionException(License.SUPPORT_REMOTE_DESIGN);
    	}
        try {
        	_dealWithRequest(request, response);
        } catch (RemoteDesignException rtde) {
            FRContext.getLogger().error(rtde.getMessage(), rtde);
            PrintWriter pw = WebUtils.createPrintWriter(response, REMOTE_DESIGN_ENCODE);
            pw.print(RemoteDeziConstants.RUNTIME_ERROR_PREFIX+rtde.getMessage());
            pw.flush();
            pw.close();
        }
    }

    private static void _dealWithRequest(HttpServletRequest request, HttpServletResponse response) throws RemoteDesignException {
        String cmd = WebUtils.getHTTPRequestParameter(request, "cmd");
        try{
            // A cmd that matches no handler, including a missing one, does nothing and leaves the
            // response empty.
            for(int i = 0; i < actions.length; i++) {
            	ActionCMD4RemoteDesign action = actions[i];
                
                if(action.getCMD().equalsIgnoreCase(cmd)) {
                	action.actionCMD4User(request, response, users, FILE_LOCK);
                    break;
                }
            } 
        }catch (Exception e) {
        	e.printStackTrace();
            // Wraps the failure with the command name, e.g. design_save_report error, so process
            // can report it to the client.
            throw new RemoteDesignException(cmd + " error", e);
        }
    }

}
