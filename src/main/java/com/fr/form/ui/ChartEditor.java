/*
 * Widget that wraps a collection of charts. createJSONConfig2Show evaluates chart formulas with a
 * calculator seeded from the request's session parameters, then passes the resulting painter to
 * EChartPaintUtils for a JSON chart description sized to the given width and height. The
 * ControlAttr from getControlAttr evaluates the collection's dependent parameters and stores them
 * in depJSONObject, which createJSONConfig then sends as dependPara, so that value is filled only
 * after createAttrResult has run. XML reading and writing handle Widget's part first, then the
 * chart collection's.
 */
package com.fr.form.ui;

import com.fr.base.ControlAttr;
import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Chart;
import com.fr.chart.base.EChartPaintUtils;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.startchart.ChartCollection;
import com.fr.web.Repository;
import com.fr.web.core.WebUtils;

public class ChartEditor extends Widget{
    /**
     * Starts as an empty collection and can be replaced whole by resetChangeChartCollection.
     */
    private ChartCollection cc;
    /**
     * Written by createAttrResult and read by createJSONConfig; it stays null until
     * createAttrResult runs.
     */
    private JSONObject depJSONObject;

    public ChartEditor() {
        cc = new ChartCollection();
    }

    public void addChart(Chart aChart){
        cc.addChart(aChart);
    }

    @Override
    public String getXType() {
        return "chartwidget";
    }

    @Override
    public boolean isEditor() {
        return false;
    }
    public ChartCollection getChartCollection(){
        return cc;
    }

    public void resetChangeChartCollection(ChartCollection aCC){
        cc = aCC;
    }

    @Override
    public String[] supportedEvents() {
        return new String[]{
        };
    }
    public JSONObject createJSONConfig2Show(int width, int height, Repository repo) throws JSONException {
        final Calculator c = Calculator.createCalculator();
        c.pushNameSpace(ParameterMapNameSpace.create(WebUtils.parameters4SessionIDInfor(repo.getHttpServletReques())));
        // The collection takes the widget name as its ID before it is painted.
        cc.setID(this.getWidgetName());
        return EChartPaintUtils.createJSon4ChartPainter(cc.createChartPainterWithCCAndDealFormual(c, width, height),repo,width,height);
    }

    public ControlAttr getControlAttr(){
        return new ControlAttr() {
            // Builds a para object keyed by each dependency name in upper case with its value from
            // the calculator, then stores it in config under the upper-cased widget name; for
            // example, a dependency area that evaluates to north becomes para.AREA = north. Any
            // failure is logged and the remaining steps are skipped.
            public void createAttrResult(String valueTp, Calculator calculator, JSONObject config, JSONObject attribute) {
                String[] var = getDependence(calculator);
                depJSONObject = new JSONObject();
                JSONObject tem = new JSONObject();
                try {
                    depJSONObject.put("para",tem);
                    for (int i=0; i<var.length; i++)
                    {
                        tem.put(var[i].toUpperCase(),calculator.eval(var[i]));
                    }
                    config.put(widgetName.toUpperCase(), depJSONObject);
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }

            public String[] getDependence(Calculator calculator){
                return cc.getDependence(calculator);
            }
        };
    }

    @Override
    public JSONObject createJSONConfig(Object userName, Repository repository, Calculator calculator) throws JSONException {
        JSONObject widget = super.createJSONConfig(userName, repository, calculator);
        // Dependency names are taken again from the chart collection using the current calculator.
        widget.put("valueDependence",cc. getDependence(calculator));
        widget.put("dependPara",depJSONObject);
        return widget;
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        cc.writeXML(writer);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        cc.readXML(reader);
    }
}
