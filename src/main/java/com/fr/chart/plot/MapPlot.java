/*
 * Draws a map chart whose regions come from an embedded HSQLDB map database and are coloured by
 * chart values. getChartMapDB builds one shared connection definition, and its database path
 * depends on whether the current environment is local. createChartConnection opens a JDBC
 * connection from that definition. refreshMapName and addSeries2PlotGlyph both find the layer_id
 * of mapName. They then read either every feature (layer 0) or only the features whose ancestor
 * code column, chosen by getFeatureCode, equals the map's own feature_code. addSeries2PlotGlyph
 * gives the shapes to a MapPlotGlyph and builds one series per matched region; mapName and nameMap
 * are saved and restored through writeXML and readXML.
 */
package com.fr.chart.plot;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.dav.Env;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartEnvAction;
import com.fr.chart.base.MapShapeReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.MapPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapPlot extends Plot {

	private static final long serialVersionUID = 8037342693603720271L;
	/**
     * 标签
     */
	 public static final String XML_TAG = "MapPlot";
	 
	 /**
	  * Map name that skips the layer lookup, so layer_id stays 0 and the whole map is used;
	  * getMapNameList always lists it first.
	  */
	 private static final String World = "World";
	 
    /**
     * Join condition added to the shape queries, so each feature row is paired with its
     * feature_shapes row by feature_id.
     */
    private String equlsID = "A1.feature_id = A2. feature_id";

    /**
     * Feature whose sub-regions are drawn; it is written and read back as the mapName attribute of
     * the newattr201106 element.
     */
    private String mapName = "China";/*默认显示China*/

    /**
     * Keys are series labels and values are database feature names; addSeries2PlotGlyph inverts
     * this to find the series for each feature it reads.
     */
    private HashMap nameMap = new HashMap();/*重命名*/

    /**
     * Given to every glyph built by createPlotGlyph; equals also compares it.
     */
    private Background mapBackground = ColorBackground.getInstance(new Color(217, 230, 238));

    /**
     * Sample data for defaultChartData: one category, four series, one value per series.
     */
    private static final Object mapCate[] = {"map"};

    private static final Object mapSeries[] = {"Anhui", "Jiangsu", "Xinjiang", "Jilin"};

    private static final Object mapValue[][] = {{"10"}, {"20"}, {"30"}, {"40"}};

    /**
     * A single shared instance, so every MapPlot's defaultChartData returns this same object.
     */
    public static final NormalChartData mapChartData = new NormalChartData(mapCate, mapSeries, mapValue);

    /**
     * Cache for the ChartEnvAction class; getChartdbPath fills it on first use through
     * classForName.
     */
    static Class chartEnvActionClass;

    public MapPlot() {
    }

    /**
     * Returns World followed by the names of features with layer_id below 5, in ascending name
     * order; a SQLException is printed and the names gathered so far are returned.
     */
    public static List getMapNameList(){
    	List mapNameList = new ArrayList();
    	 mapNameList.add(World);
    	 try {
             Connection conn = createChartConnection();

             ResultSet rs = conn.createStatement().executeQuery("select FEATURE_NAME from  FEATURE where layer_id < 5 ORDER BY feature_name ASC");

             while (rs.next()) {
             	// The contains check keeps each name once, for example when the same name appears
             	// on two layers.
             	if(!mapNameList.contains(rs.getString(1))){
             		mapNameList.add(rs.getString(1));
             	}
             }

             conn.close();
         } catch (SQLException sqlex) {
             System.out.print("SQL error");
         }
    	
    	return mapNameList;
    }
    /*
     * 取得地图名称
     */
    public HashMap refreshMapName(){
    	// Keys and values are both feature names; with layer 0 every feature is listed, otherwise
    	// only the direct content under the map's feature_code.
    	HashMap mapname = new HashMap();
    	try {
    		 String mapName_ = mapName;
    		 
     		int layer_id = 0; 
    		 
            Connection conn = createChartConnection();
            // If the name appears on several rows, the LAYER_ID of the last row read is kept.
            if(mapName_ != World){
            	//取得地图的layer_id
                PreparedStatement ps0 = conn.prepareStatement("select LAYER_ID from  FEATURE where FEATURE_NAME = ?");
                ps0.setString(1, mapName_);
                ResultSet rs0 = ps0.executeQuery();
                while (rs0.next()) {
                	layer_id = rs0.getInt(1);
                }
            }
           
            // Layer 0 means the map is World or no feature row matched mapName, so every feature
            // name is returned.
            if(layer_id==0){
            	
	            ResultSet rs_name = conn.createStatement().executeQuery("select feature_name from feature ORDER BY feature_name ASC");
	
	            while (rs_name.next()) {
	            	String ss = rs_name.getString(1);
	            		mapname.put(ss,ss);
	            }
            }else{

            	//找到f1.feature_code 与 geometry 对应的地图位置信息 
                PreparedStatement ps3 = conn.prepareStatement("select feature_code from feature A1, feature_shapes A2 where A1.feature_name in (?) and "
                        + this.equlsID + " ORDER BY A1.feature_name ASC");
                ps3.setString(1, mapName_);
                ResultSet rs3 = ps3.executeQuery();

                String feature_code = "";/*地图位置变量*/

                // The last matching row's code wins; if nothing matches, feature_code stays the
                // empty string and the next query compares against it.
                while (rs3.next()) {
                    feature_code = rs3.getString("feature_code");
                }
                //找后一级名称
                PreparedStatement ps_name = conn.prepareStatement("select feature_name from feature A1 where " + getFeatureCode(layer_id) + " in (?) ORDER BY A1.feature_name ASC");
                ps_name.setString(1, feature_code);
                ResultSet rs_name = ps_name.executeQuery();
            	while (rs_name.next()) {
	            	 	String s_ = rs_name.getString(1);

	            		mapname.put(s_,s_);
	                }
            }
    		// When a query throws, the connection stays open.
    		conn.close();

        } catch (SQLException sqlex) {
            System.out.print("SQL error");
        }
    	
    	return mapname;
    }
    /**
     * Returns null after logging if the connection cannot be opened; addSeries2PlotGlyph checks
     * for null before querying.
     */
    public static Connection createChartConnection() {

        JDBCDatabaseConnection dc = getChartMapDB();
        Connection conn = null;
        try {
            conn = dc.createConnection();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        return conn;
    }

    private static JDBCDatabaseConnection chartMapConnection;

    /**
     * The first call builds the connection definition and caches it in chartMapConnection; later
     * calls return the same object, so the database path is fixed at the first call.
     */
    private static JDBCDatabaseConnection getChartMapDB() {
        if (chartMapConnection == null) {
            final JDBCDatabaseConnection dc = new JDBCDatabaseConnection("org.hsqldb.jdbcDriver",
                    getChartdbPath(),
                    "sa",
                    "");
            // When the JVM exits, opens a connection and sends the HSQLDB shutdown command so the
            // embedded database is closed; any error is ignored.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    try {
                        Connection conn = dc.createConnection();
                        conn.createStatement().execute("shutdown");
                    } catch (Exception e) {
                        // do Nothing
                    }
                }
            });

            chartMapConnection = dc;
        }
        return chartMapConnection;
    }

    /**
     * A local environment gets a file URL with forward slashes; any other gets an hsql URL with
     * backslashes. Both place mapdb under the environment path, for example env path /x gives
     * emb:jdbc:hsqldb:file:/x/resources/chartdb/mapdb.
     */
    public static final String getChartdbPath(){
    	String filePath = "";
    	Env env = FRContext.getCurrentEnv();//取得当前环境
    	
    	// The ChartEnvAction class is loaded once and cached in chartEnvActionClass, then passed
    	// to resolveEnvAction to ask whether the environment is local.
    	if(((ChartEnvAction)env.resolveEnvAction(chartEnvActionClass==null ? (chartEnvActionClass = classForName("com.fr.chart.base.ChartEnvAction")) : chartEnvActionClass)).isLocalEnv()){
    		filePath = "emb:jdbc:hsqldb:file:"+env.getPath()+"/resources/chartdb/mapdb";
    	}else{
    		filePath = "emb:jdbc:hsqldb:hsql:"+env.getPath()+"\\resources\\chartdb\\mapdb";
    	}
    	
    	return filePath;
    }
    
    /**
     * Matches each series label to a map region shape, collects background outlines, gives both to
     * the MapPlotGlyph, then adds one series with one data point per matched region.
     */
    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData data) {/*Map中add后续工作*/
        NormalChartData norchartdata = (NormalChartData) data;

        // Maps a database feature name to its series label; for example, series label S with
        // nameMap entry S to F gives entry F to S, and a label without an entry maps to itself.
        HashMap map_src = new HashMap();

        for (int i = 0; i < norchartdata.getSeriesCount(); i++) {
            String feature_name = norchartdata.getSeriesPresentLabel(i).toString();
            if (nameMap.containsKey(feature_name)) {
                map_src.put(nameMap.get(feature_name), feature_name);/*实际保存的*/
            } else {
                map_src.put(feature_name, feature_name);
            }
        }

        // Series labels in the order their shapes are found; the position in this list becomes the
        // series index.
        List series_map = new ArrayList();

        try {
            HashMap map_shape = new HashMap();
            
            List shape_bg = new ArrayList();/*作为GlyphPlot的背景*/

            String mapName_ = mapName;
            
            int layer_id = 0; 
            
            Connection conn = createChartConnection();

            // Without a connection the method returns before any series or label is added to the
            // glyph.
            if (conn == null) {
                return;
            }
            
            if(mapName_ != World){
            	//取得地图的layer_id
                PreparedStatement ps0 = conn.prepareStatement("select LAYER_ID from  FEATURE where FEATURE_NAME = ?");
                ps0.setString(1, mapName_);
                ResultSet rs0 = ps0.executeQuery();
                while (rs0.next()) {
                	layer_id = rs0.getInt(1);
                }
            }
           
            // Whole map: all layer-2 features become background, and series are matched against
            // every feature.
            if(layer_id == 0){
            	/*取得背景地图数据*/
            	ResultSet rs_bg = conn.createStatement().executeQuery("select feature_name, geometry from feature A1, feature_shapes A2 where A1.layer_id = 2 and "
                        + this.equlsID);

                while (rs_bg.next()) {
                    GeneralPath outerShape_bg = MapShapeReader.read(rs_bg.getBinaryStream(2));
                    shape_bg.add(outerShape_bg);
                }
            	
            	 /*找地图名称与地图shape之间对应关系*/
                ResultSet rs = conn.createStatement().executeQuery("select feature_name, geometry from feature A1, feature_shapes A2 where "
                        + this.equlsID + " ORDER BY A1.layer_id ASC");

                // Rows come in ascending layer_id, so when a name exists on several layers the
                // shape from the lowest layer is kept.
                while (rs.next()) {
                    String feature_name = rs.getString(1);

                    // The series_map check keeps only the first shape found for each series.
                    if (map_src.containsKey(feature_name) && !series_map.contains(map_src.get(feature_name))) {
                        series_map.add(map_src.get(feature_name));
                        map_shape.put(map_src.get(feature_name), MapShapeReader.read(rs.getBinaryStream(2)));
                    }
                }
            }
            else{
            	
	            //找到f1.feature_code 与 geometry 对应的地图位置信息 
	            PreparedStatement ps3 = conn.prepareStatement("select feature_code from feature A1, feature_shapes A2 where A1.feature_name in (?)"
	                    + " and A1.layer_id = "+layer_id+ " and " +this.equlsID);
	            // The layer_id is concatenated into the SQL text, while the map name is bound as a
	            // parameter.
	            ps3.setString(1, mapName_);
	            ResultSet rs3 = ps3.executeQuery();
	
	            String feature_code = "";/*地图位置变量*/
	
	            while (rs3.next()) {
	                feature_code = rs3.getString("feature_code");
	            }
	           
	            //取得当前地图的外形
	            if(layer_id==3){
		            PreparedStatement ps_bg0 = conn.prepareStatement("select geometry from feature A1, feature_shapes A2 where A1.feature_id = A2.feature_id and ( A1.feature_code = ?)");
		            ps_bg0.setString(1, feature_code);
		            ResultSet rs_bg0 = ps_bg0.executeQuery();
		            
		            while (rs_bg0.next()) {
		                GeneralPath outerShape_bg = MapShapeReader.read(rs_bg0.getBinaryStream(1));
		                shape_bg.add(outerShape_bg);
		            }
	            }
	            //取得下级地图的外形
	            PreparedStatement ps_bg = conn.prepareStatement("select feature_name, geometry from feature A1, feature_shapes A2 where A1.feature_id = A2.feature_id  and (" + this.getFeatureCode(layer_id) + " = ? or A1.feature_code = '') ORDER BY A1.layer_id ASC");
	            ps_bg.setString(1, feature_code);
	            ResultSet rs_bg = ps_bg.executeQuery();
	            
	            while (rs_bg.next()) {
	                GeneralPath outerShape_bg = MapShapeReader.read(rs_bg.getBinaryStream(2));
	                shape_bg.add(outerShape_bg);
	            }
	            
	            /*找地图名称与地图shape之间对应关系*/
	            PreparedStatement ps = conn.prepareStatement("select feature_name, geometry from feature A1, feature_shapes A2 where A1.feature_id = A2.feature_id  and " + this.getFeatureCode(layer_id) + " in (?) ORDER BY A1.layer_id ASC");
	            ps.setString(1, feature_code);
	            ResultSet rs = ps.executeQuery();
	
	            while (rs.next()) {
	                String feature_name = rs.getString(1);
	
	                if (map_src.containsKey(feature_name) && !series_map.contains(map_src.get(feature_name))) {
	                    series_map.add(map_src.get(feature_name));
	                    map_shape.put(map_src.get(feature_name), MapShapeReader.read(rs.getBinaryStream(2)));
	                }
	            }
            }
            // The glyph receives the path map and background only when every query succeeds; on an
            // exception series_map keeps the matches found so far, and the series below are still
            // built from them.
            conn.close();

            ((MapPlotGlyph) plotGlyph).setPathMap(map_shape);
            ((MapPlotGlyph) plotGlyph).setBackgroundShapes((GeneralPath[]) shape_bg.toArray(new GeneralPath[shape_bg.size()]));
        } catch (SQLException sqlex) {
            System.out.print("SQL error");
        } catch (IOException ioex) {
            System.out.print("shape error");
        }


        int rowCount = series_map.size();

        // Each series has a single data point in category 0, with its value taken from the first
        // category of the chart data.
        for (int i = 0; i < rowCount; i++) {

            String rowName = Utils.objectToString(series_map.get(i));//NullSafe

            DataSeries series = createDataSeries(i);

            series.setSeriesName(rowName);//作为图例

            plotGlyph.addSeries(series);

            DataPoint dataPoint = new DataPoint();

            dataPoint.setCategoryIndex(0);
            dataPoint.setSeriesIndex(i);

            // Finds the chart-data row whose label equals this series name; when labels repeat,
            // the last matching row wins.
            int nums = -1;
            for (int j = 0; j < norchartdata.getSeriesCount(); j++) {
                String rowName_ = Utils.objectToString(norchartdata.getSeriesPresentLabel(j));
                if (rowName.equals(rowName_)) {
                    nums = j;
                }
            }

            // A missing row or a null value is shown as 0.
            if (nums == -1) {
                dataPoint.setValue(0);
            } else {
                Number num = norchartdata.getValueAt(nums, 0);//取第一个分类的值
                if (num == null) {
                    dataPoint.setValue(0);
                } else {
                    dataPoint.setValue(num.doubleValue());
                }

            }
            

            dataPoint.setCategoryName(Utils.objectToString(norchartdata.getCategoryPresentLabel(0)));
            dataPoint.setCategoryOriginalName(Utils.objectToString(norchartdata.getCategoryOriginalLabel(0)));

            dataPoint.setSeriesName(Utils.objectToString(norchartdata.getSeriesPresentLabel(nums)));
            // 原列名
            dataPoint.setSeriesOriginalName(Utils.objectToString(norchartdata.getSeriesOriginalLabel(nums)));

            series.addDataPoint(dataPoint);
        }

        // Point labels are created only after every series has been added.
        createDataPointLabel(plotGlyph);//设置点上面的显示的label
    }

    /**
     * Gives the ancestor code column for layers 1 to 4; any other layer gives an empty string.
     */
    private String getFeatureCode(int layer_id){
    	String s = "";

    	 if(layer_id==1){
        	 s="A1.continent_code";
         }else if(layer_id==2){
        	 s="A1.nation_code";
         }else if(layer_id==3){
        	 s="A1.state_code";
         }else if(layer_id==4){
        	 s="A1.country_code";
         }
    	 
    	 return s;
    }
    
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        MapPlotGlyph plotGlyph = new MapPlotGlyph();
        // The map background is set after install4PlotGlyph has run.
        install4PlotGlyph(plotGlyph, chartData);
        plotGlyph.setMapBackground(mapBackground);
        return plotGlyph;
    }

    public String getPlotDataPaneName() {
        return XML_TAG;
    }

    public void setNameMap(HashMap hm) {
        this.nameMap = hm;
    }

    public HashMap getNameMap() {
        return this.nameMap;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getMapName() {
        return this.mapName;
    }

    public void setMapBackground(Background background) {
        this.mapBackground = background;
    }

    public Background getMapBackground() {
        return this.mapBackground;
    }

    public ChartData defaultChartData() {
    	
        // Returns the shared static sample data.
        return mapChartData;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Older files store a continent, nation and state. The most specific one that is
            // neither null nor the placeholder for no selection becomes mapName: a nation name is
            // used directly, and a continent alone maps to World. With none of them set, mapName
            // is China.
            if (tagName.equals("Attr")) {/*兼容旧版地图属性*/
                String continentString = reader.getAttrAsString("continentString", null);
                String nationString = reader.getAttrAsString("nationString", null);
                String stateString_ = reader.getAttrAsString("stateString", null);
                
                String stateString = "China";
                
                // The placeholder is built from localised text, so it is compared with the text of
                // the current locale.
                String none = "None(" + Inter.getLocText("DataFunction-None") + Inter.getLocText("M_Window-Preference") + ")";

                if (stateString_ != null && !stateString_.equals(none)) {
                    stateString = stateString_;
                } else if (nationString != null && !nationString.equals(none)) {
                	stateString = nationString;
                } else if (continentString != null && !continentString.equals(none)) {
                	stateString = World;
                }
                
                this.mapName = stateString;
            }else if(tagName.equals("newattr201106")){
            	// mapName is replaced only when the attribute is present.
            	String mapName201106 = reader.getAttrAsString("mapName", null);
            	if(mapName201106 != null){
            		this.mapName = reader.getAttrAsString("mapName", null);
            	}
            }
             else if (tagName.equals("KeyMap")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if (tagName.equals("KeyValue")) {
                            	String key = null;
                            	String value = null;
                            	if(reader.getAttrAsString("key", null) != null){
                            		key = reader.getAttrAsString("key", null);
                            	}
                            	if(reader.getAttrAsString("value", null) != null){
                            		value =  reader.getAttrAsString("value", null);
                            	}
                            	
                            	if(key != null && value != null){
                            		nameMap.put(key,value);
                            	}

                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes the base plot, then newattr201106 with mapName, then a KeyMap only if nameMap has
     * entries; these are the elements that readXML reads back.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);/*先写Base*/

        writer.startTAG("newattr201106").attr("mapName", this.mapName).end();
     
        if (nameMap != null && nameMap.size() > 0) {
            writer.startTAG("KeyMap");
            Object key[] = nameMap.keySet().toArray();/*保存重命名信息*/
            for (int i = 0; i < key.length; i++) {
                // Keys are written in HashMap iteration order.
                writer.startTAG("KeyValue").attr("key", key[i].toString()).attr("value", nameMap.get(key[i]).toString()).end();
            }
            writer.end();
        }

        writer.end();
    }

    public boolean equals(Object object) {
        // Combines the base Plot comparison with a null-safe comparison of mapBackground.
        return
                object instanceof MapPlot &&
                        super.equals(object) &&
                        ComparatorUtils.equals(((MapPlot) object).getMapBackground(), mapBackground);
    }


    public Object clone() throws CloneNotSupportedException {
        return (MapPlot) super.clone();
    }

    /**
     * A map has no axes, so the axis getters return null and the axis setters do nothing.
     */
    public boolean isHaveAxis() {
        return false;
    }

    public Axis getSecondAxis() {
        return null;
    }


    public Axis getxAxis() {
        return null;
    }


    public Axis getyAxis() {
        return null;
    }


    public void setSecondAxis(Axis secondAxis) {

    }


    public void setxAxis(Axis xAxis) {

    }


    public void setyAxis(Axis yAxis) {

    }

    
    //按名称加载类,找不到时抛出NoClassDefFoundError
    static Class classForName(String name) {
        try{
            try {
                return java.lang.Class.forName(name);
            } catch (ClassNotFoundException ex) {
                // The ClassNotFoundException is kept as the cause of the NoClassDefFoundError.
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
            }
        }catch(Throwable t){throw rethrow(t);}
    }
    
    /**
     * Through an unchecked generic cast, any Throwable, checked ones included, leaves a method
     * without a throws clause; the RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T{
        throw (T)t;
    }
}
