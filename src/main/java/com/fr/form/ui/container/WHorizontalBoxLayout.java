package com.fr.form.ui.container;

import com.fr.form.ui.Widget;

/**
 * 水平盒子布局: 控件从左到右排成一行, 每个控件有自己的宽度, 高度占满布局.
 * 对齐方式的取值同Label: 0 居中, 2 居左, 4 居右.
 */
public class WHorizontalBoxLayout extends WBoxLayout {

	/**
	 * 没有给出宽度的控件取这个宽度
	 */
	public static final int DEFAULT_WIDTH = 80;

	public WHorizontalBoxLayout() {
		this(0, 0, LEFT);
	}

	public WHorizontalBoxLayout(int hgap, int vgap, int alignment) {
		super(hgap, vgap, alignment);
	}

	public String getXType() {
		return "horizontal";
	}

	protected int getDefaultSize() {
		return DEFAULT_WIDTH;
	}

	protected String getSizeAttr() {
		return "width";
	}

	/**
	 * 加入控件, 其宽度为width
	 */
	public void addWidthWidget(Widget widget, int width) {
		addSizedWidget(widget, width);
	}

	public boolean equals(Object obj) {
		return obj instanceof WHorizontalBoxLayout && super.equals(obj);
	}
}
