/*
 * Models a 3D bar as a box given by an origin, a width, a height and a depth, projected to 2D
 * through a Projection. init projects the eight corners into points, and each face builder joins
 * four of those corners into a closed polygon. The covers array chooses which faces draw fills and
 * outlines and which ones getShape collects, in array order. draw sets an alpha composite, calls
 * init, paints the face backgrounds and then the borders. Top and bottom use a brighter fill, left
 * and right a darker one, and front and back the plain background. Face builders read points, so
 * init has to run before any of them; draw, getFrontShape and getShape each call it.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.Projection;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Iterator;

/**
 * 3D Bar图的长条
 */
public class Cubic extends GeneralGlyph implements Object3D {

	private static final long serialVersionUID = 7339367968061606971L;

	//上
    public static final byte TOP = 0;
    //下
    public static final byte BOTTOM = 1;
    //左
    public static final byte LEFT = 2;
    //右
    public static final byte RIGHT = 3;
    // 前
    public static final byte FRONT = 4;
    //后
    public static final byte BACK = 5;

    // x坐标
    private float x = 0;
    // y坐标
    private float y = 0;
    // z坐标
    private float z = 0;
    // 宽度
    private float width;
    // 高度
    private float height;
    // 深度
    private float deep = 60;
    // 覆盖面
    private byte[] covers = {TOP, RIGHT, FRONT};

    private Projection projection = new Projection();

    /**
     * In the corner index, bit 0 adds width, bit 1 adds height and bit 2 moves to the back plane z
     * - deep. The array stays empty until the first init call.
     */
    private Point2D points[] = new Point2D[8];

	/**
     * 构造函数
     */
    public Cubic() {
    }

	/**
     * 构造函数
     */
    public Cubic(double x,double y,double width,double height) {
        this.x = (float)x;
        this.y = (float)y;
        this.width = (float)width;
        this.height = (float)height;
    }

	/**
     * 构造函数
     */
    public Cubic(float x,float y,float z,float width,float height,float deep) {
        // The 2D constructor sets position and size, and only z and depth are added here.
        this(x,y,width,height);
        this.z = z;
        this.deep = deep;
    }

	/**
     * 构造函数
     */
    public Cubic(double x,double y,double z,double width,double height,double deep) {
        this.x = (float)x;
        this.y = (float)y;
        this.z = (float)z;
        this.width = (float)width;
        this.height = (float)height;
        this.deep = (float)deep;
    }

	/**
     * 设置覆盖面
     * @param covers 覆盖面
     */
    public void setCovers(byte[] covers) {
        this.covers = covers;
    }

	/**
     * 设置Cubic
     * @param x x坐标
     * @param y y坐标
     * @param z z坐标
     * @param width 宽度
     * @param height 高度
     * @param deep 深度
     */
    public void setCubic(double x,double y,double z,double width,double height,double deep) {
        // Changing the geometry does not update points; the next init inside draw or getShape does
        // that.
        this.x = (float)x;
        this.y = (float)y;
        this.z = (float)z;
        this.width = (float)width;
        this.height = (float)height;
        this.deep = (float)deep;
    }

	/**
	 * 获得深度
	 * @return 深度
	 */
	public double getDeep(){
		return deep;
	}
	
	/**
	 * 设置深度
	 * @param deep 深度
	 */
	public void setDeep(double deep){
		// The depth is stored as a float, so getDeep returns the narrowed value.
		this.deep = (float)deep;
	}

	/**
	 * 获得投影点
	 * @return projection 投影点
	 */
        public Projection getProjection() {
    	return projection;
	}

