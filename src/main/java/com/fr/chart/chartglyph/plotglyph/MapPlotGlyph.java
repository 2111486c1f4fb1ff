/*
 * Draws a map plot. The background outlines are scaled uniformly into the plot bounds and centred,
 * then filled with mapBackground plus a shadow and outlined in thin gray. Each series whose name
 * keys a path in pathMap becomes one shape glyph on its first data point, with its label centred
 * on that region. getTransorm is recomputed from backgroundShapes on each call, and both layout
 * and draw use it, so regions and background line up. Drawing runs in this order: info,
 * background, all series, then all labels. The JSON form carries the background, the named paths
 * and the outlines.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.Shadow;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Glyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.ShapeGlyph;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * PlotGlyph for Map
 */
public class MapPlotGlyph extends PlotGlyph {

    private static final long serialVersionUID = 1111932837975659038L;

    // hashMap(failurer name&differencePath)
    private HashMap pathMap = new HashMap();

    // shape, which want to draw background
    private GeneralPath[] backgroundShapes;

    // background painted into each background shape
    private Background mapBackground;

    /**
     * Maps a series name (String) to its region outline (GeneralPath); layout looks up series by
     * name here. The given map is stored as is, so it must not be null.
     */
    public void setPathMap(HashMap pm) {
        this.pathMap = pm;
    }

    /**
     * Must be set before draw, which reads its length. getMapBounds returns empty bounds when it
     * is null.
     */
    public void setBackgroundShapes(GeneralPath[] backgroundShape) {
        this.backgroundShapes = backgroundShape;
    }

    public void setMapBackground(Background bg) {
        this.mapBackground = bg;
    }

    /**
     * 返回图表元素类型
     * @return 图表元素类型
     */
    public String getPlotGlyphType() {
        return "MapPlotGlyph";
    }

    /**
     * 在 g 中 绘制图块
     *
     * @param g              ，绘图控制图形。
     * @param maxResultLength chartType is stack, maxResultLength is the max result*/
    public void draw(Graphics g, int maxResultLength) {
        // drawInfo runs before the translation, so it works in untranslated coordinates.
        Graphics2D g2d = (Graphics2D) g;
        //draw data label's line and text and they are attached to the dataSeries
        drawInfo(g);

        // getTransorm maps shapes into (0,0,width,height), so this translation places them inside
        // the plot bounds.
        g2d.translate(getBounds().getX(), this.getBounds().getY());
        drawBackgroundWithShapes(g2d);

        // draw data series
        for (int index = 0, size = getSeriesSize(); index < size; getSeries(index++).draw(g, maxResultLength)) {
            ;
        }

        // draw data label's line and text and they are attached to the dataSeries
        for (int index = 0, size = getSeriesSize(); index < size; getSeries(index++).drawLabel(g, maxResultLength)) {
            ;
        }

        // Undoes the translation so that later drawing is unaffected.
        g2d.translate(-getBounds().getX(), -this.getBounds().getY());//set back
    }

