/*
 * Holds a polyline path with a line style, paints it with that style and writes both to JSON.
 * curveTo is a separate static helper that turns a polyline into a smooth chain of quadratic and
 * cubic Bezier segments and appends it to another path. equals compares the path and the style.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.LineStyleInfo;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class FoldLine extends SpecialGlyph {
    private static final long serialVersionUID = -1373367876731556523L;
    private GeneralPath generalPath;
    private LineStyleInfo lineStyleInfo = new LineStyleInfo();

    public FoldLine() {
    }

    public FoldLine(GeneralPath generalPath) {
        this.setGeneralPath(generalPath);
    }

    public void draw(Graphics g, int type) {
        // The style object draws the path, so the path must be set before painting.
        this.lineStyleInfo.paint(g, getGeneralPath());
    }

    public Shape getShape() {
        return getGeneralPath();
    }

    public void setGeneralPath(GeneralPath generalPath) {
        this.generalPath = generalPath;
    }

    public GeneralPath getGeneralPath() {
        return generalPath;
    }

    public void setLineStyleInfo(LineStyleInfo lineStyleInfo) {
        this.lineStyleInfo = lineStyleInfo;
    }

    public LineStyleInfo getLineStyleInfo() {
        return lineStyleInfo;
    }


    //把折线转换为平滑曲线后追加到curvePath
    public static void curveTo(GeneralPath curvePath, GeneralPath linePath) {
        // Takes the first coordinate pair of each segment of linePath as the curve's points, in
        // path order.
        List<double[]> list = new ArrayList<double[]>();
        PathIterator line = linePath.getPathIterator(new AffineTransform());
        while (!line.isDone()) {
            double[] data = new double[2];
            line.currentSegment(data);
            line.next();
            list.add(data);
        }
        // Two or fewer points cannot be smoothed, so the path is appended as it is and connected
        // to curvePath's current end.
        if (list.size() <= 2) {
            curvePath.append(linePath, true);
            return;
        }
        float[] xArray = new float[list.size()];
        float[] yArray = new float[list.size()];

        for (int i = 0; i < list.size(); i++) {
            double[] point = list.get(i);
            xArray[i] = (float) point[0];
            yArray[i] = (float) point[1];
        }

        // Scales how far each control point lies from its point: 0 puts the control points on the
        // point, giving corners, and larger values give rounder bends.
        float lambda = 0.6f;

        float[] mx = new float[list.size() - 1];//中间
        float[] my = new float[list.size() - 1];

        for (int i = 0; i < mx.length; i++) {
            // Midpoint of each segment, so there are one fewer midpoints than points.
            mx[i] = (xArray[i] + xArray[i + 1]) / 2;//一次降阶平均作为基础点
            my[i] = (yArray[i] + yArray[i + 1]) / 2;
        }

        // Each interior point gets two control points, one for the incoming and one for the
        // outgoing segment, so n points give (n - 2) * 2 of them.
        float[] x1 = new float[(xArray.length - 2) * 2];//控制点
        float[] y1 = new float[(yArray.length - 2) * 2];

        for (int i = 1; i < mx.length; i++) {
            // Offset from the mean of the two adjacent midpoints to the point. Adding it to each
            // midpoint moves the chord between the midpoints so it passes through the point, which
            // keeps the incoming and outgoing tangents on one line.
            float bX = xArray[i] - (mx[i - 1] + mx[i]) / 2;//差值作为增量变化
            float bY = yArray[i] - (my[i - 1] + my[i]) / 2;

            // For points (0,0), (10,10), (20,0), the midpoints are (5,5) and (15,5) and the offset
            // is (0,5). The control points become (7,10) and (13,10), which makes a rounded peak
            // at (10,10).
            x1[(i - 1) * 2] = xArray[i] + (mx[i - 1] + bX - xArray[i]) * lambda;
            y1[(i - 1) * 2] = yArray[i] + (my[i - 1] + bY - yArray[i]) * lambda;

            x1[(i - 1) * 2 + 1] = xArray[i] + (mx[i] + bX - xArray[i]) * lambda;
            y1[(i - 1) * 2 + 1] = yArray[i] + (my[i] + bY - yArray[i]) * lambda;
        }

        GeneralPath curveLine = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        curveLine.moveTo(xArray[0], yArray[0]);
        for (int i = 1; i < xArray.length; i++) {
            // The first and last segments touch only one interior point, so they are quadratic
            // with that point's single control point. Every segment in between is cubic, using the
            // previous point's outgoing control at index 2i - 3 and this point's incoming control
            // at index 2i - 2.
            if (i == 1) {
                curveLine.quadTo(x1[0], y1[0], xArray[i], yArray[i]);//为二次Bezier曲线
            } else if (i == xArray.length - 1) {
                curveLine.quadTo(x1[x1.length - 1], y1[y1.length - 1], xArray[i], yArray[i]);
            } else {
                curveLine.curveTo(x1[(i - 1) * 2 - 1], y1[(i - 1) * 2 - 1], x1[(i - 1) * 2], y1[(i - 1) * 2], xArray[i], yArray[i]);//为三次Bezier曲线
            }
        }
        // Connecting the curve joins its first point to curvePath's current end, so several
        // polylines can be chained into one curve.
        curvePath.append(curveLine, true);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FoldLine)) {
            return false;
        }
        FoldLine dst = (FoldLine) o;
        if (!ComparatorUtils.equals(this.getGeneralPath(), dst.getGeneralPath())) {
            return false;
        }
        if (!ComparatorUtils.equals(dst.lineStyleInfo, this.lineStyleInfo)) {
            return false;
        }
        return true;
    }

    /**
     * @return 对象的JSON数据
     * @throws JSONException 数据异常
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        if (generalPath != null) {
            // The path object is put into the JSON as it is, not turned into its own JSON object
            // like the line style.
            jo.put("generalPath", generalPath);
        }
        if (lineStyleInfo != null) {
            jo.put("lineStyleInfo", lineStyleInfo.toJSONObject());
        }
        return jo;
    }


}
