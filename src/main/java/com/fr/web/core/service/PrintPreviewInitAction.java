/*
 * Serves the first page of a print preview. It looks up the report session and wraps the session's
 * display policy in a preview policy. It then builds the template context from that policy and
 * renders the page template. The preview policy reports its panel type as preview and removes
 * print-preview buttons from the toolbars it inherits. It also forwards panel configuration to the
 * wrapped policy, and it throws if asked for workbooks or page sets.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.form.ui.ToolBar;
import com.fr.report.PageSetChain;
import com.fr.report.ResultWorkBook;
import com.fr.report.TemplateWorkBook;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.button.PrintPreview;
import com.fr.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ReportWebUtils;
import com.fr.web.core.ShowWorkBookPolicy;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 预览报表
 */
public class PrintPreviewInitAction implements ActionCMD {
    public PrintPreviewInitAction() {
        super();
    }

    /**
     * 执行web请求
     * param req
     * param res
     * param sessionID
     * @throws Exception
     */
    public void actionCMD(final HttpServletRequest req, final HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor)SessionDealWith.getSessionIDInfor(sessionID);
        // An unknown session ID ends the request without writing any response.
        if (sessionIDInfor == null) return;
        ShowWorkBookPolicy policy = new PreviewPolicy(sessionIDInfor.getPolicy());
        final Map context = ReportWebUtils.context4PolicyPaneTpl(req, sessionIDInfor, policy);
        // IO failures while writing the template are logged and swallowed, so the caller sees a
        // normal return.
        try {
            ReportletDealWith.dealWithPageTemplate(req, res, context, false);
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 执行命令.
     * @return 此服务要执行的命令
     */
    public String getCMD() {
        return "pw_init_page";
    }

	private static class PreviewPolicy extends ShowWorkBookPolicy.Policy4Page {

		private ShowWorkBookPolicy policy;

		private PreviewPolicy(ShowWorkBookPolicy policy) {
			this.policy = policy;
		}

		@Override
		public String panelType() {
			return "preview";
		}

		@Override
		public ToolBarManager[] toolbarManagers(Repository _repo) {
			ToolBarManager[] toolBarManagers = super.toolbarManagers(_repo);
			if (toolBarManagers != null) {
				// The array is copied before any slot is replaced, so putting cloned managers into
				// it leaves the superclass's array as it was.
				toolBarManagers = toolBarManagers.clone();
				for (int i = 0; i < toolBarManagers.length; i++) {
					ToolBarManager toolbarManager = toolBarManagers[i];
					ToolBar toolbar = toolbarManager.getToolBar();
					boolean cloned = false;
					if (toolbar != null) {
						// Walks from last to first so that removing index j does not shift the
						// widgets still to visit. For widgets [A, PP, B, PP] it removes index 3,
						// then index 1, leaving [A, B].
						for (int j = toolbar.getWidgetSize() - 1; j >= 0; j--) {
							if (toolbar.getWidget(j) instanceof PrintPreview) {
								// The toolbar and its manager are cloned only at the first match,
								// and the clone takes over the slot. Toolbars without
								// print-preview buttons keep the superclass's instances.
								if (!cloned) {
									try {
										toolbar = (ToolBar) toolbar.clone();
										toolbarManager = (ToolBarManager) toolbarManager.clone();
										toolBarManagers[i] = toolbarManager;
										toolbarManager.setToolBar(toolbar);
										cloned = true;
									} catch (CloneNotSupportedException e) {
										FRContext.getLogger().error(e.getMessage(), e);
										// Nothing has been removed when cloning fails, so this
										// toolbar keeps its buttons and the loop moves on to the
										// next manager.
										break;
									}
								}
								toolbar.removeWidget(j);
							}
						}
					}
				}
			}
			return toolBarManagers;
		}

		@Override
		public ResultWorkBook show(TemplateWorkBook template, Map parametersMap, int sessionID) {
			// This policy only drives panel rendering, so asking it for a result workbook or a
			// page set throws.
			throw new UnsupportedOperationException();
		}

		@Override
		public PageSetChain getPageSet(ResultWorkBook wbk) {
			throw new UnsupportedOperationException();
		}

		@Override
		public JSONObject panelConfig(Repository _repo) throws JSONException {
			// Without a wrapped policy, no panel configuration is returned.
			return policy == null ? null : policy.panelConfig(_repo);
		}

		@Override
		public String toString() {
			return "execute4printpreview";
		}
	}
}
