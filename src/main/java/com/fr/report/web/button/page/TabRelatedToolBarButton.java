/*
 * Base class for toolbar buttons that react to tab switches in the report content panel.
 * createListeners reads the panel type from the session's policy. Only for the "view" type does it
 * add a "tabchange" listener on the content panel, and that listener runs the script each subclass
 * supplies through onTabChange.
 */
package com.fr.report.web.button.page;

import com.fr.base.js.JavaScriptImpl;
import com.fr.form.event.Listener;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.ReportSessionIDInfor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 与TABPANEL面板相关的一些按钮,仅在view类型的面板下监听tabchange事件
 */
public abstract class TabRelatedToolBarButton extends ToolBarButton {
	
	public TabRelatedToolBarButton(String text) {
		super(text);
	}

	public TabRelatedToolBarButton(String text, String iconCls) {
		super(text,iconCls);
	}

	public Listener[] createListeners(Repository repo) {
        // The repository's session info is cast to ReportSessionIDInfor, so the cast fails if the
        // session is of another type.
        String panelType = ((ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repo)).getPolicy().panelType();
        // Any type other than "view", including null, returns the inherited listeners unchanged,
        // and onTabChange is never called.
        if(!"view".equals(panelType)){
        	return super.createListeners(repo);
        }
		List list = new ArrayList();
		list.addAll(Arrays.asList(super.createListeners(repo)));
		// The tab listener is added after the inherited listeners and is attached to the content
		// panel rather than to the button itself.
		list.add(new Listener(WebContentUtils.getContentPanel(repo), "tabchange", 
				new JavaScriptImpl(this.onTabChange(repo)), false));
		
		return (Listener[]) list.toArray(new Listener[list.size()]);
	}

	/**
	 * 监听父组件上tabchange事件
	 * 
	 * @param repo
	 *            资源库
	 * @return 事件结果
	 */
	protected abstract String onTabChange(Repository repo);
}
