package com.fr.report.web;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.ToolBar;
import com.fr.form.ui.Widget;
import com.fr.report.web.button.Export;
import com.fr.report.web.button.Print;
import com.fr.report.web.button.page.First;
import com.fr.report.web.button.page.Last;
import com.fr.report.web.button.page.Next;
import com.fr.report.web.button.page.PageNavi;
import com.fr.report.web.button.page.Previous;
import com.fr.report.web.button.write.Submit;
import com.fr.report.web.button.write.Verify;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 * 工具栏和它在页面上的位置.
 */
public class ToolBarManager implements XMLable {
    public static final String XML_TAG = "ToolBarManager";
    public static final String TOP = "top";

    private ToolBar toolBar;
    private String position = TOP;

    public ToolBarManager() {
    }

    public ToolBarManager(ToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * The toolbar of the analysis view: page navigation, print and export.
     */
    public static ToolBarManager createDefaultViewToolBar() {
        return new ToolBarManager(new ToolBar(new Widget[]{
                new First(), new Previous(), new PageNavi(), new Next(), new Last(),
                new Print(), new Export()
        }));
    }

    /**
     * The toolbar of the write view: submit and verify, then print and export.
     */
    public static ToolBarManager createDefaultWriteToolBar() {
        return new ToolBarManager(new ToolBar(new Widget[]{
                new Submit(), new Verify(), new Print(), new Export()
        }));
    }

    public ToolBar getToolBar() {
        return toolBar;
    }

    public void setToolBar(ToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * The toolbar's configuration for the page, with its position.
     */
    public JSONObject toJSONConfig(Repository repository, Calculator calculator) {
        JSONObject jo = new JSONObject();
        try {
            if (toolBar != null) {
                jo = toolBar.createJSONConfig(repository, calculator);
            }
            jo.put("position", position);
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.position = reader.getAttrAsString("position", TOP);
        } else if (reader.isChildNode() && "ToolBar".equals(reader.getTagName())) {
            this.toolBar = new ToolBar();
            reader.readXMLObject(this.toolBar);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("position", position);
        if (toolBar != null) {
            toolBar.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        ToolBarManager cloned = (ToolBarManager) super.clone();
        if (toolBar != null) {
            cloned.toolBar = (ToolBar) toolBar.clone();
        }
        return cloned;
    }
}
