/*
 * Maps 3D chart coordinates to 2D with one of three modes: an orthographic rotation, a perspective
 * rotation divided by focus, or a right-angle oblique shift. The elevation and rotation angles are
 * in degrees. Their sines and cosines are cached and recomputed lazily on the next projection call
 * after setElevation or setRotation marks them stale. Each of projectee, projecteeArc and
 * projecteeDeep refreshes the cache before reading it. Mode and focus are not cached and take
 * effect immediately. Settings persist through XML attributes and JSON.
 */
package com.fr.chart.attr;

import com.fr.base.XMLable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**
 * 立体情况下的投影.
 */

public final class Projection implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "Projection";

    /**
     * Values other than the three constants below make projectee return (x, y) unchanged.
     */
    private byte mode = RIGHT_ANGLE;

    public static final byte ORTHO = 0;
    public static final byte PERSPECTIVE = 1;
    public static final byte RIGHT_ANGLE = 2;

    //引出仰角
    private int elevation = 15;
    //绕Y轴的旋转角
    private int rotation = 20;
    //焦距
    private int focus = 800;
    /**
     * Stays true until calculateSINCOS has run for the current elevation and rotation.
     */
    private boolean need_cal = true;

    public Projection() {

    }

    /**
     * 返回焦距。
     *
     * @return 焦距。
     */
    public int getFocus() {
        return this.focus;
    }

    /**
     * 设置焦距。
     *
     * @param f 焦距
     */
    public void setFocus(int f) {
        this.focus = f;
    }

    /**
     * 返回绕Y轴的旋转角。
     *
     * @return 绕Y轴的旋转角。
     */
    public int getRotation() {
        return this.rotation;
    }

    /**
     * 设置绕Y轴的旋转角。
     *
     * @param r 绕Y轴的旋转角。
     */
    public void setRotation(int r) {
        this.rotation = r;
        // Only marks the cache stale; the trigonometry is recomputed on the next projection call.
        if (!need_cal) {
            need_cal = true;
        }
    }

    /**
     * 返回引出仰角。
     *
     * @return 引出仰角。
     */
    public int getElevation() {
        return this.elevation;
    }

    /**
     * 设置引出仰角。
     *
     * @param e 设置引出仰角。
     */
    public void setElevation(int e) {
        this.elevation = e;
        if (!need_cal) {
            need_cal = true;
        }
    }

    /**
     * 得到投影类别.
     *
     * @return 返回投影类别.
     */
    public byte getMode() {
        return this.mode;
    }

    /**
     * 设置投影类别.
     *
     * @param t byte型。
     */
    public void setMode(byte t) {
        // Needs no cache invalidation, because the mode is read directly on each projection.
        this.mode = t;
    }

    /**
     * 转换成2d坐标.
     *
     * @param x double型
     * @param y double型
     * @param z double型
     * @return Point2D型.
     */

    public Point2D projectee(double x, double y, double z) {
        calculateSINCOS();
        // Any other mode value falls through to the end and drops z.
        if (mode == ORTHO) {
            return ortho_projectee(x, y, z);
        } else if (mode == PERSPECTIVE) {
            return perspective_projectee(x, y, z);
        } else if (mode == RIGHT_ANGLE) {
            return right_angle_projectee(x, y, z);
        }
        //未知投影类别
        return new Point2D.Double(x, y);

    }

    /**
     * 返回投影弧线
     *
     * @return Arc2D投影弧线.
     */

    public Arc2D projecteeArc(double x, double r, double start, double extent) {
        calculateSINCOS();
        // Scale factor for the arc. For example, elevation 30 (sin 0.5), focus 800 and x 100 give
        // 800 / 850 ≈ 0.941. The resulting ellipse is 2r·rx wide, squashed vertically by
        // sin(elevation), and its start angle is shifted by the rotation.
        double rx = focus / (sin_theta_alpha * x + focus);
        return new Arc2D.Double(-r * rx, -r * rx * sin_theta_alpha + x * cos_theta_alpha * rx,
                2 * r * rx, 2 * r * rx * sin_theta_alpha, start + rotation, extent, Arc2D.PIE);
    }

    /**
     * 返回投影后的深度.
     *
     * @return int投影后的深度
     */

    public int projecteeDeep(int deep) {
        calculateSINCOS();
        // Guards the division below for elevations with a sine under 0.01 (about 0.57°) by
        // returning twice the depth instead.
        if (sin_theta_alpha < 0.01) {
            return deep * 2;
        }
        // For example, elevation 15 (sin ≈ 0.2588) and deep 10 give 20 / 0.2588 ≈ 77.27, truncated
        // to 77.
        return (int) (deep * 2 / sin_theta_alpha);
    }

    private void calculateSINCOS() {
        if (!need_cal) {
            return;
        }
        // Rotation is negated before its sine and cosine are taken.
        sin_theta_alpha = Math.sin(Math.toRadians(elevation));
        cos_theta_alpha = Math.cos(Math.toRadians(elevation));
        sin_theta_beta = Math.sin(Math.toRadians(-rotation));
        cos_theta_beta = Math.cos(Math.toRadians(-rotation));
        need_cal = false;
    }


    private Point2D perspective_projectee(double x, double y, double z) {
        // The point is rotated about the Y axis by beta and tilted by alpha, then scaled by
        // focus/(focus + rz). With focus 800, a point at rz 200 shrinks to 0.8 of its size.
        double rx = x * cos_theta_beta + z * sin_theta_beta;
        double ry = -x * sin_theta_alpha * sin_theta_beta + y * cos_theta_alpha + z * sin_theta_alpha * cos_theta_beta;
        double rz = x * cos_theta_alpha * sin_theta_beta + y * sin_theta_alpha - z * cos_theta_alpha * cos_theta_beta;
        double r = focus / (focus + rz);
        return new Point2D.Float((float) (rx * r), (float) (ry * r));
    }

    private Point2D ortho_projectee(double x, double y, double z) {
        // Same rotation and tilt as the perspective case, without the depth division.
        double rx = x * cos_theta_beta + z * sin_theta_beta;
        double ry = -x * sin_theta_alpha * sin_theta_beta + y * cos_theta_alpha + z * sin_theta_alpha * cos_theta_beta;
        return new Point2D.Float((float) (rx), (float) (ry));
    }

    private Point2D right_angle_projectee(double x, double y, double z) {
        // Oblique shift by half of z. For example, elevation 15, rotation 20 and z 100 shift x by
        // 50·sin(-20°) ≈ -17.1 and y by 50·sin(15°) ≈ 12.9.
        double rx = x + z * sin_theta_beta * 0.5;
        double ry = y + z * sin_theta_alpha * 0.5;

        return new Point2D.Float((float) (rx), (float) (ry));
    }

    /**
     * Cache filled by calculateSINCOS; all four are 0 until it first runs.
     */
    private double sin_theta_alpha, cos_theta_alpha, sin_theta_beta, cos_theta_beta;

    /**
     * The attribute defaults match the field initialisers. The elevation and rotation setters also
     * mark the cache stale.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            setMode(reader.getAttrAsByte("mode", RIGHT_ANGLE));
            setElevation(reader.getAttrAsInt("elevation", 15));
            setRotation(reader.getAttrAsInt("rotation", 20));
            setFocus(reader.getAttrAsInt("focus", 800));
        }

    }

    /**
     * Only the four settings are written; the cached trigonometry is rebuilt on demand.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("mode", mode).
                attr("elevation", elevation).
                attr("rotation", rotation).
                attr("focus", focus).
                end();
    }

    /**
     * 克隆
     *
     * @return 克隆的新对象
     * @throws CloneNotSupportedException 克隆不支持
     */
    public Object clone() throws CloneNotSupportedException {
        // All fields are primitives, so the clone carries an independent copy of the settings, the
        // cache and its stale flag.
        Projection c = (Projection) super.clone();
        return c;
    }


    /**
     * 对象比较
     *
     * @param obj 比较对象
     * @return 是否相同
     */
    public boolean equals(Object obj) {
        // Compares the four settings only, not the cache.
        return obj instanceof Projection
                && ((Projection) obj).getFocus() == getFocus()
                && ((Projection) obj).getRotation() == getRotation()
                && ((Projection) obj).getElevation() == getElevation()
                && ((Projection) obj).getMode() == getMode();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("mode", mode);
        jo.put("elevation", elevation);
        jo.put("focus", focus);
        jo.put("rotation", rotation);
        // The cache is exported as it stands, without refreshing it. Before the first projection
        // call it reads 0 and need_cal reads true.
        jo.put("need_cal", need_cal);
        jo.put("sin_theta_alpha", sin_theta_alpha);
        jo.put("sin_theta_beta", sin_theta_beta);
        jo.put("cos_theta_alpha", cos_theta_alpha);
        jo.put("cos_theta_beta", cos_theta_beta);
        return jo;
    }
}
