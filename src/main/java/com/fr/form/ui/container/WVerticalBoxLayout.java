package com.fr.form.ui.container;

/**
 * 垂直盒子布局: 控件从上到下排成一列, 每个控件有自己的高度, 宽度占满布局.
 * 对齐方式的取值同Label: 0 居中, 2 居左, 4 居右(指控件在列中的水平对齐).
 */
public class WVerticalBoxLayout extends WBoxLayout {

	/**
	 * 没有给出高度的控件取这个高度
	 */
	public static final int DEFAULT_HEIGHT = 21;

	public WVerticalBoxLayout() {
		this(0, 0, LEFT);
	}

	public WVerticalBoxLayout(int hgap, int vgap, int alignment) {
		super(hgap, vgap, alignment);
	}

	public String getXType() {
		return "vertical";
	}

	protected int getDefaultSize() {
		return DEFAULT_HEIGHT;
	}

	protected String getSizeAttr() {
		return "height";
	}

	public boolean equals(Object obj) {
		return obj instanceof WVerticalBoxLayout && super.equals(obj);
	}
}
