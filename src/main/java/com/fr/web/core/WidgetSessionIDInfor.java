package com.fr.web.core;

import com.fr.form.ui.Widget;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Session info for a request that is bound to one widget.
 */
public abstract class WidgetSessionIDInfor extends SessionIDInfor {

    public WidgetSessionIDInfor() {
    }

    /**
     * 根据请求获取控件
     *
     * @param request  客户端请求
     * @param response 返回的响应
     * @return 返回控件
     * @throws Exception if fail to inspect widget
     */
    public abstract Widget inspectWidget(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
