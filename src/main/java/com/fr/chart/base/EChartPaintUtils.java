/*
 * Turns a ChartPainter into a JSON object a web page uses to show its glyphs. Each glyph becomes
 * either a server-rendered image, with an optional HTML image map, or a chart drawn in the browser
 * from data fetched by URL. paintTag builds the items through chartPainter2JSArray and registers
 * the painter. Each browser-drawn glyph is turned into a string map by chartGlyph2JSMap and
 * registered on its own. All entries go into ChartWebSource under the repository's session ID.
 * Before a glyph is serialized or mapped, every data point gets its hyperlink and tooltip:
 * hyperlink formula parameters are evaluated against that point and the session parameters, then
 * the link content is written, one point at a time.
 */
package com.fr.chart.base;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.UUID;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.A.A;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.js.JavaScript;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.chart.web.ChartWebOPFactory;
import com.fr.chart.web.ChartWebSource;
import com.fr.script.Calculator;
import com.fr.script.NameSpace;
import com.fr.script.ParameterMapNameSpace;
import com.fr.startchart.ChartPainter;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.SessionIDInfor;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

public class EChartPaintUtils {

	public static JSONObject createJSon4ChartPainter(ChartPainter chartPainter, Repository repository, int chartWidth,
			int chartHeight) {
		JSONObject jo = new JSONObject();
		// Same as paintTag, but fills a new empty JSONObject.
		return paintTag(chartPainter, repository, chartWidth, chartHeight, jo);
	}

