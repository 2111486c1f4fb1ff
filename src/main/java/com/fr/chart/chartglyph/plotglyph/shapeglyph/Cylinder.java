/*
 * Models a cylinder sector given by a start angle, an angular extent, a radius R and a depth, and
 * turns it into 2D screen shapes through a Projection. top() and bottom() project the two circular
 * faces at heights start_y and start_y + depth and shift them by x and y; getStartSide and
 * getEndSide give the flat radial faces. front() and back() give the visible and hidden parts of
 * the curved wall. Each builds the whole projected wall from the two full ellipses, cuts out
 * slices between boundary angles with getSideArea, and clips them back to the wall. Every shape
 * method recomputes from the current fields, so setter changes apply on the next call.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.chart.attr.ColorInfo;
import com.fr.chart.attr.Projection;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class Cylinder implements Object3D {
    private static final long serialVersionUID = 5570356712828640455L;

    /**
     * Projection height of the top face; the bottom face is projected at start_y + depth, with
     * depth truncated to an int.
     */
    private double start_y = 0;
    private double x;//底面投影左上角x
    private double y;//底面投影左上角y
    /**
     * start and extent are in degrees, as Arc2D uses them, and both faces share them, so the top
     * and bottom arcs start and end at matching angles.
     */
    private double start = 0;//起始角
    private double extent = 360;//角度扩展
    private double depth = 60;//高度
    private float R = 60f;     //半径
    private Projection projection = new Projection();
    private ColorInfo colorInfo = new ColorInfo();

    //创建一个新的圆柱体
    public Cylinder() {
    }

    /**
     * The y argument sets start_y, the projected height, not the screen offset field y.
     */
    public Cylinder(double y, double depth, double R) {
        this.start_y = y;
        this.depth = depth;
        this.R = (float) R;
    }

    //圆柱体底面
    public Arc2D bottom() {
        // The cast drops any fraction of depth, so a depth of 60.7 puts the bottom face at start_y
        // + 60.
        Arc2D arc = getArc2D((int) depth);
        return arc;
    }

    //返回圆柱体侧面的背面,如果布尔值不为真时,则是完整的圆柱面,布尔值为真时为圆柱体内径的侧面,同样也只返回投影扇形的背面
    public Area back() {
        //圆柱体顶面
        Arc2D topSector = top();
        // OPEN makes the arc a bare curve, so appending it to a path adds no chord or radius
        // lines.
        topSector.setArcType(Arc2D.OPEN);
        //圆柱体底面
        Arc2D bottomSector = bottom();
        bottomSector.setArcType(Arc2D.OPEN);
        double topSec_start = topSector.getAngleStart();
        double topSec_extent = topSector.getAngleExtent();
        double topSec_end = topSec_start + topSec_extent;
        // Under the isInner condition the hidden wall is the band between the two sector arcs: the
        // top arc, a line to the bottom arc's end point, then the bottom arc traced backwards.
        if (isInner()) {
            GeneralPath path = new GeneralPath();
            path.append(topSector.getPathIterator(null), true);
            path.lineTo((float) bottomSector.getEndPoint().getX(), (float) bottomSector.getEndPoint().getY());
            // Reversing the bottom arc, from the top arc's end angle back over -extent, keeps the
            // outline going one way round so it closes into a band.
            bottomSector.setAngleStart(topSec_end);
            bottomSector.setAngleExtent(-topSec_extent);
            path.append(bottomSector.getPathIterator(null), true);
            return new Area(path);
        }

        Ellipse2D top;//圆柱体顶面中的椭圆
        Ellipse2D bottom;//圆柱体底面中的椭圆
        Point2D.Double topLeft, topRight;//顶面椭圆左上，右上顶点
        Point2D.Double bottomLeft, bottomRight;//底面椭圆左下，右下顶点

        // The full 0 to 360 ellipses are needed because the wall outline spans the whole cylinder,
        // whatever the sector's extent.
        java.awt.Rectangle rect = projection.projecteeArc(start_y, R, 0, 360).getBounds();
        rect.x += x;
        rect.y += y;
        top = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        // Both top points sit on the upper edge of the top ellipse's bounds and both bottom points
        // on the lower edge of the bottom ellipse's bounds, so getSideArea's slices span the full
        // wall height.
        topLeft = new Point2D.Double(top.getX(), top.getY());
        topRight = new Point2D.Double(top.getMaxX(), top.getY());

        rect = projection.projecteeArc(start_y + (int) depth, R, 0, 360).getBounds();
        rect.x += x;
        rect.y += y;
        bottom = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        bottomLeft = new Point2D.Double(bottom.getX(), bottom.getMaxY());
        bottomRight = new Point2D.Double(bottom.getMaxX(), bottom.getMaxY());

        GeneralPath sidePath = new GeneralPath();//完整的圆柱体侧面

        // Quadrilateral joining the horizontal diameters of the two ellipses; together with both
        // ellipses it fills the full projected outline of the cylinder.
        sidePath.moveTo((float) top.getX(), (float) top.getCenterY());
        sidePath.lineTo((float) top.getMaxX(), (float) top.getCenterY());
        sidePath.lineTo((float) bottom.getMaxX(), (float) bottom.getCenterY());
        sidePath.lineTo((float) bottom.getX(), (float) bottom.getCenterY());
        sidePath.closePath();


        Area front = null;

        Area area = new Area(top);
        area.add(new Area(sidePath));
        area.add(new Area(bottom));
        Area side = new Area(area);//完整的无缝圆柱面
        // Removing the bottom ellipse leaves the top ellipse plus the part of the wall above the
        // bottom face, the region the hidden slices are clipped to.
        side.subtract(new Area(bottom));

        double sin_theta = get_sin_theta();
        // The angle where sin(angle) = -sin_theta; front and back swap at sin_degree and at 180 -
        // sin_degree. With sin_theta about 0.0289 this is about -1.65, so the front band runs from
        // about 181.65 to 358.35 degrees and is 180 + 2*sin_degree, about 176.7 degrees, wide,
        // leaving 180 - 2*sin_degree for the back.
        double sin_degree = Math.toDegrees(Math.asin(-sin_theta));//由torad所得
        // A negative extent sweeps clockwise, so the branches below pair the boundary angles in
        // the opposite order from the positive case.
        if (topSec_extent < 0) {
            if (isAngleAtFront(topSec_start)) {//起点处于正面的时候
                if (isAngleAtBack(topSec_end)) {//终点处于背面
                    front = getSideArea(topSector, bottomSector, 180 - sin_degree, topSec_end, topLeft, topRight, bottomLeft, bottomRight);
                } else {//终点处于正面
                    // With both ends on the front, an extent wider than the front band means the
                    // sweep must cross all of the back, so the whole wall counts.
                    if (!(topSec_extent > -(180 + 2 * sin_degree))) {//扇形朝向背面
                        // front then points to the same Area as side, so the intersect below
                        // leaves it unchanged.
                        front = side;//整个圆柱体面为背面
                    }

                }
            } else {//起始角处于背面时
                if (isAngleAtFront(topSec_end)) {//终点处于正面时
                    front = getSideArea(topSector, bottomSector, topSec_start, sin_degree, topLeft, topRight, bottomLeft, bottomRight);
                } else {        //终点也处于背面
                    // Both ends lie on the back; a sweep shorter than the back band stays within
                    // it, while a longer one crosses the front and leaves two back pieces, one at
                    // each end.
                    if (topSec_extent > -(180 - 2 * sin_degree)) {//扇形朝向正面
                        front = getSideArea(topSector, bottomSector, topSec_start, topSec_end, topLeft, topRight, bottomLeft, bottomRight);
                    } else {        //扇形朝向背面
                        Area start_side = getSideArea(topSector, bottomSector, sin_degree, topSec_start, topLeft, topRight, bottomLeft, bottomRight);
                        Area end_side = getSideArea(topSector, bottomSector, topSec_end, 180 - sin_degree, topLeft, topRight, bottomLeft, bottomRight);
                        front = new Area(start_side);
                        front.add(end_side);
                    }
                }
            }
        } else if (topSec_extent > 0) {
            if (isAngleAtFront(topSec_start)) {//起点处于正面
                if (isAngleAtBack(topSec_end)) {//终点处于背面
                    front = getSideArea(topSector, bottomSector, sin_degree, topSec_end, topLeft, topRight, bottomLeft, bottomRight);
                } else {
                    if (!(topSec_extent < 180 + 2 * sin_degree)) {
                        front = side;
                    }
                }
            } else {
                if (isAngleAtFront(topSec_end)) {
                    front = getSideArea(topSector, bottomSector, 180 - sin_degree, topSec_start, topLeft, topRight, bottomLeft, bottomRight);
                } else {
                    if (topSec_extent < 180 - 2 * sin_degree) {
                        front = getSideArea(topSector, bottomSector, topSec_end, topSec_start, topLeft, topRight, bottomLeft, bottomRight);
                    } else {
                        Area start_side = getSideArea(topSector, bottomSector, 180 - sin_degree, topSec_start, topLeft, topRight, bottomLeft, bottomRight);
                        Area end_side = getSideArea(topSector, bottomSector, sin_degree, topSec_end, topLeft, topRight, bottomLeft, bottomRight);
                        front = new Area(start_side);
                        front.add(end_side);
                    }
                }
            }
        }
        // A null front means no case produced a slice; otherwise the full-height slice is trimmed
        // to the wall outline.
        if (front == null) {
            front = new Area();
        } else {
            front.intersect(side);
        }
        return front;//去掉正面
    }

    public Area front() {
        // Under the isInner condition the wall has no visible part, and back() returns the band
        // between the arcs.
        if (isInner()) {
            return new Area();
        }
        Ellipse2D top;//圆柱体顶面中的椭圆
        Ellipse2D bottom;//圆柱体底面中的椭圆
        Point2D.Double topLeft, topRight;//顶面椭圆左上，右上顶点
        Point2D.Double bottomLeft, bottomRight;//底面椭圆左下，右下顶点

        java.awt.Rectangle rect = projection.projecteeArc(start_y, R, 0, 360).getBounds();
        rect.x += x;
        rect.y += y;
        top = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        topLeft = new Point2D.Double(top.getX(), top.getY());
        topRight = new Point2D.Double(top.getMaxX(), top.getY());

        rect = projection.projecteeArc(start_y + (int) depth, R, 0, 360).getBounds();
        rect.x += x;
        rect.y += y;
        bottom = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        bottomLeft = new Point2D.Double(bottom.getX(), bottom.getMaxY());
        bottomRight = new Point2D.Double(bottom.getMaxX(), bottom.getMaxY());

        GeneralPath sidePath = new GeneralPath();//完整的圆柱体侧面

        sidePath.moveTo((float) top.getX(), (float) top.getCenterY());
        sidePath.lineTo((float) top.getMaxX(), (float) top.getCenterY());
        sidePath.lineTo((float) bottom.getMaxX(), (float) bottom.getCenterY());
        sidePath.lineTo((float) bottom.getX(), (float) bottom.getCenterY());
        sidePath.closePath();

        Area area = new Area(top);
        area.add(new Area(sidePath));
        area.add(new Area(bottom));
        Area side = new Area(area);//完整的无缝圆柱面
        // Removing the top ellipse here, rather than the bottom one as in back(), keeps the part
        // of the wall below the top face, which is what can be seen from the front.
        side.subtract(new Area(top));

        Arc2D topSector = top();//圆柱体顶面
        topSector.setArcType(Arc2D.OPEN);
        Arc2D bottomSector = bottom();//圆柱体底面
        bottomSector.setArcType(Arc2D.OPEN);

        double topSec_start = topSector.getAngleStart();
        double topSec_extent = topSector.getAngleExtent();
        double topSec_end = topSec_start + topSec_extent;

        Area front = null;//表示圆柱体侧面
        double sin_theta = get_sin_theta();
        double sin_degree = Math.toDegrees(Math.asin(-sin_theta));//由torad所得
        if (topSec_extent < 0) {
            if (isAngleAtFront(topSec_start)) {//如果开始角处于正面
                if (isAngleAtBack(topSec_end)) {//如果终止角处于背面
                    front = getSideArea(topSector, bottomSector, 180 - sin_degree, topSec_start, topLeft, topRight, bottomLeft, bottomRight);
                } else {//两个角均处于正面
                    // Both ends lie on the front; if the sweep fits in the front band the visible
                    // wall is one slice between them, otherwise it wraps through the back and the
                    // two front pieces next to the boundaries are joined.
                    if (topSec_extent > -(180 + 2 * sin_degree)) {//如扇形夹角介于两个主直径之间
                        front = getSideArea(topSector, bottomSector, topSec_end, topSec_start, topLeft, topRight, bottomLeft, bottomRight);
                    } else {
                        Area start_side = getSideArea(topSector, bottomSector, 180 - sin_degree, topSec_start, topLeft, topRight, bottomLeft, bottomRight);
                        Area end_side = getSideArea(topSector, bottomSector, topSec_end, sin_degree, topLeft, topRight, bottomLeft, bottomRight);
                        front = new Area(start_side);
                        front.add(end_side);
                    }
                }
            } else {//如果开始角处于背面
                if (isAngleAtFront(topSec_end)) {//如果终止角处于正面
                    front = getSideArea(topSector, bottomSector, topSec_end, sin_degree, topLeft, topRight, bottomLeft, bottomRight);
                } else {//两个角均处于背面
                    // A sweep that stays on the back leaves front null, which becomes an empty
                    // Area below.
                    if (topSec_extent > -(180 - 2 * sin_degree)) {//扇形夹角介于两个主直径之间
                    } else {
                        // A sweep with both ends on the back that is wider than the back band must
                        // pass all the way through the front, so the whole wall is visible.
                        front = side;
                    }
                }
            }
        } else if (topSec_extent > 0) {
            if (isAngleAtFront(topSec_start)) {//如果开始角度处于正面
                if (isAngleAtBack(topSec_end)) {//如果终止角度处于背面
                    front = getSideArea(topSector, bottomSector, topSec_start, sin_degree, topLeft, topRight, bottomLeft, bottomRight);
                } else {//开始角和终止角都处于正面
                    if (topSec_extent < 180 + 2 * sin_degree) {//扇形夹角介于两个主直径之间
                        front = getSideArea(topSector, bottomSector, topSec_end, topSec_start, topLeft, topRight, bottomLeft, bottomRight);
                    } else {//扇形夹角不介于两个主直径之间
                        Area start_side = getSideArea(topSector, bottomSector, 180 - sin_degree, topSec_end, topLeft, topRight, bottomLeft, bottomRight);
                        Area end_side = getSideArea(topSector, bottomSector, topSec_start, sin_degree, topLeft, topRight, bottomLeft, bottomRight);
                        front = new Area(start_side);
                        front.add(end_side);
                    }
                }
            } else {//如果开始角处于背面
                if (isAngleAtFront(topSec_end)) {//如果终止角处于正面
                    front = getSideArea(topSector, bottomSector, 180 - sin_degree, topSec_end, topLeft, topRight, bottomLeft, bottomRight);
                } else {//开始角和终止角都处于反面
                    if (topSec_extent < 180 - 2 * sin_degree) {//扇形夹角介于两个主直径之间
                    } else {//扇形夹角不介于两个主直径之间
                        front = side;
                    }
                }
            }
        }
        if (front == null) {
            front = new Area();
        } else {
            front.intersect(side);
        }
        return front;
    }

    public Arc2D top() {
        Arc2D topSector = getArc2D(0);//圆柱体顶面
        return topSector;
    }

    /**
     * Radial face at the start angle: bottom centre, bottom arc start point, top arc start point,
     * top centre. Arc2D's centre is its bounds centre, so the face meets the axis of the cylinder.
     */
    public GeneralPath getStartSide() {
        Arc2D topSector = top();//顶面
        Arc2D bottomSector = bottom();//底面
        GeneralPath startSide = new GeneralPath();
        startSide.moveTo((float) bottomSector.getCenterX(), (float) bottomSector.getCenterY());
        startSide.lineTo((float) bottomSector.getStartPoint().getX(), (float) bottomSector.getStartPoint().getY());
        startSide.lineTo((float) topSector.getStartPoint().getX(), (float) topSector.getStartPoint().getY());
        startSide.lineTo((float) topSector.getCenterX(), (float) topSector.getCenterY());
        startSide.closePath();
        return startSide;
    }

    /**
     * Same construction as getStartSide but through the arcs' end points.
     */
    public GeneralPath getEndSide() {
        Arc2D topSector = top();//顶面
        Arc2D bottomSector = bottom();//底面
        GeneralPath endSide = new GeneralPath();
        endSide.moveTo((float) bottomSector.getCenterX(), (float) bottomSector.getCenterY());
        endSide.lineTo((float) bottomSector.getEndPoint().getX(), (float) bottomSector.getEndPoint().getY());
        endSide.lineTo((float) topSector.getEndPoint().getX(), (float) topSector.getEndPoint().getY());
        endSide.lineTo((float) topSector.getCenterX(), (float) topSector.getCenterY());
        endSide.closePath();
        return endSide;
    }

    private Arc2D getArc2D(int depth) {
        // projecteeArc works in local coordinates; its bounds are moved by x and y and the arc is
        // rebuilt on them, keeping its angles and type. getBounds rounds to whole pixels.
        Arc2D arc = projection.projecteeArc(start_y + depth, R, start, extent);
        Rectangle rect = arc.getBounds();
        rect.x += x;
        rect.y += y;
        arc.setArc(rect, arc.getAngleStart(), arc.getAngleExtent(), arc.getArcType());
        return arc;
    }

    /**
     * The top arc and the visible wall are appended unconnected, so the result is their two
     * outlines side by side in one path.
     */
    public Shape getShape() {
        GeneralPath shape = new GeneralPath();
        shape.append(top(), false);
        shape.append(front(), false);
        return shape;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return this.projection;
    }

    public void setColorInfo(ColorInfo info) {
        this.colorInfo = info;
    }

    public ColorInfo getColorInfo() {
        return this.colorInfo;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public void setExtent(double extent) {
        this.extent = extent;
    }

    public double getExtent() {
        return this.extent;
    }

    /**
     * Point on the ellipse framing the arc at the given angle. The angle is negated because Arc2D
     * counts angles anticlockwise while screen y grows down. With bounds (0, 0, 100, 50), angle 0
     * gives (100, 25) and angle 90 gives (50, 0).
     */
    public static java.awt.geom.Point2D getArcPoint(Arc2D arc, double angle) {
        double x = arc.getX() + (0.5 + 0.5 * Math.cos(Math.toRadians(-angle))) * arc.getWidth();//-angle;(角度转弧度)
        double y = arc.getY() + (0.5 + 0.5 * Math.sin(Math.toRadians(-angle))) * arc.getHeight();//-angle;
        return new Point2D.Double(x, y);
    }

    //参数分别如下：圆柱体顶面，圆柱体底面，侧面的两个边界角
    //顶面椭圆左上、右上顶点，底面椭圆左下、右下顶点
    public static Area getSideArea(Arc2D top, Arc2D bottom, double angle_1, double angle_2,
                                   Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
        // Each boundary angle gives a generator line through its points on the top and bottom
        // arcs; extending it to the upper and lower horizontal edges gives two corners per angle,
        // and the four corners form a slice the callers clip to the wall.
        Point2D p00, p01, p10, p11;//侧面上的四个顶点
        p00 = intersectsPoint(getArcPoint(top, angle_1), getArcPoint(bottom, angle_1), p1, p2);//实际上为顶点导所得交点
        p01 = intersectsPoint(getArcPoint(top, angle_1), getArcPoint(bottom, angle_1), p3, p4);
        p10 = intersectsPoint(getArcPoint(top, angle_2), getArcPoint(bottom, angle_2), p1, p2);
        p11 = intersectsPoint(getArcPoint(top, angle_2), getArcPoint(bottom, angle_2), p3, p4);
        // A generator nearly parallel to an edge has no usable crossing, and the whole slice is
        // dropped as an empty Area.
        if (p00 == null || p01 == null || p10 == null || p11 == null) {//如果角度与过角度点的圆柱体侧母线不相交
            return new Area();//返回没有面积的区域
        }

        // The corner order p00, p01, p11, p10 goes round the quadrilateral instead of crossing
        // itself.
        GeneralPath side = new GeneralPath();
        side.moveTo((float) p00.getX(), (float) p00.getY());
        side.lineTo((float) p01.getX(), (float) p01.getY());
        //上面四个点在投影结果中的空间位置顺序即如下面四条线段
        side.lineTo((float) p11.getX(), (float) p11.getY());
        side.lineTo((float) p10.getX(), (float) p10.getY());
        side.closePath();
        return new Area(side);
    }

    //利用线性代数的知识求圆柱体侧面上的某点的直线与母线的交点
    private static Point2D intersectsPoint(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
        // Crossing point of the line through p1 and p2 with the line through p3 and p4 by Cramer's
        // rule, where m is the determinant. For the vertical line (0,0)-(0,10) and the horizontal
        // line (-5,5)-(5,5), m = -100, c = -50 and f = 0, which gives (0, 5).
        double m = (p4.getY() - p3.getY()) * (p2.getX() - p1.getX()) - (p2.getY() - p1.getY()) * (p4.getX() - p3.getX());
        // A determinant near zero means the lines are parallel or almost so; null is returned and
        // callers treat it as no crossing.
        if (Math.abs(m) < 0.01) {
            return null;
        }
        double c = (p4.getY() - p3.getY()) * p3.getX() - (p4.getX() - p3.getX()) * p3.getY();
        double f = (p2.getY() - p1.getY()) * p1.getX() - (p2.getX() - p1.getX()) * p1.getY();
        double x = ((p2.getX() - p1.getX()) * c - (p4.getX() - p3.getX()) * f) / m;
        double y = ((p2.getY() - p1.getY()) * c - (p4.getY() - p3.getY()) * f) / m;
        return new Point2D.Double(x, y);
    }


    private boolean isInner() {
        int theta = projection.getElevation();
        // With k = focus / (2R), e = sqrt(1 + k^2) - k; for focus 120 and R 60, k = 1 and e is
        // about 0.414, so the condition holds from an elevation of about 65.5 degrees upward.
        double k = projection.getFocus() / (2 * R);
        double e = Math.sqrt(1 + k * k) - k;
        return Math.cos(Math.toRadians(theta)) <= e;
    }

    //判断一角度是否处于正面的
    private boolean isAngleAtFront(double angle) {
        // A point is on the front when the sine of its angle is below -sin_theta; with sin_theta 0
        // this is the half from 180 to 360 degrees, the lower half on screen.
        return Math.sin(Math.toRadians(angle)) < -get_sin_theta();
    }

    private boolean isAngleAtBack(double angle) {
        return !isAngleAtFront(angle);
    }

    private double get_sin_theta() {
        double theta = Math.toRadians(projection.getElevation());//角度转换为弧度
        int f = projection.getFocus();
        // R * sin^2(elevation) / (cos(elevation) * focus). For elevation 30, R 60 and focus 600
        // this is 15 / 519.6, about 0.0289, so a larger elevation or radius, or a shorter focus,
        // shifts the front/back boundary further.
        return R * Math.pow(Math.sin(theta), 2) / (Math.cos(theta) * f);
    }

    public boolean equals(Object obj) {
        // Compares geometry, offsets and projection only; colorInfo does not take part.
        return (obj instanceof Cylinder) &&
                ((Cylinder) obj).R == this.R &&
                ((Cylinder) obj).start_y == this.start_y &&
                ((Cylinder) obj).x == this.x &&
                ((Cylinder) obj).y == this.y &&
                ((Cylinder) obj).start == this.start &&
                ((Cylinder) obj).extent == this.extent &&
                ((Cylinder) obj).depth == this.depth &&
                ComparatorUtils.equals(((Cylinder) obj).getProjection(), this.getProjection());


    }

    /**
     * Sort key for a cylinder's start or end radial face, used to order faces by their angle.
     */
    public static class CylinderSide implements Comparable {
        Cylinder cylinder;
        boolean isStart;

        public CylinderSide(Cylinder cylinder, boolean isStart) {
            this.cylinder = cylinder;
            this.isStart = isStart;
        }

        public int compareTo(Object obj) {
            CylinderSide cylinderSide = (CylinderSide) obj;
            // The face's angle is start for the start face and start + extent for the end face.
            double start = isStart ? cylinder.start : cylinder.start + cylinder.extent;//侧面所在角度
            double start1 = cylinderSide.isStart ? cylinderSide.cylinder.start : cylinderSide.cylinder.start + cylinderSide.cylinder.extent;
            // Distance from 90 degrees folded into 0 to 180: an angle of 30 gives 60, and 300
            // gives 210, which folds to 150.
            double dist = Math.abs(start - 90) % 360;//和主直径的夹角
            double dist1 = Math.abs(start1 - 90) % 360;
            dist = dist > 180 ? 360 - dist : dist;
            dist1 = dist1 > 180 ? 360 - dist1 : dist1;
            // When two faces are equally far from 90 degrees, each angle is nudged one degree into
            // its own sector before comparing again. A start face at 90 with extent 45 becomes 91,
            // and an end face at 135 with extent 45 becomes 134.
            if (Math.abs(dist - dist1) < 0.05) {//排除重合的情况
                // A zero extent gives no direction to nudge in, so that angle is left as it was.
                if (cylinder.getExtent() != 0) {
                    start = isStart ? cylinder.start + cylinder.getExtent() / Math.abs(cylinder.getExtent()) : cylinder.start + cylinder.getExtent() - cylinder.getExtent() / Math.abs(cylinder.getExtent());
                }
                if (cylinderSide.cylinder.getExtent() != 0) {
                    start1 = cylinderSide.isStart ? cylinderSide.cylinder.start + cylinderSide.cylinder.getExtent() / Math.abs(cylinderSide.cylinder.getExtent())
                            : cylinderSide.cylinder.start + cylinderSide.cylinder.getExtent() - cylinderSide.cylinder.getExtent() / Math.abs(cylinderSide.cylinder.getExtent());
                }
                dist = Math.abs(start - 90) % 360;//和主直径的夹角
                dist1 = Math.abs(start1 - 90) % 360;
                dist = dist > 180 ? 360 - dist : dist;
                dist1 = dist1 > 180 ? 360 - dist1 : dist1;
            }
            // A smaller distance from 90 degrees sorts first; a remaining tie returns 0.
            if (dist < dist1) {
                return -1;
            } else if (dist > dist1) {
                return 1;
            }
            return 0;
        }
    }
}