	/**
	 * 设置投影点
	 * @param projection 投影点
	 */
	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	/**
	 * 画图
	 * @param g  画笔
	 * @param layers 层
	 */
	public void draw(Graphics g,int layers) {
		Graphics2D g2d = (Graphics2D) g;

		Paint oldPaint = g2d.getPaint();

		Composite oldType = g2d.getComposite();
		       //透明度
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					getAlpha())) ;


		// The corners have to be projected from the current geometry before any face is built.
		init();

		// Fills are painted before outlines so that borders stay visible on top of the faces.
		paintBackground(g2d);
		paintLine(g2d);

		g2d.setPaint(oldPaint);
		g2d.setComposite(oldType);
	}

	/**
	 * 画背景
	 * @param g2d  画笔
	 */
	private void paintBackground(Graphics2D g2d) {
		// Without a background no face is filled, but paintLine can still draw the borders.
		if (getBackground() == null) {
			return;
		}

		// Both shaded variants are made once per paint and reused for every face in covers.
		Background brighterBackground = getBrighterBackground();
		Background darkerBackground = getDarkerBackground();

		if (covers == null) {
			return;
		}

		// 逐个画面
		for (int i = 0; i < covers.length; i++) {
			switch (covers[i]) {
				case TOP :
					brighterBackground.paint(g2d, top());
					break;
				case BOTTOM :
					brighterBackground.paint(g2d, bottom());
					break;
				case LEFT :
					darkerBackground.paint(g2d, left());
					break;
				case RIGHT :
					darkerBackground.paint(g2d, right());
					break;
				case FRONT :
					getBackground().paint(g2d, front());
					break;
				case BACK :
					getBackground().paint(g2d, back());
					break;
			}
		}
	}

	/**
	 * 画线
	 * @param g2d  画笔
	 */
	private void paintLine(Graphics2D g2d) {
		// A border style of 0 or a missing border color skips all outlines.
		int borderStyle = getBorderStyle();

		if (borderStyle == 0 || getBorderColor() == null) {
			return;
		}

		Stroke oldStroke = g2d.getStroke();
		// The stroke is picked from the border style and put back at the end of the method.
		g2d.setStroke(GraphHelper.getStroke(borderStyle));

		g2d.setPaint(getBorderColor());

		if (covers != null) {
			// 逐个画线
			for (int i = 0; i < covers.length; i++) {
				switch (covers[i]) {
					case TOP :
						g2d.draw(top());
						break;
					case BOTTOM :
						g2d.draw(bottom());
						break;
					case LEFT :
						g2d.draw(left());
						break;
					case RIGHT :
						g2d.draw(right());
						break;
					case FRONT :
						g2d.draw(front());
						break;
					case BACK :
						g2d.draw(back());
						break;
				}
			}
		}
		g2d.setStroke(oldStroke);
	}

	/**
	 * 获得变亮背景
	 * @return background 背景
	 */
	private Background getBrighterBackground() {
		Background background = getBackground();
		//变亮画背景色
		if (background instanceof ColorBackground
				&& ((ColorBackground) background).getColor() != null) {
			// A new ColorBackground is made with the brighter color, so the stored background is
			// left unchanged. A background that is not a color background is used as it is.
			background = ColorBackground.getInstance(((ColorBackground) background)
					.getColor().brighter());
		}
		return background;
	}

	/**
	 * 获得变暗背景
	 * @return 能暗色的背景
	 */
	private Background getDarkerBackground(){
		Background background = getBackground();
		//变暗画背景色
		if (background instanceof ColorBackground
				&& ((ColorBackground) background).getColor() != null) {
			background = ColorBackground.getInstance(((ColorBackground) background)
					.getColor().darker());
		}
		return background;
	}

	/**
	 * 初始化点集合
	 */
	private void init() {
		//8个顶点
		points[0] = projection.projectee(x, y, z);
		points[1] = projection.projectee(x + width, y, z);
		points[2] = projection.projectee(x, y + height, z);
		points[3] = projection.projectee(x + width, y + height, z);
		points[4] = projection.projectee(x, y, z - deep);
		points[5] = projection.projectee(x + width, y, z - deep);
		points[6] = projection.projectee(x, y + height, z - deep);
		points[7] = projection.projectee(x + width, y + height, z - deep);
	}

	/**
	 * 上面
	 * @return 上面的部分
	 */
	private GeneralPath top() {
		GeneralPath polygon = new GeneralPath();
		// The top joins the y edge at the front and at the back. For x=10, y=20, width=30, z=0,
		// deep=60 it connects (10,20,0), (40,20,0), (40,20,-60) and (10,20,-60) after projection.
		polygon.moveTo((float)points[0].getX(), (float)points[0].getY());
		polygon.lineTo((float)points[1].getX(), (float)points[1].getY());
		polygon.lineTo((float)points[5].getX(), (float)points[5].getY());
		polygon.lineTo((float)points[4].getX(), (float)points[4].getY());
		polygon.closePath();
		return polygon;
	}

	/**
	 * 底面
	 * @return 底面部分
	 */
	private GeneralPath bottom() {
		GeneralPath polygon = new GeneralPath();
		polygon.moveTo((float)points[2].getX(), (float)points[2].getY());
		polygon.lineTo((float)points[3].getX(), (float)points[3].getY());
		polygon.lineTo((float)points[7].getX(), (float)points[7].getY());
		polygon.lineTo((float)points[6].getX(), (float)points[6].getY());
		polygon.closePath();
		return polygon;
	}

	/**
	 * 右边
	 * @return 右边部分
	 */
	private GeneralPath right() {
		GeneralPath polygon = new GeneralPath();
		polygon.moveTo((float)points[1].getX(), (float)points[1].getY());
		polygon.lineTo((float)points[3].getX(), (float)points[3].getY());
		polygon.lineTo((float)points[7].getX(), (float)points[7].getY());
		polygon.lineTo((float)points[5].getX(), (float)points[5].getY());
		polygon.closePath();
		return polygon;
	}

	/**
	 * 左边
	 * @return 左边部分
	 */
	private GeneralPath left() {
		GeneralPath polygon = new GeneralPath();
		polygon.moveTo((float)points[0].getX(), (float)points[0].getY());
		polygon.lineTo((float)points[2].getX(), (float)points[2].getY());
		polygon.lineTo((float)points[6].getX(), (float)points[6].getY());
		polygon.lineTo((float)points[4].getX(), (float)points[4].getY());
		polygon.closePath();
		return polygon;
	}

	/**
	 * 正面
	 * @return 正面部分
	 */
	private GeneralPath front() {
		GeneralPath polygon = new GeneralPath();
		// The front face lies in the plane z and goes around the rectangle through corners 0, 1, 3
		// and 2.
		polygon.moveTo((float)points[0].getX(), (float)points[0].getY());
		polygon.lineTo((float)points[1].getX(), (float)points[1].getY());
		polygon.lineTo((float)points[3].getX(), (float)points[3].getY());
		polygon.lineTo((float)points[2].getX(), (float)points[2].getY());
		polygon.closePath();
		return polygon;
	}

	/**
	 * 后面
	 * @return 后面部分
	 */
	private GeneralPath back() {
		GeneralPath polygon = new GeneralPath();
		polygon.moveTo((float)points[4].getX(), (float)points[4].getY());
		polygon.lineTo((float)points[5].getX(), (float)points[5].getY());
		polygon.lineTo((float)points[7].getX(), (float)points[7].getY());
		polygon.lineTo((float)points[6].getX(), (float)points[6].getY());
		polygon.closePath();
		return polygon;
	}

	/**
	 * 获得前面形状
	 * @return shape 前面形状
	 */
	public Shape getFrontShape() {
		// init is needed because this method can be called before any draw has filled points.
		init();
		return front();
	}

	/**
	 * 获得形状
	 * @return 形状
	 */
	@Override
	public Shape getShape() {
		// Each face in covers is added as its own subpath, and a null covers gives an empty path.
		init();
		GeneralPath polygon = new GeneralPath();

		// 只加入覆盖面
		if (covers == null) {
			return polygon;
		}
		for (int i = 0; i < covers.length; i++) {
			switch (covers[i]) {
				case TOP :
					polygon.append(top(), false);
					break;
				case BOTTOM :
					polygon.append(bottom(), false);
					break;
				case LEFT :
					polygon.append(left(), false);
					break;
				case RIGHT :
					polygon.append(right(), false);
					break;
				case FRONT :
					polygon.append(front(), false);
					break;
				case BACK :
					polygon.append(back(), false);
					break;
			}
		}

		return polygon;
	}

	/**
	 * 返回填充出现的形状
	 * @return 返回填充出现的形状，默认为相同形状
	 */
	@Override
	public Shape getOutline4Fill() {
		// The fill outline is the same face union that getShape builds.
		return getShape();
	}

	/**
	 * 得到孩子
	 * @return 空列表
	 */
    public Iterator selectableChildren() {
        // A box has no child glyphs that can be selected.
        return Collections.EMPTY_LIST.iterator();
    }

	/**
	 * 判断两个对象是否相等
	 * @param obj 对象
	 * @return 若对象的类型，父类属性，深度，投影点相等时则返回true，否则返回false
	 */
	public boolean equals(Object obj) {
		// Apart from what the parent compares, this level adds only depth and projection;
		// position, size and covers are not compared here.
		return obj instanceof Cubic
				&& super.equals(obj)
				&& ((Cubic)obj).getDeep() == deep
				&& ComparatorUtils.equals(((Cubic)obj).getProjection(), projection);
	}

    /**
     * 转化为JSONObject
     * @return JSONObject
     * @throws JSONException
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        jo.put("x", x);
        jo.put("y", y);
        jo.put("z", z);
        jo.put("width", width);
        jo.put("height", height);
        jo.put("deep", deep);
        // points is written as currently cached, so it reflects the last init call and holds nulls
        // if init has never run.
        jo.put("points", points);
        jo.put("projection", projection.toJSONObject());

        return jo;
    }
}
