package com.fr.base.unit;

import com.fr.base.FRContext;

import java.awt.Rectangle;

/**
 * 以UNIT为基本单位的Rectangle
 */
public class UnitRectangle implements Cloneable {
	/**
	 * 开始点横向坐标
	 *
	 * @see #setX(UNIT)
	 */
	public UNIT x;

	/**
	 * 开始点纵向坐标
	 *
	 * @see #setY(UNIT)
	 */
	public UNIT y;

	/**
	 * 矩形宽度
	 *
	 * @see #setWidth(UNIT)
	 */
	public UNIT width;

	/**
	 * 矩形高度
	 *
	 * @see #setHeight(UNIT)
	 */
	public UNIT height;

	/**
	 * 返回x坐标
	 * @return x
	 */
	public UNIT getX() {
		return this.x;
	}

	/**
	 * 设置x坐标
	 * @param x 所要设置的x
	 */
	public void setX(UNIT x) {
		this.x = x;
	}

	/**
	 * 返回y坐标
	 * @return y
	 */
	public UNIT getY() {
		return this.y;
	}

	/**
	 * 设置y坐标
	 * @param y 所要设置的y坐标
	 */
	public void setY(UNIT y) {
		this.y = y;
	}

	/**
	 * 返回矩形宽度
	 * @return width
	 */
	public UNIT getWidth() {
		return this.width;
	}

	/**
	 * 设置width
	 * @param width 所要设置的矩形宽度
	 */
	public void setWidth(UNIT width) {
		this.width = width;
	}

	/**
	 * 返回矩形高度
	 * @return height
	 */
	public UNIT getHeight() {
		return this.height;
	}

	/**
	 * 设置矩形高度
	 * @param height 所要设置的矩形高度
	 */
	public void setHeight(UNIT height) {
		this.height = height;
	}

	/**
	 * 以java.awt.Rectangle为基础构造
	 *
	 * @param r java.awt.Rectangle
	 * @param resolution 分辨率
	 *
	 */
	public UnitRectangle(Rectangle r, int resolution) {
		this.x = FU.valueOfPix(r.x, resolution);
		this.y = FU.valueOfPix(r.y, resolution);
		this.width = FU.valueOfPix(r.width, resolution);
		this.height = FU.valueOfPix(r.height, resolution);
	}

	/**
	 * 拷贝构造函数
	 *
	 * @param ur 基础矩形
	 *
	 */
	public UnitRectangle(UnitRectangle ur) {
		try{
			// Any failure is logged and resets all four fields to UNIT.ZERO, even fields already
			// copied. This includes a null ur or a null field.
			this.x = (UNIT) ur.x.clone();
			this.y = (UNIT) ur.y.clone();
			this.width = (UNIT) ur.width.clone();
			this.height = (UNIT) ur.height.clone();
		}catch (Throwable exp) {
			FRContext.getLogger().error(exp.getMessage(), exp);
			this.x = UNIT.ZERO;
			this.y = UNIT.ZERO;
			this.width = UNIT.ZERO;
			this.height = UNIT.ZERO;		
		}
	}

	/**
	 * 直接构造
	 * @param ox 开始点x坐标
	 * @param oy 开始点y坐标
	 * @param ol 宽度
	 * @param wl 高度
	 */
	public UnitRectangle(UNIT ox, UNIT oy, UNIT ol, UNIT wl) {
		this.x = ox;
		this.y = oy;
		this.width = ol;
		this.height = wl;
	}

	/**
	 * 变为java.awt.Rectangle
	 *
	 * @param resolution  分辨率
	 * @return 变换后的java.awt.Rectangle
	 */
	public Rectangle toRectangle(int resolution) {
		// Each field is truncated on its own, so the pixel right edge can differ from truncating x
		// + width. A null field throws.
		return new Rectangle(x.toPixI(resolution), y.toPixI(resolution),
							 width.toPixI(resolution), height.toPixI(resolution));
	}

