package com.fr.base.unit;

import com.fr.base.FCloneable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * UNIT的基类
 */
public abstract class UNIT implements FCloneable, Serializable {
	/**
	 * 每英寸的磅数
	 */
	public static final int PT_PER_INCH = 72;
	/**
	 * 每十英寸的毫米数
	 */
	public static final int MM_PER_TEN_INCH = 254;
	public static final float MM_PER_INCH = 25.4f;
	/**
	 * 每百英寸的厘米数
	 */
	public static final int CM_PER_HUNDRED_INCH = 254;
	/**
	 * 每英寸的像素数
	 */
	public static final int OLDPIX_PER_INCH = 96;
	public static final int CAL_MODE_DPI = 96;

    public static final FU ZERO = FU.getInstance(0L);
	/**
	 * UNIT的基本单元
	 */
	private long fu;

	protected UNIT(long fu) {
		this.fu = fu;
	}

	/**
	 * The float goes through its decimal string, so 0.1f scales as 0.1 rather than its binary
	 * expansion. The scaled value is truncated toward zero before getMoreFUScale multiplies it.
	 * Both scale methods run before the subclass constructor body, so they must not read subclass
	 * fields.
	 */
	protected UNIT(float value) {
		// 先转成字符串再构造BigDecimal
		BigDecimal bigDecimal = new BigDecimal("" + value);
		
		this.fu = bigDecimal.multiply(getScaleNumber()).longValue() * getMoreFUScale();

	}

	/**
	 * 长度放大倍数,抽象方法，让子类实现
	 * @return 返回放大倍数
	 */
	protected abstract BigDecimal getScaleNumber();

    /**
     * 长度单位，抽象方法，让子类实现
     * @return 返回更小的单位
     */
    protected abstract long getMoreFUScale();

	/**
	 * 把当前的UNIT转成pix int型
	 *
	 * @param resolution 分辨率
	 * @return pix Int型
	 */
	public int toPixI(int resolution) {
		// One inch is 3,657,600 fu. At 96 dpi one inch gives 3657600 * 96 / 36576 / 100 = 96
		// pixels. Division truncates toward zero.
		return (int) (fu * resolution / 36576L / 100L);
	}

	public static int toPixI(long fu, int resolution) {
		return (int) (fu * resolution / 36576L / 100L);
	}

	public float toPixF(int resolution) {
		return this.fu * resolution / 100.0f / 36576.0f;
	}

	public double toPixD(int resolution) {
		return this.fu * resolution / 100.0 / 36576.0;
	}

	public long toFU() {
		return this.fu;
	}

	public boolean less_than_zero() {
		return this.fu < 0L;
	}

	public boolean equal_zero() {
		return this.fu == 0L;
	}

	public boolean more_than_zero() {
		return this.fu > 0L;
	}

	public boolean more_than_or_equal_zero() {
		return this.fu >= 0L;
	}

	public boolean less_than_or_equal_zero() {
		return this.fu <= 0L;
	}

	public boolean not_equal_zero() {
		return this.fu != 0L;
	}

	/**
	 * 到厘米的转换, scale = 2。
	 *
	 * @return float型
	 */
	public float toCMValue4Scale2() {
		// Integer division first truncates to hundredths. For example, one inch gives 3657600 /
		// 14400 = 254, which is 2.54.
		return (this.fu / 14400L / 100.0f);
	}

	/**
	 * 到英寸的转换 scale = 3。
	 *
	 * @return float型
	 */
	public float toINCHValue4Scale3() {
		// Truncates to thousandths. For example, one inch gives 36576000 / 36576 = 1000, which is
		// 1.000.
		return (this.fu * 10L / 36576L / 1000.0f);
	}

	/**
	 * 到毫米的转换, scale = 2。
	 *
	 * @return float型
	 */
	public float toMMValue4Scale2() {
		// One inch gives 3657600 / 1440 = 2540, which is 25.40.
		return (this.fu / 1440L / 100.0f);
	}

	/**
	 * 到pt的转换, scale = 2。 pt: 1 point = 1 / 72 英寸
	 *
	 * @return float型
	 */
	public float toPTValue4Scale2() {
		// One inch gives 3657600 / 508 = 7200, which is 72.00.
		return (this.fu / 508L / 100.0f);
	}

	/**
	 * Only fu is compared, so units of different subclasses with the same length are equal.
	 */
	public boolean equals(Object obj) {
		return (obj instanceof UNIT) && ((UNIT) obj).fu == this.fu;
	}

	/**
	 * 求2个UNIT的和
	 *
	 * @param unit
	 *            第二个unit
	 * @return 第3个unit
	 */
	public FU add(UNIT unit) {
		// A null argument counts as zero. The result is plain long arithmetic and wraps on
		// overflow.
		if (unit == null) {
			return new FU(this.fu);
		}
		return new FU(this.fu + unit.toFU());
	}

	/**
	 * 求2个UNIT的差
	 *
	 * @param unit
	 *            第二个unit
	 * @return 第3个unit
	 */
	public FU subtract(UNIT unit) {
		if (unit == null) {
			return new FU(this.fu);
		}
		return new FU(this.fu - unit.toFU());
	}

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
	/**
	 * 返回两个长度中最大的一个  
	 * <p>
	 * 有可能一个为null
	 * @param u1  长度一
	 * @param u2  长度二
	 * @return 返回最大的一个
	 */
	public static UNIT max(UNIT u1, UNIT u2) {
		// A null argument yields the other one, and two nulls yield null. On equal lengths max
		// returns u2 and min returns u1.
		if (u1 == null || u2 == null) {
			return u1 == null ? u2 : u1;
		}
		return u1.toFU() > u2.toFU() ? u1 : u2;
	}

	/**
	 * 返回两个长度中最小的一个  
	 * <p>
	 * 有可能一个为null
	 * @param u1  长度一
	 * @param u2  长度二
	 * @return 返回最小的一个
	 */
	public static UNIT min(UNIT u1, UNIT u2) {
		if (u1 == null || u2 == null) {
			return u1 == null ? u2 : u1;
		}
		return u1.toFU() > u2.toFU() ? u2 : u1;
	}

	public String toString() {
		return getClass().getName() + "[fu=" + fu + "]";
	}
}
