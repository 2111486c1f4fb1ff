/*
 * Holds a connector line as an ordered list of points. Consecutive points form segments along the
 * x or y axis. The class tidies redundant points, hit-tests a mouse click or drag rectangle
 * against the segments, lists points and segments for editing, draws the line and stores each
 * point as a "point" XML element. The hit tests and getMidPoint assume each segment is horizontal
 * or vertical. hashCode and equals look only at the two end points.
 */
package com.fr.form.ui;

import com.fr.base.XMLable;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * 用于建模的线连接,由若干个点组成。
 *
 *
 */
public class Connector implements XMLable {
    /**
     * Tolerance, in pixels on each side of a segment, used by isNear.
     */
    private int unit = 5;
    private static final long serialVersionUID = 4289688454029774161L;
    private ArrayList pointList = new ArrayList();
    /**
     * Cached hash; 0 means not yet computed, and after the first call the value is kept.
     */
    private int code;

    /**
     * Replaces all points with the given list and returns this, so calls can be chained.
     */
    public Connector addAll(ArrayList plst) {
        pointList.clear();
        pointList.addAll(plst);
        return this;
    }

    /**
     * 返回线的起点
     */
    public Point getStartPoint() {
        return (Point) pointList.get(0);
    }

    /**
     * 返回线的终点
     */
    public Point getEndPoint() {
        return (Point) pointList.get(pointList.size() - 1);
    }

    /**
     * 返回拐角点的点数
     */
    public int getPointCount() {
        return pointList.size();
    }

    /**
     * 为线增加一个点
     */
    public void addPoint(int index, Point point) {
        pointList.add(index, point);
    }

    /**
     * 通过索引得到线的一个点
     */
    public Point getPointIndex(int index) {
        return (Point) pointList.get(index);
    }


    /**
     * 检查是否有多余的点
     */
    public void checkPoint() {
        int i;
        int size = pointList.size();
        // First pass: drops one point of each pair of equal neighbours. For example,
        // (0,0),(0,0),(0,9) becomes (0,0),(0,9).
        for (i = 1; i < size; i++) {
            Point lp = (Point) pointList.get(i - 1);
            Point np = (Point) pointList.get(i);
            if (lp.x == np.x && lp.y == np.y) {
                if (pointList.remove(lp)) {
                    size--;
                }
            }
        }

        // Second pass: drops a middle point that lies on the same vertical or horizontal line as
        // both of its neighbours. For example, (0,0),(0,5),(0,10) becomes (0,0),(0,10).
        for (i = 2; i < size; i++) {
            Point lp = (Point) pointList.get(i - 2);
            Point np = (Point) pointList.get(i - 1);
            Point lnp = (Point) pointList.get(i);
            if ((lp.x == np.x && lp.x == lnp.x) || (lp.y == np.y && lp.y == lnp.y)) {
                if (pointList.remove(np)) {
                    size--;
                }
            }
        }
    }

    /**
     * Inclusive range test that accepts the bounds in either order.
     */
    private boolean between(int value, int bound1, int bound2) {
        if (bound1 > bound2) {
            int btemp = bound1;
            bound1 = bound2;
            bound2 = btemp;
        }
        return value >= bound1 && value <= bound2;
    }

    /**
     * Tests a vertical segment whose x lies within the rectangle's width and that spans the
     * rectangle's top or bottom edge, or the same with the axes swapped. For example, segment
     * (5,0)-(5,20) and rectangle (0,10,10,4): x=5 lies in [0,10] and the top edge y=10 lies in
     * [0,20], so the result is true.
     */
    private boolean isOverGo(Point oldP, Point newP, Rectangle r) {
        //0. 如果既不平行于Y轴，也不平行于X轴。
        if (oldP.x != newP.x && oldP.y != newP.y) {
            return false;
        }

        //1. 平行于Y轴
        if (oldP.x == newP.x && between(oldP.x, r.x, r.x + r.width)
                && (between(r.y, oldP.y, newP.y) || between(r.y + r.height, oldP.y, newP.y))) {
            return true;
        }

        //2. 平行于X轴
        return oldP.y == newP.y && between(oldP.y, r.y, r.y + r.height)
                && (between(r.x, oldP.x, newP.x) || between(r.x + r.width, oldP.x, newP.x));
    }

    /**
     * 判断一个点是否处在线的左右单位范围。
     * 一个点是否在范围内，主要是由点击鼠标的点决定，而不是由线的缩放状态之类的决定的。
     */
    public boolean nearPoint(Point selectedPoint) {
        // Needs at least one point; walks the segments in order and stops at the first hit.
        int size = pointList.size();
        Point oldP = (Point) pointList.get(0);
        for (int i = 1; i < size; i++) {
            Point newP = (Point) pointList.get(i);
            if (isNear(oldP, newP, selectedPoint)) {
                return true;
            }
            oldP = newP;
        }
        return false;
    }