	/**
	 * 是否相交
	 *
	 * @param ur 要比较的矩形
	 * @return 如果相交返回true,否则返回false
	 */
	public boolean intersects(UnitRectangle ur) {
		long tw,th,rw,rh;
		long tx,ty,rx,ry;
		long rx2,ry2;

		rw = ur.width.toFU();
		rh = ur.height.toFU();

		tw = width.toFU();
		th = height.toFU();

		// A rectangle with non-positive width or height never intersects anything.
		if(rw <= 0 || rh <= 0 || tw <= 0 || th <= 0) {
			return false;
		}

		tx = this.x.toFU();
		ty = this.y.toFU();
		rx = ur.x.toFU();
		ry = ur.y.toFU();

		rx2 = rx+rw;
		ry2 = ry+rh;

		// From here tx and ty hold this rectangle's far edges, so the start is reread from x and y
		// below. Edges that only touch do not count as intersecting.
		tx = tx + tw;
		ty = ty + th;

		// 结束坐标小于起始坐标时表示发生了溢出
		return ((rx2 < rx || rx2 > x.toFU()) &&
				 (ry2 < ry || ry2 > y.toFU()) &&
				 (tx < x.toFU() || tx > rx) &&
				 (ty < y.toFU() || ty > ry));
	}

	/**
	 * 求相交区域
	 *
	 * @param ur 参与相交的矩形区域
	 * @return 相交的矩形区域
	 */
	public UnitRectangle intersection(UnitRectangle ur) {
		long tx1, ty1, rx1, ry1;
		long tx2, ty2, rx2, ry2;

		tx1 = this.x.toFU();
		ty1 = this.y.toFU();
		rx1 = ur.x.toFU();
		ry1 = ur.y.toFU();
		tx2 = tx1;
		ty2 = ty1;
		tx2 += this.width.toFU();
		ty2 += this.height.toFU();
		rx2 = rx1;
		ry2 = ry1;
		rx2 += ur.width.toFU();
		ry2 += ur.height.toFU();

		// There is no emptiness check, so disjoint inputs give a negative width or height. For
		// example, spans 0-10 and 20-30 give x = 20 and width = 10 - 20 = -10.
		if (tx1 < rx1) tx1 = rx1;
		if (ty1 < ry1) ty1 = ry1;
		if (tx2 > rx2) tx2 = rx2;
		if (ty2 > ry2) ty2 = ry2;

		tx2 -= tx1;
		ty2 -= ty1;

		return new UnitRectangle(FU.getInstance(tx1),
								 FU.getInstance(ty1),
								 FU.getInstance(tx2),
								 FU.getInstance(ty2));
	}

	/**
	 * 比较是否相等
	 *
	 * @param obj 欲比较的对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		if (obj instanceof UnitRectangle) {
			UnitRectangle ur = (UnitRectangle) obj;
			// The fields of this must be non-null. A non-UnitRectangle argument falls back to
			// identity comparison.
			return (this.x.equals(ur.x)) && (this.y.equals(ur.y)) &&
					(this.width.equals(ur.width)) &&
					(this.height.equals(ur.height));
		}
		return super.equals(obj);
	}

	/**
	 * 克隆
	 *
	 * @return 克隆的矩形
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		UnitRectangle ur = (UnitRectangle)super.clone();
		// Deep-copies the four units. Unlike the copy constructor, a null field or a clone failure
		// propagates to the caller.
		ur.x = (UNIT) this.x.clone();
		ur.y = (UNIT) this.y.clone();
		ur.width = (UNIT) this.width.clone();
		ur.height = (UNIT) this.height.clone();
		return ur;
	}

	/**
	 * 到字符串
	 *
	 * @return String
	 */
	public String toString() {
		return getClass().getName() + "[x=" + x + ",y=" + y +
				",width=" + width +
				",height=" + height + "]";
	}

}
