package com.fr.form.ui;

/**
 * 有水印(输入框为空时显示的提示文字)的控件
 */
public interface WaterMark {

	/**
	 * 返回水印
	 */
	public String getWaterMark();

	/**
	 * 设置水印
	 */
	public void setWaterMark(String waterMark);
}
