/*
 * Combo box preset to a two-entry dictionary of the localized "Male" and "Female" texts, with the
 * same strings in both arrays given to CustomDictionary. equals needs another Sex that the
 * superclass also judges equal.
 */
package com.fr.report.web.button;

import com.fr.base.Inter;
import com.fr.data.impl.CustomDictionary;
import com.fr.form.ui.ComboBox;

/**
 * 性别编辑框.
 *
 */
public final class Sex extends ComboBox {
    /**
     * 构造函数.
     */
    public Sex() {
        this.setDictionary(new CustomDictionary(
                new String[]{
                    Inter.getLocText("Male"),
                    Inter.getLocText("Female")
                }, new String[]{
                    Inter.getLocText("Male"),
                    Inter.getLocText("Female")
                }));
    }

    /**
     * 判断两个Sex是否相等.
     *
     * @param obj 另一个Sex
     * @return 相等返回true,否则false
     */
    public boolean equals(Object obj) {
        return (obj instanceof Sex) && super.equals(obj);
    }
}
