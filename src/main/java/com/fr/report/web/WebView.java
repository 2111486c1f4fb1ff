package com.fr.report.web;

/**
 * 分析预览的设置: 工具栏和事件.
 */
public class WebView extends WebContent {

    public WebView() {
    }
}
