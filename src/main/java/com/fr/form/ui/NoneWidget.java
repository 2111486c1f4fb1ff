/*
 * Widget with an empty xtype that is not an editor and supports no events.
 */
package com.fr.form.ui;

/**
 * 没有界面对应的部件
 */
public class NoneWidget extends Widget {
    @Override
    public String getXType() {
        return "";
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    @Override
    public String[] supportedEvents() {
        return new String[0];
    }
}
