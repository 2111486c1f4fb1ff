/*
 * Zoom control made of three widgets in a horizontal box: a minus button, a read-only field and a
 * plus button. The buttons call the content panel's scale function. The field listens for the
 * panel's zoomchanged event and shows the current scale as a percentage, so the parts only talk
 * through the panel's script object.
 */
package com.fr.report.web.button;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScriptImpl;
import com.fr.form.event.ActionUtils;
import com.fr.form.event.Listener;
import com.fr.form.ui.Composite;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.ToolBarTextEditor;
import com.fr.form.ui.WebContentUtils;
import com.fr.form.ui.container.WHorizontalBoxLayout;
import com.fr.form.ui.container.WLayout;
import com.fr.script.Calculator;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Scale extends Composite {
	
	/**
	 * The button's text and type are the same symbol, and the type is pasted into the script. For
	 * example, type "-" yields a call of scale('-') on the content panel.
	 */
	private static class ScaleButton extends ToolBarButton{
		public static final String Enlarger = "+";
		public static final String Narrow = "-";
		private String type = Enlarger;
		
		public ScaleButton(String text, String type){
			super(text);
			this.type = type;
		}
		
		protected JavaScriptImpl clickAction(Repository repository) {
			return new JavaScriptImpl(WebContentUtils.getContentPanel(repository) + ".scale('" + this.type + "')");
		}
		
	}
	
	private static class ScaleEditor extends ToolBarTextEditor {	
		
		/**
		 * Disabled so the user cannot type a zoom value; the field only displays what the panel
		 * reports.
		 */
		private ScaleEditor(){
			this.setEnabled(false);
		}
		
		public Listener[] createListeners(Repository repository) {
			List listeners = new ArrayList();
			listeners.addAll(Arrays.asList(super.createListeners(repository)));
			// Keeps the inherited listeners and adds one on the content panel, so each zoomchanged
			// event rewrites the field's value.
			listeners.add(new Listener(WebContentUtils.getContentPanel(repository), "zoomchanged", new JavaScriptImpl(updateEditorPercentageValue(repository))));
			
			return (Listener[])listeners.toArray(new Listener[listeners.size()]);
		}

        public JSONObject createJSONConfig(Object widgetValue, Repository repository, Calculator calculator) throws JSONException {

            JSONObject jo = super.createJSONConfig(widgetValue, repository, calculator);

			jo.put("style", "text-align:center;width:40");

			return jo;
        }
		
		protected String updateEditorPercentageValue(Repository repository) {
			return TemplateUtils.render("this.setValue(FR.number2Percentage(${CP}.scale()));", "CP", WebContentUtils.getContentPanel(repository));
		}
		
		/**
		 * Builds one script that disables the field, reapplies the panel's current scale through
		 * scale(scale()), and then shows that scale as a percentage, in that order.
		 */
		protected String onContentPanelAfterLoad(Repository repository) {
			StringBuffer sb = new StringBuffer();
			sb.append(ActionUtils.getDisableAction());
			sb.append(TemplateUtils.render("${CP}.scale(${CP}.scale());", "CP", WebContentUtils.getContentPanel(repository)));
			sb.append(updateEditorPercentageValue(repository));
			
			return sb.toString();
		}
	}

	/**
	 * The widths are 25, 45 and 25, so the three widgets take 95 in total before any spacing the
	 * layout adds.
	 */
	public WLayout getCompositeWidget(Repository repository) {
		WHorizontalBoxLayout hbl = new WHorizontalBoxLayout(0, 0, 0);
		hbl.addWidthWidget(new ScaleButton(ScaleButton.Narrow, ScaleButton.Narrow), 25);
		hbl.addWidthWidget(new ScaleEditor(), 45);
		ScaleButton enlarger = new ScaleButton(ScaleButton.Enlarger, ScaleButton.Enlarger);
		hbl.addWidthWidget(enlarger, 25);
		
		return hbl;
	}

}
