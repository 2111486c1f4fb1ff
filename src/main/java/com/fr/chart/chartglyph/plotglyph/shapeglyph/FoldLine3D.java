/*
 * Builds an extruded 3D polyline. Callers record a path with moveTo, lineTo and closePath. Each
 * call appends one type marker and one point to two parallel lists, which stay index-aligned. At
 * draw time every point is projected through the Projection at depth z. Each drawn segment becomes
 * a four-corner side face that reaches back to z minus deep, and the projected points also form a
 * front outline. draw paints the side faces first and the front last with a brightened series
 * color, so the front covers the sides.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.ColorInfo;
import com.fr.chart.attr.Projection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 3D 折线.
 */
public class FoldLine3D extends SpecialGlyph implements Object3D {
    private static final long serialVersionUID = -5271643180557390028L;

    /**
     * These are the segment markers. The type list holds these string instances, and the geometry
     * code tells them apart with equals.
     */
    private static String MOVE_TO = "moveTo";
    private static String LINE_TO = "lineTo";
    /**
     * This is the depth of the front face, and side faces run from here back to z - deep. With the
     * defaults (z 0, deep 60) the sides span depths 0 to -60.
     */
    private float z = 0;
    private float deep = 60;
    private Projection projection = new Projection();
    /**
     * These are parallel lists: entry i of type_list tells how point i was added. The face builder
     * reads type_list at i + 1 for every point index below the last, so both lists need the same
     * length.
     */
    private List point_list = new ArrayList();
    private List type_list = new ArrayList();
    private ColorInfo colorInfo = new ColorInfo();

    public FoldLine3D() {
    }


    public FoldLine3D(float z, float deep) {
        this.setZ(z);
        this.setDeep(deep);
    }

    public FoldLine3D(double z, double deep) {
        this.setZ((float) z);
        this.setDeep((float) deep);
    }

    public void moveTo(float x, float y) {
        this.getType_list().add(MOVE_TO);
        this.getPoint_list()
                .add(new Point2D.Float(x, y));
    }

    public void lineTo(float x, float y) {
        this.getType_list().add(LINE_TO);
        this.getPoint_list()
                .add(new Point2D.Float(x, y));
    }

    /**
     * Walks back from the last entry over trailing LINE_TO markers to the latest MOVE_TO, then
     * appends a LINE_TO to that same point object. For types [M, L, L], endNum goes 2, 1, 0, and
     * point 0 is repeated at index 3. With no MOVE_TO present (an empty list or only LINE_TO),
     * endNum reaches -1 and nothing is added.
     */
    public void closePath() {
        int endNum = this.getType_list().size() - 1;
        while ((endNum >= 0) && this.getType_list().get(endNum).equals(LINE_TO)) {
            endNum--;
        }

        if (endNum >= 0) {
            this.getType_list().add(LINE_TO);
            this.getPoint_list().add(this.getPoint_list().get(endNum));
        }
    }

    /**
     * Side faces are painted before the front so the front covers them. The index argument is not
     * used.
     */
    public void draw(Graphics graphics, int index) {
        //绘图
        Graphics2D g2d = (Graphics2D) graphics;

        //把侧面
        GeneralPath[] faces = this.getGeneralPaths();

        for (int i = 0; i < faces.length; i++) {
            getColorInfo().paint(g2d, faces[i]);
        }


        //脸
        java.awt.Color oldColor = null;
        // The series color is brightened only for the front face and is set back afterwards, so
        // the stored ColorInfo keeps its original color.
        if (this.getColorInfo() != null && this.getColorInfo().getSeriesAttrColor().getSeriesColor() != null) {
            oldColor = this.getColorInfo().getSeriesAttrColor().getSeriesColor();
            this.getColorInfo().getSeriesAttrColor().setSeriesColor(oldColor.brighter());
        }

        this.getColorInfo().paint(graphics, this.getFrontArea());

        if (oldColor != null) {
            this.getColorInfo().getSeriesAttrColor().setSeriesColor(oldColor);
        }

    }

    /**
     * Returns the front outline plus every side face, appended unconnected. getFrontArea builds a
     * fresh path on each call, so appending to it changes no stored state.
     */
    public Shape getShape() {
        GeneralPath gp = this.getFrontArea();
        gp.append(getLineShape(), false);
        return gp;
    }

    /**
     * 所有侧面合并成的Shape.
     */
    public Shape getLineShape() {
        GeneralPath gp = new GeneralPath();
        GeneralPath[] faces = this.getGeneralPaths();

        for (int i = 0; i < faces.length; i++) {
            gp.append(faces[i], false);
        }
        return gp;
    }


