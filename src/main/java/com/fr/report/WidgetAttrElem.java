package com.fr.report;

import com.fr.form.ui.Widget;

/**
 * 带控件的单元.
 */
public interface WidgetAttrElem {

    Widget getWidget();

    void setWidget(Widget widget);
}