	public static JSONObject paintTag(ChartPainter chartPainter, Repository repository, int chartWidth, int chartHeight, JSONObject jo) {
		try {
			jo.put("items", chartPainter2JSArray(chartPainter, repository, chartWidth, chartHeight));			
			jo.put("type", "simplechart");
			// The size sent to the client is 4 less in each direction, e.g. 400 by 300 becomes 396
			// by 296. The glyphs themselves are rendered at the full size.
			jo.put("chartWidth", chartWidth - 4);
			jo.put("chartHeight", chartHeight - 4);
			jo.put("selectedIndex", chartPainter.getSelectedIndex());
			String chartID = "ChartPainter__" + chartPainter.getID();
			jo.put(ChartWebOPFactory.chartPainterIDUseInWebChangSelected, chartID);
			
			// The key stored here is the same ID put into the JSON just above.
			ChartWebSource.putChartSource(repository.getSessionID(), chartID, chartPainter);
		} catch (JSONException e) {
			// On a JSON error, the entries put so far stay, and the partly filled object is still
			// returned.
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return jo;
	}

	private static JSONArray chartPainter2JSArray(ChartPainter chartPainter, Repository repository, int chartWidth,
			int chartHeight) throws JSONException {
		// Only ChartGlyph and Image glyphs produce an item; others are skipped, so an item's array
		// position can be smaller than its glyph index.
		JSONArray itemsArray = new JSONArray();
		
		for (int i = 0, count = chartPainter.getGlyphCount(); i < count; i++) {
		    JSONObject itemObject = new JSONObject();
		    itemObject.put("name", chartPainter.getGlyphName(i));
		    if (chartPainter.getGlyph(i) instanceof ChartGlyph) {
		        ChartGlyph chartGlyph = (ChartGlyph) chartPainter.getGlyph(i);
		        itemObject.put("chartJSDraw", chartGlyph.isJSDraw());
		        // Browser drawing is chosen only when the browser supports canvas, the glyph has a
		        // plot, the plot's class name has no "3D" in it, and A.f.E() is true. Otherwise
		        // the glyph is rendered to an image on the server.
		        if (repository.getBrowser().supportCanvas() && chartGlyph.getPlotGlyph() != null
		                && chartGlyph.getPlotGlyph().getClass().getName().indexOf("3D") == -1
		                && A.f.E() ){
		            // For example, painter ID "p1" and glyph 2 give "p1__index__2", so each glyph
		            // of a painter gets its own key.
		            String chartID = chartPainter.getID() + "__index__" + i;
		            Map chartMap  = chartGlyph2JSMap(chartGlyph, chartPainter.getWidgetDependenced(), chartWidth,
		                    chartHeight, repository);
		            ChartWebSource.putChartSource(repository.getSessionID(), chartID, chartMap);
		            itemObject.put("url", getChartGlyphURL(chartID, repository));
		            itemObject.put("isJS", true);
		            //访问链接使用
		            itemObject.put("simpleChartInShowID", chartID);
		        } else {
		            // The image is rendered at full chart size and the repository's resolution;
		            // the value stored under "url" is what checkoutObject returns.
		            itemObject.put("url", repository.checkoutObject(chartGlyph.toImage(chartWidth, chartHeight, repository.getResolution()), "image"));
		            //影响Plot的Image Map
		            PlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
		            // An image map is built only when the plot has a hot hyperlink, or a tooltip
		            // style with a non-empty series label. This is the same test chartGlyph2JSMap
		            // uses.
		            if(plotGlyph != null &&
		                    (plotGlyph.getHotHyperLink() != null || (plotGlyph.getHotTooltipStyle() != null && StringUtils.isNotEmpty(plotGlyph.getHotTooltipStyle().getSeriesLabel())))){
		                String usemap = "chart_hotmap_" + chartGlyph.getPlotGlyph().hashCode() ;                    
		                // The "#" prefix here matches the name and id that dealChartHot sets on
		                // the map tag.
		                itemObject.put("usemap", "#" + usemap);
	                    itemObject.put("mapHtml", dealChartHot(chartGlyph, usemap, repository).toHtml());
		            }
		        }
		        itemsArray.put(itemObject);
		    } else if (chartPainter.getGlyph(i) instanceof Image) {
		        itemObject.put("url", repository.checkoutObject(chartPainter.getGlyph(i), "image"));
		        itemsArray.put(itemObject);
		    }
		}

		return itemsArray;
	}
	
	private static String getChartGlyphURL(String chartID, Repository repository){
		    // Builds servletURL?op=chart&cmd=writer_out_html&sessionID=...&chartID=..., with the
		    // chart ID passed through cjkEncode.
		    String URLEncodeChartID = CodeUtils.cjkEncode(chartID);
		   
		    SessionIDInfor sessionID = RepositoryHelper.getSessionIDInfor(repository);
        
		    return new StringBuffer()                                 
		    .append(repository.getServletURL())                               
		    .append("?op=chart")                          
		    .append("&cmd=writer_out_html")   
		    .append("&sessionID=")
		    .append(sessionID.getSessionID())
		    .append("&chartID=")                          
		    .append(URLEncodeChartID)
		    .toString();
	}
	
	public static Map chartGlyph2JSMap(ChartGlyph chartGlyph, String[] dependence, double chartWidth, double chartHeight, Repository repository) {	   
	    // Every value in the returned map is a String except autoRefreshTime, which is an Integer.
	    PlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
        if(plotGlyph != null && 
                (plotGlyph.getHotHyperLink() != null 
                        || (plotGlyph.getHotTooltipStyle() != null 
                        && StringUtils.isNotEmpty(plotGlyph.getHotTooltipStyle().getSeriesLabel())))
                ){
            // Sets each data point's hyperlink and tooltip before the glyph is turned into JSON
            // below.
            dealChartHot4JS(chartGlyph, repository);
        }
	    
	    JSONObject chartJSValue = null;
	    String dependenced = "";
        try {
        	chartJSValue = chartGlyph.toJSONObject();
        	dependenced = JSONObject.valueToString(dependence);
        } catch (JSONException e1) {
        	// If toJSONObject fails, chartAttr becomes an empty object and dependence stays empty.
        	// If only valueToString fails, the chart JSON already built is still replaced by an
        	// empty object.
        	FRContext.getLogger().error(e1.getMessage(), e1);
        	System.out.print("ChartGlyph error in toJS");
        	chartJSValue = new JSONObject();
        }
	    Map jsValue = new HashMap();
		jsValue.put("chartAttr", chartJSValue.toString());
		jsValue.put("width", String.valueOf(chartWidth));
		jsValue.put("height", String.valueOf(chartHeight));
		// A new random ID on every call, so two maps built for the same glyph differ in cid.
		jsValue.put("cid", UUID.randomUUID().toString());
		
		jsValue.put("chartBorderSize", String.valueOf(GraphHelper.getLineStyleSize(chartGlyph.getBorderStyle())));
		jsValue.put("dependence", dependenced);
		// The refresh value is turned into text and parsed back into an Integer, e.g. 30 becomes
		// "30" and then 30.
		jsValue.put("autoRefreshTime", Integer.valueOf(new StringBuffer().append("").append(plotGlyph.getAutoRefreshPerSecond()).toString()));
		// Class.toString gives "class " followed by the full class name.
		jsValue.put("type", plotGlyph.getClass().toString());
		
		// actionModel holds the name of a client-side constant as text, not its value.
		if (chartGlyph.isJSDraw()){
	        jsValue.put("actionModel", "FR.Chart.ChartPaintConstants.ACTION_MODEL_DEFAULT");
	    } else {
	        jsValue.put("actionModel", "FR.Chart.ChartPaintConstants.ACTION_MODEL_NULL");
	    }
	        
		
		return jsValue;
	}
	
	private static Tag dealChartHot(ChartGlyph chartGlyph, String usemap, Repository repository){
        PlotGlyph plotGlyph = chartGlyph.getPlotGlyph();

        // Builds one map tag, with a child tag for each data point whose getImageMapAreaTag
        // returns non-null.
        Tag map = new  Tag("map");
        map.attr("name", usemap);
        map.attr("id", usemap); 

        // index counts only points that returned a tag, so ids run without gaps across all series.
        // For example, with series 0 points A, B (no tag), C and series 1 point D, the ids for A,
        // C and D are 0, 1 and 2.
        int index =0 ;
        for(int i = 0, sc = plotGlyph.getSeriesSize(); i < sc; i++){
            DataSeries ds = plotGlyph.getSeries(i);
            for(int j = 0, dc = ds.getDataPointCount(); j < dc; j++){
                DataPoint dp = ds.getDataPoint(j);
                Tag p = dp.getImageMapAreaTag(chartGlyph);
                if(p != null){
                    // The tag is added to the map first; its attributes are set on the same object
                    // afterwards.
                    map.sub(p);

                    p.attr("id", index + "");
                    if(plotGlyph.getHotHyperLink() != null){
                    	dealChartHotHyperLink(plotGlyph.getHotHyperLink(), dp, p, repository);
                    }
                    if(plotGlyph.getHotTooltipStyle() != null){
                    	dealChartHotTooltip(plotGlyph.getHotTooltipStyle(), dp, p);  
                    }
                    index++;
                }

            }
        }
        return map;
    }
	
	/**
	 * 获得HotHyperLink或是Tooltip
	 * */
	private static void dealChartHot4JS(ChartGlyph chartGlyph, Repository repository){
        // Walks every data point of every series, like dealChartHot, but only stores hyperlink and
        // tooltip results on the points and builds no tags.
        PlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
        for(int i = 0, sc = plotGlyph.getSeriesSize(); i < sc; i++){
            DataSeries ds = plotGlyph.getSeries(i);
            for(int j = 0, dc = ds.getDataPointCount(); j < dc; j++){
                DataPoint dp = ds.getDataPoint(j);
                if(plotGlyph.getHotHyperLink() != null){
                	getDataPointHotHyperLink(plotGlyph.getHotHyperLink(), dp, repository);
                }
                if(plotGlyph.getHotTooltipStyle() != null){
                	getDataPointHotTooltip(plotGlyph.getHotTooltipStyle().getSeriesLabel(), plotGlyph.getHotTooltipStyle(), dp); 
                }
            }
        }
    }
	
	/**
	 * 获得DataPoint自己的链接
	 * */
	private static String getDataPointHotHyperLink(NameJavaScriptGroup hotHyperLink, DataPoint dp, Repository repository){
        // Formula parameters are evaluated for this data point first, and their results are stored
        // on the shared Formula objects. Then the link content is written. Each later point
        // overwrites those results.
        if (hotHyperLink != null) {
            int count = hotHyperLink.size();
            for (int j = 0; j < count; j++) {
                JavaScript javaScript = hotHyperLink.getNameHyperlink(j).getJavaScript();
                if (javaScript != null){
                	dealParameter4Hyperlink(javaScript.getParameters(), dp, repository);
                }
            }
            String content = null;
            try {
                content = BaseHTMLWriterUtils.writeJSLinkContent(hotHyperLink, repository);
                dp.setHyperlink(content);
            } catch (JSONException e1) {
            }
            return content;
        }
        return null;
	}
	
	private static void dealParameter4Hyperlink(Parameter[] parameterArray, DataPoint dp, Repository repository){
		// A null parameter array leaves everything unchanged; only Formula values are evaluated,
		// and the others are not touched.
		if (parameterArray == null){
			return;
		}
		for (int i = 0; i < parameterArray.length; i++){
			
			Object parameterValue = parameterArray[i].getValue();
			
			if (parameterValue instanceof Formula){
				//弹出式计算公式参数的时候，把对应的展开参数填进公式里
                NameSpace spaceDefault = dp.toNameSpace();
                
                SessionIDInfor sessionIDI =RepositoryHelper.getSessionIDInfor(repository);
                // A new calculator is made for each formula parameter. It gets the session's
                // parameter map pushed first, then the data point's name space.
                Calculator calculator = sessionIDI.createSessionCalculator(repository.getHttpServletReques(),  null);
                calculator.pushNameSpace(ParameterMapNameSpace.create(sessionIDI.getParameterMap4Execute()));
                calculator.pushNameSpace(spaceDefault);
                Object value = null;
                try {
                	String content = ((Formula)parameterValue).getContent();
            		// A leading "=" is dropped, so "=A1*2" is evaluated as "A1*2". A null result
            		// is stored as a null result.
            		if (content.startsWith("=")){
            			content = content.substring(1);
            		}
                    value = calculator.evalValue(content);
                    ((Formula)parameterValue).setResult(value == null ? null : value.toString());
                } catch (Exception e) {
                    // Any evaluation error is rethrown as a RuntimeException, which no method in
                    // this class catches.
                    throw new RuntimeException("error happens at calculating formula", e);
                } finally {
                    // The data point's name space is removed even when evaluation fails.
                    calculator.removeNameSpace(spaceDefault);
                }
			}
		}
	}
	
	private static String getDataPointHotTooltip(String seriesLabel, AttrContents hotTooltipStyle, DataPoint dp){
		String tip = "";
		try {
		    // Renders the series label as a template filled with the data point's parameters. On
		    // any failure the raw label is used as typed, and in both cases the text is stored on
		    // the point and returned.
		    tip = (String) TemplateUtils.renderTpl(Calculator.createCalculator(), seriesLabel, ParameterMapNameSpace.create(dp.toParameter(hotTooltipStyle)));
		} catch (Exception e) {
		    tip = seriesLabel;
		}
        dp.setTooltip(tip);
        return tip;
	}
	
	private static void dealChartHotHyperLink(NameJavaScriptGroup hotHyperLink, DataPoint dp, Tag p, Repository repository){
		String content = getDataPointHotHyperLink(hotHyperLink, dp, repository);
        // Without link content, the tag gets no cursor and no onclick.
        if (content != null) {
            p.attr("cursor", "pointer");
            // Content X gives onclick "FR.doHyperlink(event||window.event, X, true)". X is
            // inserted as-is, so it has to be a valid JavaScript expression.
            p.attr("onclick", new StringBuffer().append("FR.doHyperlink(event||window.event, ").append(content).append(", true)").toString());
        }
	}
	
	private static void dealChartHotTooltip(AttrContents hotTooltipStyle, DataPoint dp, Tag p){
		// The rendered tooltip becomes the tag's title attribute and is also stored on the data
		// point.
		p.attr("title", getDataPointHotTooltip(hotTooltipStyle.getSeriesLabel(), hotTooltipStyle, dp));
	}

}