    /**
     * draw background with each shape
     *
     * @param g2d Graphics2D
     */
    private void drawBackgroundWithShapes(Graphics2D g2d) {

        //由于需要计算边线，因此先save stroke
        Stroke theStroke = g2d.getStroke();
        // The paint and stroke saved here are restored after the outlines are drawn.
        Paint tempPaint = g2d.getPaint();
        AffineTransform transorm = getTransorm();
        for (int i = 0; i < backgroundShapes.length; i++) {
            GeneralPath path = backgroundShapes[i];
            Shape sh;
            // With no mapBackground, shapes get neither fill nor shadow, only outlines.
            if (mapBackground != null) {
                sh = path.createTransformedShape(transorm);
                mapBackground.paint(g2d, sh);
                //Shadow
                Shadow myShadow = new Shadow();
                myShadow.setShadowAlpha(0.4f);
                myShadow.setShadowColor(new Color(1, 1, 1, 0.1f));
                myShadow.setShadowSize(5);
                myShadow.paint(g2d, sh);
            }
        }
        //画边线
        g2d.setPaint(Color.gray);
        g2d.setStroke(new BasicStroke(0.1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        for (int i = 0; i < backgroundShapes.length; i++) {
            GeneralPath path = backgroundShapes[i];
            Shape sh = path.createTransformedShape(transorm);
            g2d.draw(sh);
        }
        g2d.setPaint(tempPaint);
        g2d.setStroke(theStroke);
    }

    /**
     * Example: with plot bounds 400x300 and map bounds 200x100 at min (100,50), scalex is 2 and
     * scaley is 3, so the scale is 2. Then m02 = -200 and m12 = -100, and because 200 < 300, m12
     * += 50, so the map spans y 50 to 250.
     */
    private AffineTransform getTransorm() {
        Rectangle2D mapBound = getMapBounds();
        // The bounds start at the origin because draw translates to the plot position first.
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, getBounds().getWidth(), getBounds().getHeight());
        double scalex = bounds.getWidth() / mapBound.getWidth(); // 求出比例因子
        double scaley = bounds.getHeight() / mapBound.getHeight(); // 求出比例因子
        double scale = Math.min(scalex, scaley);//取最小的那一个scale,保证鹰眼左右能完整的显示。
        scalex = scale;
        scaley = scale;
        //(m02,m12)的translation为先scale再translation的平移距离
        double m02 = bounds.getX() - mapBound.getMinX() * scalex;
        double m12 = bounds.getY() - mapBound.getMinY() * scaley;
        if (mapBound.getWidth() * scalex < bounds.getWidth()) {
            m02 += (bounds.getWidth() - mapBound.getWidth() * scalex) / 2;
        }
        if (mapBound.getHeight() * scaley < bounds.getHeight()) {
            m12 += (bounds.getHeight() - mapBound.getHeight() * scaley) / 2;
        }
        // 求出变换
        AffineTransform af = new AffineTransform(scalex, 0.0d, 0.0d, scaley, m02, m12);

        return af;
    }

    /**
     * Returns the union of all outlines. The connecting segments added by append only join points
     * already in the paths, so they do not widen the bounds.
     */
    private Rectangle2D getMapBounds() {
        if (backgroundShapes == null) {
            return new Rectangle2D.Double(0, 0, 0, 0);
        }
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < backgroundShapes.length; i++) {
            path.append(backgroundShapes[i], true);
        }
        return path.getBounds2D();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        if (this.mapBackground != null) {
            jo.put("mapBackground", ChartUtils.background2JS(this.mapBackground));
        }

        // An empty map is left out. The map must not be null.
        if (!this.pathMap.isEmpty()) {
            jo.put("pathMap", pathMap2JSONArray());
        }
        if (this.backgroundShapes != null && this.backgroundShapes.length > 0) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < this.backgroundShapes.length; i++) {
                ja.put(ChartUtils.generalPath2JS(this.backgroundShapes[i]));
            }
            jo.put("backgroundList", ja);
        }

        return jo;
    }

    /**
     * Entries come in HashMap iteration order. Keys must be Strings and values GeneralPaths, or
     * the casts fail.
     */
    private JSONArray pathMap2JSONArray() throws JSONException {
        JSONArray ja = new JSONArray();

        Set set = this.pathMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            String key = (String) mapEntry.getKey();
            GeneralPath path = (GeneralPath) mapEntry.getValue();

            JSONObject jo = new JSONObject();
            jo.put("key", key);
            jo.put("path", ChartUtils.generalPath2JS(path));
            ja.put(jo);
        }
        return ja;
    }

    /**
     * Besides the superclass state, only backgroundShapes is compared; pathMap and mapBackground
     * are not.
     */
    public boolean equals(Object obj) {
        return (obj instanceof MapPlotGlyph)
                && super.equals(obj)
                && ComparatorUtils.equals(((MapPlotGlyph) obj).backgroundShapes, this.backgroundShapes);
    }

    public void layoutAxisGlyph(int maxResultLength) {
        // do nothing
    }

    public void layoutDataSeriesGlyph(int maxResultLength) {
        AffineTransform transorm = this.getTransorm();
        for (int index = 0; index < getSeriesSize(); index++) {
            DataSeries series = this.getSeries(index);
            // A series with no path under its name is skipped, so its data points get no draw
            // glyph or label bounds here.
            GeneralPath path = (GeneralPath) this.pathMap.get(series.getSeriesName());
            if (path == null) {
                continue;
            }

            // Only the first data point carries the region, so each mapped series needs at least
            // one point.
            DataPoint dataPoint = series.getDataPoint(0);

            Shape createTransformedShape = path.createTransformedShape(transorm);
            Glyph drawImpl = createDrawGlyph(dataPoint, createTransformedShape);
            dataPoint.setDrawImpl(drawImpl);

            // Calculate textGlyph
            recalculateTextGlyphBounds(dataPoint, createTransformedShape, maxResultLength);

        }
        dealLabelBoundsInOrder();
    }

    private Glyph createDrawGlyph(DataPoint dataPoint, Shape createTransformedShape) {

        ShapeGlyph shapeGlyph = new ShapeGlyph();

        Shape shape = createTransformedShape;

        Rectangle2D shapeRec = shape.getBounds2D();

        // A shape with zero width or height cannot be seen when filled, so it becomes a 4x4 circle
        // centred on its bounds' top-left corner.
        if (shapeRec.getWidth() == 0 || shapeRec.getHeight() == 0) {
            shape = new Arc2D.Double(shapeRec.getX() - 2, shapeRec.getY() - 2, 4, 4, 0, 360, Arc2D.OPEN);
        }
        shapeGlyph.setShape(shape);
        // The shadow and outer light are applied only when set.
        shapeGlyph.dealCondition(this.getConditionCollection(), dataPoint);

        if (getSeriesShadow() != null) {
            shapeGlyph.setShadow(getSeriesShadow());
        }
        if (getOuterLight() != null) {
            shapeGlyph.setOutLight(getOuterLight());
        }
        return shapeGlyph;
    }

    /**
     * Example: with a region centre of (100,50) and a preferred label size of 40x20, locx is 80
     * and locy is 40, giving bounds (82,42,38,16). The label shifts by 2 and shrinks by 2 in width
     * and 4 in height.
     */
    private void recalculateTextGlyphBounds(DataPoint dataPoint, Shape createTransformedShape, int maxResultLength) {
        TextGlyph textGlyph = dataPoint.getDataLabel();
        if (textGlyph != null) {
            Dimension2D dim2d = textGlyph.preferredDimension(maxResultLength);
            Rectangle2D rect = createTransformedShape.getBounds2D();

            double width = dim2d.getWidth();
            double height = dim2d.getHeight();

            double locx = rect.getCenterX() - width / 2;
            double locy = rect.getCenterY() - height / 2;

            // label centred on the shape, slightly inset
            Rectangle2D text_bounds = new Rectangle2D.Double(locx + 2, locy + 2, width - 2, height - 4);
            textGlyph.setBounds(text_bounds);
        }
    }
}
