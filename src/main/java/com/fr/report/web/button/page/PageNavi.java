/*
 * Page jump widget for the toolbar. It is made of a horizontal box holding a number editor for the
 * current page and a label showing "/total". Both inner widgets listen to the content panel: the
 * editor refills itself with the current page after each load and asks the panel to jump when
 * Enter is pressed, and the label refreshes the total on load and page-count changes.
 */
package com.fr.report.web.button.page;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.event.Listener;
import com.fr.form.ui.Composite;
import com.fr.form.ui.Label;
import com.fr.form.ui.ToolBarNumberEditor;
import com.fr.form.ui.WebContentUtils;
import com.fr.form.ui.container.WHorizontalBoxLayout;
import com.fr.form.ui.container.WLayout;
import com.fr.report.core.ReportUtils;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.ReportSessionIDInfor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 页面跳转
 */

public class PageNavi extends Composite {
	@Override
	public WLayout getCompositeWidget(Repository repo) {
		// The editor is 40 wide, or 60 when the session's template contains a layered report.
		int width = 40;
		if(ReportUtils.hasLayerReport4Template(((ReportSessionIDInfor)RepositoryHelper.getSessionIDInfor(repo)).getContextBook())){
			width = 60;
		}
		WHorizontalBoxLayout hbox = 
			new WHorizontalBoxLayout(0, 0, 2);
		PageNumberEditor editor = new PageNumberEditor(width);
		PageNumberLabel label = new PageNumberLabel();
		// The editor's slot is 10 wider than the editor itself, for example 50 for width 40 or 70
		// for width 60. The label gets a slot of the plain width.
		hbox.addWidthWidget(editor, (width + 10));
		hbox.addWidthWidget(label, width);
		return hbox;
	}

	/**
	 * 判断是否相等
	 * 
	 * @param obj
	 *            要比较的对象
	 * @return 全等返回true，否则返回false
	 */
	public boolean equals(Object obj) {

		// Only another PageNavi can be equal; the rest of the comparison is left to Composite.
		return (obj != null && obj instanceof PageNavi) && super.equals(obj);
	}

	/**
	 * Label placed after the editor that shows the total page count, prefixed by a slash.
	 */
	private static class PageNumberLabel extends Label {

		public PageNumberLabel() {
			super();
			this.setVerticalCenter(true);
		}

		public Listener[] createListeners(Repository repo) {
			// Both listeners run the same refresh script: one when the content panel finishes
			// loading, the other when its page count changes.
			return new Listener[] {
					new Listener(WebContentUtils.getContentPanel(repo), "afterload",
							new JavaScriptImpl(this.onContentPanelAfterLoad(repo)), false), 
							new Listener(WebContentUtils.getContentPanel(repo), "changenum",
									new JavaScriptImpl(this.onContentPanelAfterLoad(repo)))};
		}

		private String onContentPanelAfterLoad(Repository repo) {
			// A positive total shows as, for example, "/12"; a total of 0 or less shows only "/".
			return TemplateUtils.render("if(${CP}.reportTotalPage>0)this.setText(\"/\"+${CP}.reportTotalPage); else this.setText(\"/\");", 
					"CP", WebContentUtils.getContentPanel(repo));
		}
	}

	/**
	 * Editor that accepts whole, non-negative page numbers and keeps its pixel width for the
	 * inline style.
	 */
	private static class PageNumberEditor extends ToolBarNumberEditor {
		private int width;
		public PageNumberEditor(int width) {
			super();
			this.setAllowDecimals(false);
			this.setAllowNegative(false);
			this.setEnabled(true);
			this.width = width;
		}
		
		public JSONObject createJSONConfig(Object ob, Repository repo, Calculator cal) throws JSONException {
			JSONObject jo = super.createJSONConfig(ob, repo, cal);
			// The style overrides any value the parent config put under "style", centring the text
			// and fixing the width, for example "text-align:center;width:40".
			jo.put("style", "text-align:center;width:" + this.width);
			
			return jo;
		}

		/**
		 * 触发事件
		 * 
		 * @param repo
		 *            资源库
		 * @return 触发事件
		 */
		public Listener[] createListeners(Repository repo) {
			List list = new ArrayList();
			list.addAll(Arrays.asList(super.createListeners(repo)));
			// The jump happens only when the edit ends with Enter; the typed value is passed as
			// the target page.
			list.add(new Listener("afteredit", new JavaScriptImpl(TemplateUtils
					.render("if(e.keyCode == $.ui.keyCode.ENTER)" +
							"{${CP}.gotoNext4Page(this.getValue())}", "CP", WebContentUtils.getContentPanel(repo)))));
			return (Listener[]) list.toArray(new Listener[list.size()]);
		}

		protected String onContentPanelAfterLoad(Repository repo) {
			// 启用输入框并显示当前页码
			StringBuffer js = new StringBuffer();
			// The parent's after-load script runs first. Then the input field is enabled again,
			// and it is filled with the current page index, for example 3.
			js.append(super.onContentPanelAfterLoad(repo)).append(";").append("this.editComp.attr('disabled', false);");
			js.append(TemplateUtils.render("this.setValue((${CP}.currentPageIndex))", "CP", WebContentUtils.getContentPanel(repo)));
			return js.toString();
		}
	}

}
