package com.fr.report;

/**
 * 返回纸张设置.
 */
public interface PaperSettingGetter {
    PaperSetting getPaperSetting();
}