    /**
     * Builds one closed quad for each segment from i to i + 1, skipping pairs whose second entry
     * is a MOVE_TO, so a moveTo starts a new strip. Corners go front start, front end, back end,
     * back start. For points (0,0) and (10,0) with z 0 and deep 60, the quad joins (0,0,0),
     * (10,0,0), (10,0,-60) and (0,0,-60) after projection. n points give at most n - 1 faces, and
     * fewer than two points give none.
     */
    private GeneralPath[] getGeneralPaths() {
        //四下相连;
        List l = new ArrayList();
        Point2D p2d1;
        Point2D p2d2;
        Point2D p2d3;
        Point2D p2d4;
        GeneralPath gp;

        for (int i = 0; i < this.getPoint_list().size() - 1; i++) {
            double startX;
            double startY;
            double endX;
            double endY;
            if (!this.getType_list().get(i + 1).equals(MOVE_TO)) {
                startX = ((Point2D) this.getPoint_list().get(i)).getX();
                startY = ((Point2D) this.getPoint_list().get(i)).getY();
                endX = ((Point2D) this.getPoint_list().get(i + 1)).getX();
                endY = ((Point2D) this.getPoint_list().get(i + 1)).getY();

                p2d1 = this.getProjection().projectee(startX, startY, this.getZ());
                p2d2 = this.getProjection().projectee(endX, endY, this.getZ());
                p2d3 = this.getProjection().projectee(endX, endY, this.getZ() - this.getDeep());
                p2d4 = this.getProjection().projectee(startX, startY, this.getZ() - this.getDeep());
                gp = new GeneralPath();

                {
                    gp.moveTo((float) p2d1.getX(), (float) p2d1.getY());
                    gp.lineTo((float) p2d2.getX(), (float) p2d2.getY());
                    gp.lineTo((float) p2d3.getX(), (float) p2d3.getY());
                    gp.lineTo((float) p2d4.getX(), (float) p2d4.getY());
                    gp.closePath();
                    l.add(gp);
                }
            }
        }
        return (GeneralPath[]) l.toArray(new GeneralPath[l.size()]);
    }

    /**
     * Joins every projected point at depth z in list order and ignores the type markers, so
     * separate moveTo runs are linked by straight lines. The path is closed only when at least one
     * point exists; an empty list gives an empty path.
     */
    private GeneralPath getFrontArea() {
        GeneralPath fore = new GeneralPath();
        Point2D p2d;
        for (int i = 0; i < this.getPoint_list().size(); i++) {
            p2d = this.getProjection().projectee(((Point2D) this.getPoint_list().get(i)).getX(),
                    ((Point2D) this.getPoint_list().get(i)).getY(),
                    this.getZ());
            if (i == 0) {
                fore.moveTo((float) p2d.getX(), (float) p2d.getY());
            } else {
                fore.lineTo((float) p2d.getX(), (float) p2d.getY());
            }
        }
        if (this.getPoint_list().size() > 0) {
            fore.closePath();
        }

        return fore;

    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getZ() {
        return this.z;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return this.projection;
    }

    public void setDeep(float deep) {
        this.deep = deep;
    }

    public float getDeep() {
        return this.deep;
    }

    public void setPoint_list(List l) {
        this.point_list = l;
    }

    public List getPoint_list() {
        return this.point_list;
    }

    public void setType_list(List l) {
        this.type_list = l;
    }

    public List getType_list() {
        return this.type_list;
    }

    public void setColorInfo(ColorInfo ci) {
        this.colorInfo = ci;
    }

    public ColorInfo getColorInfo() {
        return this.colorInfo;
    }

    /**
     * 判断两个对象是否相等.
     *
     * @param obj 待判断的对象
     * @return 相等返回true,否则返回false.
     */
    public boolean equals(Object obj) {
        // Equality covers z, deep, the projection, the points in order and then the type markers.
        if (!(obj instanceof FoldLine3D)) {
            return false;
        }
        FoldLine3D fransom3D = (FoldLine3D) obj;

        if (fransom3D.getZ() != this.getZ()) {
            return false;
        }
        if (fransom3D.getDeep() != this.getDeep()) {
            return false;
        }
        if (!ComparatorUtils.equals(fransom3D.getProjection(), this.getProjection())) {
            return false;
        }
        if (fransom3D.getPoint_list().size() != this.getPoint_list().size()) {
            return false;
        }
        for (int i = 0; i < fransom3D.getPoint_list().size(); i++) {
            if (!ComparatorUtils
                    .equals(fransom3D.getPoint_list().get(i), this.getPoint_list().get(i))) {
                return false;
            }
        }

        for (int i = 0; i < fransom3D.getType_list().size(); i++) {
            if (!ComparatorUtils
                    .equals(fransom3D.getType_list().get(i), this.getType_list().get(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * JSON 序列化.
     *
     * @throws JSONException
     */

    public JSONObject toJSONObject() throws JSONException {
        // Adds the depth, z and the points to the superclass's JSON. The projection and color info
        // are added only when they are non-null.
        JSONObject jo = super.toJSONObject();

        jo.put("deep", deep);
        jo.put("z", z);
        jo.put("point_list", point_list);

        if (projection != null) {
            jo.put("projection", projection.toJSONObject());
        }

        if (colorInfo != null) {
            jo.put("colorInfo", colorInfo.toJSONObject());
        }

        return jo;
    }
}
