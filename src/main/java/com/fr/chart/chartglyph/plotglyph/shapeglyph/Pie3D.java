/*
 * Draws a 3D pie as a stack of Cylinder slices in painter's order, so later surfaces cover earlier
 * ones. The order is all bottoms, all backs, the start and end side faces sorted by their
 * ordering, all fronts, then all tops. Each pass skips cylinders whose extent is 0. Shading works
 * by temporarily darkening each slice's series color in its ColorInfo and writing the old value
 * back right after the face is painted, so the stored colors end unchanged. The projection is kept
 * for the accessors and for equality.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.chart.attr.ColorInfo;
import com.fr.chart.attr.Projection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3D饼图: 多个柱互相遮挡, 在叠起来.
 */
public class Pie3D extends SpecialGlyph implements Object3D {
    private static final long serialVersionUID = 4123668892673753116L;
    private Projection projection = new Projection();
    private List cylinderList = new ArrayList();

    public Pie3D() {
    }

    /**
     * The model argument is not used. The five passes must stay in this order, since each one
     * paints over the ones before it.
     */
    public void draw(Graphics g, int model) {
        Graphics2D g2d = (Graphics2D) g;
        Cylinder cylinder;
        ColorInfo ci;
        java.awt.Color oldColor;

        //画底
        for (int i = 0; i < this.getCylinderCount(); i++) {
            cylinder = this.getCylinder(i);
            //不画面积为0的
            if (cylinder.getExtent() == 0) {
                continue;
            }

            ci = cylinder.getColorInfo();
            // Bottoms, backs and sides use the color darkened twice, fronts darkened once, and
            // tops the plain color. The old value is written back even when it is null, which
            // restores the original state.
            oldColor = ci.getSeriesAttrColor().getSeriesColor();
            if (oldColor != null) {
                ci.getSeriesAttrColor().setSeriesColor(oldColor.darker().darker());
            }
            ci.paint(g2d, cylinder.bottom());
            ci.getSeriesAttrColor().setSeriesColor(oldColor);
        }

        //背
        for (int i = 0; i < this.getCylinderCount(); i++) {
            cylinder = this.getCylinder(i);
            //不画面积为0的
            if (cylinder.getExtent() == 0) {
                continue;
            }
            ci = cylinder.getColorInfo();
            oldColor = ci.getSeriesAttrColor().getSeriesColor();
            if (oldColor != null) {
                ci.getSeriesAttrColor().setSeriesColor(oldColor.darker().darker());
            }
            ci.paint(g2d, cylinder.back());
            ci.getSeriesAttrColor().setSeriesColor(oldColor);
        }

        //四面
        Cylinder.CylinderSide[] faces = new Cylinder.CylinderSide[this.getCylinderCount() * 2];

        for (int i = 0; i < this.getCylinderCount(); i++) {
            faces[2 * i] = new Cylinder.CylinderSide(this.getCylinder(i), true);
            faces[2 * i + 1] = new Cylinder.CylinderSide(this.getCylinder(i), false);
        }
        //按从后向前的顺序排好
        Arrays.sort(faces);

        for (int i = 0; i < faces.length; i++) {
            cylinder = faces[i].cylinder;
            //不画面积为0的
            if (cylinder.getExtent() == 0) {
                continue;
            }
            ci = cylinder.getColorInfo();
            oldColor = ci.getSeriesAttrColor().getSeriesColor();
            if (oldColor != null) {
                ci.getSeriesAttrColor().setSeriesColor(oldColor.darker().darker());
            }
            // isStart picks which of the cylinder's two side faces this entry stands for.
            if (faces[i].isStart) {
                ci.paint(g2d, cylinder.getStartSide());
            } else {
                ci.paint(g2d, cylinder.getEndSide());
            }
            ci.getSeriesAttrColor().setSeriesColor(oldColor);
        }

        //前
        for (int i = 0; i < this.getCylinderCount(); i++) {
            cylinder = this.getCylinder(i);
            //不画面积为0的
            if (cylinder.getExtent() == 0) {
                continue;
            }
            ci = cylinder.getColorInfo();
            oldColor = ci.getSeriesAttrColor().getSeriesColor();
            if (oldColor != null) {
                ci.getSeriesAttrColor().setSeriesColor(oldColor.darker());
            }
            ci.paint(g2d, cylinder.front());
            ci.getSeriesAttrColor().setSeriesColor(oldColor);
        }

        //顶
        for (int i = 0; i < this.getCylinderCount(); i++) {
            cylinder = this.getCylinder(i);
            //不画面积为0的
            if (cylinder.getExtent() == 0) {
                continue;
            }

            ci = cylinder.getColorInfo();
            // Tops are painted last with the unmodified color, so they lie over every side and
            // front.
            ci.paint(g2d, cylinder.top());
        }

    }


    /**
     * Appends every cylinder's shape unconnected, including zero-extent cylinders that draw skips.
     */
    public java.awt.Shape getShape() {
        GeneralPath gp = new GeneralPath();

        for (int i = 0; i < this.getCylinderCount(); i++) {
            gp.append(this.getCylinder(i).getShape(), false);
        }

        return gp;
    }

    public void addCylinder(Cylinder cylinder) {
        this.cylinderList.add(cylinder);
    }

    public Cylinder getCylinder(int index) {
        return (Cylinder) this.cylinderList.get(index);
    }

    public int getCylinderCount() {
        return this.cylinderList.size();
    }

    public Projection getProjection() {
        return this.projection;
    }

    public void setProjection(Projection project) {
        this.projection = project;
    }

    public void clearCylinder() {
        this.cylinderList.clear();
    }

    /**
     * 判断两个对象是否相等.
     *
     * @param obj 待判断的对象
     * @return 相等返回true,否则返回false.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Pie3D)) {
            return false;
        }
        Pie3D pie = (Pie3D) obj;
        // The pies are equal when their projections match and their cylinders match pairwise in
        // the same order.
        if (!ComparatorUtils.equals(pie.getProjection(), this.getProjection())) {
            return false;
        }

        if (pie.getCylinderCount() != this.getCylinderCount()) {
            return false;
        }

        for (int i = 0; i < pie.getCylinderCount(); i++) {
            if (pie.getCylinder(i) != null &&
                    !pie.getCylinder(i).equals(this.getCylinder(i))) {
                return false;
            }
        }
        return true;
    }

}
