package com.fr.report.core;

import com.fr.base.DynamicPixList;
import com.fr.base.DynamicValueList;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;

/**
 * <strong>Instructions：</strong> 可变长单位值列表。
 */
public class DynamicUnitList extends DynamicValueList {

	private static final long serialVersionUID = 1L;

	/**
	 * Cached pixel view over this list. Every mutator clears it so the next toDynamicPixList
	 * builds a fresh one.
	 */
	private DynamicPixList pixList = null;

	/**
	 * 由默认值创建列表
	 * @param defaultValue - 默认缺省值
	 */
	public DynamicUnitList(UNIT defaultValue) {
		this(defaultValue, 10);
	}

	/**
	 * 由默认值创建列表
	 * @param defaultValue - 默认缺省值
	 * @param capacity - 初始容量
	 */
	public DynamicUnitList(UNIT defaultValue, int capacity) {
		// Values are kept as FU longs. Each UNIT is converted on the way in and rebuilt as FU on
		// the way out.
		super(defaultValue.toFU(), capacity);
	}

	/**
	 * 取得默认缺省值
	 * @return 默认缺省值
	 */
	public FU getDefaultUnit() {
		return FU.getInstance(super.getDefaultLongValue());
	}

	/**
	 * 设置默认缺省值
	 * @param defaultValue - 默认缺省值
	 */
	public void setDefaultValue(UNIT defaultValue) {
		this.pixList = null;
		super.setDefaultValue(defaultValue.toFU());
	}

	/**
	 * 根据自定索引取得一个值
	 * @param i - 索引
	 * @return 对应索引的值
	 */
	public FU get(int i) {
		return FU.getInstance(super.getValue(i));
	}

	/**
	 * 设置指定索引的值
	 * @param i - 索引
	 * @param value - 值
	 */
	public void set(int i, UNIT value) {
		this.pixList = null;
		super.set(i, value.toFU());
	}

	/**
	 * 设置指定索引的值
	 * @param i - 索引
	 * @param value - 值
	 */
	public void setToFU(int i, long value) {
		// Takes a raw FU value with no conversion.
		this.pixList = null;
		super.set(i, value);
	}

	/**
	 * 移出指定索引的值
	 * @param i - 索引
	 * @return 移出的值
	 */
	public FU remove(int i) {
		this.pixList = null;
		return FU.getInstance(super.removeValue(i));
	}

	/**
	 * 取得从零坐标到当前坐标之间的值总和
	 * @param i - 指定的坐标
	 * @return 从零坐标到当前坐标之间的值总和
	 */
	public FU getRangeValueFromZero(int i) {
		return FU.getInstance(super.getRangeLongValueFromZero(i));
	}

	/**
	 * 取得从指定两个坐标之间的值总和
	 * @param i - 起始坐标
	 * @param j - 结束坐标
	 * @return 取得从指定两个坐标之间的值总和
	 */
	public FU getRangeValue(int i, int j) {
		return FU.getInstance(super.getRangeLongValue(i, j));
	}

	/**
	 * 查找指定值的坐标
	 * @param value - 指定的值
	 * @return 指定值的坐标
	 */
	public int getValueIndex(UNIT value) {
		return getValueIndex(value, 0);
	}

	/**
	 * 查找指定值的坐标
	 * @param value - 指定的值
	 * @param pos - 开始查找的位置
	 * @return 指定值的坐标
	 */
	public int getValueIndex(UNIT value, int pos) {
		if (value == null) {
			// A null value yields index 0 without searching.
			return 0;
		}
		return super.getValueIndex(value.toFU(), pos);
	}

	/**
	 * 转化为动态像素列表
	 * @return 动态像素列表
	 */
	public DynamicPixList toDynamicPixList() {
		if (this.pixList == null) {
			this.pixList = new DynamicPixList(this);
		}
		return this.pixList;
	}

	public Object clone() throws CloneNotSupportedException {
		DynamicUnitList clone = (DynamicUnitList) super.clone();
		// Drop the cache so the clone builds its own pixel view over itself instead of sharing the
		// original's.
		clone.pixList = null;
		return clone;
	}
}