    /**
     * A click is near a segment if it lies within unit pixels across it and within its end points
     * along it. With unit 5 and segment (10,0)-(10,50), the click (13,20) is near and (16,20) is
     * not.
     */
    private boolean isNear(Point oldP, Point newP, Point selectedPoint) {
        //1.  平行于Y轴
        if (oldP.x == newP.x && between(selectedPoint.x, oldP.x - unit, oldP.x + unit)
                && between(selectedPoint.y, oldP.y, newP.y)) {
            return true;
        }
        //2. 平行于X轴
        return oldP.y == newP.y && between(selectedPoint.y, oldP.y - unit, oldP.y + unit)
                && between(selectedPoint.x, oldP.x, newP.x);
    }

    /**
     * 点击的鼠标框，是否盖过一根线的某一段
     */
    public boolean coveredByRectangle(Rectangle selectedRectangle) {
        int size = pointList.size();
        Point oldP = (Point) pointList.get(0);
        for (int i = 1; i < size; i++) {
            Point newP = (Point) pointList.get(i);
            if (isOverGo(oldP, newP, selectedRectangle)) {
                return true;
            }
            oldP = newP;
        }
        return false;
    }

    /**
     * 返回可编辑的线区域
     */
    public Rectangle[] getEditableLineRectangle() {
        // Returns one Rectangle per segment, filled directly from the segment's two end points.
        int temp = pointList.size();
        if (temp <= 1) {
            return new Rectangle[0];
        }
        Point oldP = (Point) pointList.get(0);
        Rectangle[] ret = new Rectangle[temp - 1];
        for (int i = 0; i < temp - 1; i++) {
            Point newP = (Point) pointList.get(i + 1);
            ret[i] = new Rectangle(oldP.x, oldP.y, newP.x, newP.y);
            oldP = newP;
        }
        return ret;
    }

    /**
     * 两点的中间点
     */
    public Point getMidPoint(Point lastPoint, Point nextPoint) {
        // A vertical segment keeps x and halves y; any other segment keeps lastPoint's y and
        // halves x. Integer division truncates, so (0,0)-(0,5) gives (0,2).
        if (lastPoint.x == nextPoint.x) {
            return new Point(lastPoint.x, (lastPoint.y + nextPoint.y) / 2);
        } else {
            return new Point((lastPoint.x + nextPoint.x) / 2, lastPoint.y);
        }
    }

    /**
     * 返回可编辑的点,包括起点,终点和中间点.
     */
    public Point[] getEditAblePoint() {
        // For n points (n at least 2), returns n+1 points: the start, one midpoint per segment,
        // then the end. Three points give four.
        int temp = pointList.size();
        if (temp <= 1) {
            return new Point[0];
        }
        ArrayList list = new ArrayList();
        list.add(getStartPoint());
        Point lastPoint = (Point) pointList.get(0);
        for (int i = 0; i < temp - 1; i++) {
            Point nextPoint = (Point) pointList.get(i + 1);
            list.add(getMidPoint(lastPoint, nextPoint));
            lastPoint = nextPoint;
        }
        list.add(getEndPoint());
        return (Point[]) list.toArray(new Point[list.size()]);
    }

    /**
     * 画连接线
     * @param g 画布
     */
    public void draw(Graphics g) {
        // Draws one line for each pair of neighbouring points; fewer than two points draw nothing.
        Point[] ps = (Point[]) pointList.toArray(new Point[pointList.size()]);
        for (int i = 0; i < ps.length - 1; i++) {
            GraphHelper.drawLine(g, ps[i].x, ps[i].y, ps[i + 1].x, ps[i + 1].y);
        }
    }

    /**
     * 读取
     *
     * @param reader XML读取器
     *
     */
    public void readXML(XMLableReader reader) {
        // Each "point" child adds one point at the end of the list, and a missing coordinate reads
        // as 0.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("point".equals(tagName)) {
                pointList.add(new Point(
                        reader.getAttrAsInt("x", 0),
                        reader.getAttrAsInt("y", 0)
                ));
            }
        }
    }

    /**
     * 输出
     * @param writer XML输出器
     *
     */
    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < pointList.size(); i++) {
            writer.startTAG("point").
                    attr("x", ((Point) pointList.get(i)).x).
                    attr("y", ((Point) pointList.get(i)).y).
                    end();
        }

    }

    /**
     *  返回对象的HashCode
     */
    public int hashCode() {
        // The two end-point hashes are sorted before they are combined, so a line and its reverse
        // get the same hash. The list must not be empty.
        if(code == 0){
            int ret = 20;
            int hashCode1 = pointList.get(0).hashCode();
            int hashCode2 = pointList.get(pointList.size() - 1).hashCode();
            //这样的好处是根据起点，终点排个序。要是同一条线，肯定出来的结论是一样的
            if (hashCode1 > hashCode2) {
                int temp = hashCode1;
                hashCode1 = hashCode2;
                hashCode2 = temp;
            }
            code = 89 * (89 * ret + hashCode1) + hashCode2;
        }
        return code;
    }

    /**
     * Only lines with at least two points on both sides can be equal, and only their first and
     * last points are compared, in the same order.
     */
    public boolean equals(Object obj) {
        return obj instanceof Connector && pointList.size() > 1 && ((Connector)obj).pointList.size() > 1
                && ((Connector)obj).getStartPoint().equals(getStartPoint())
                && ((Connector)obj).getEndPoint().equals(getEndPoint());
    }

    /**
     * 不支持克隆，返回null
     */
    public Object clone() throws CloneNotSupportedException {
        return null;
    }

}
