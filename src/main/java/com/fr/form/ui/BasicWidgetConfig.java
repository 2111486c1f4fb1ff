/*
 * Widget config that remembers a widget class and creates new widgets from it by reflection; two
 * configs are equal when they hold the same class.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;

public class BasicWidgetConfig extends AbstractWidgetConfig {
  private Class clz;

  public Class getWidgetClass() {
    return clz;
  }

  public void setWidgetClass(Class clz) {
    this.clz = clz;
  }

  /**
   * Needs a class with an accessible no-argument constructor; any failure, including an unset
   * class, is logged and null is returned.
   */
  public Widget toWidget() {
    try {
      return (Widget) clz.newInstance();
    } catch(Exception e) {
      FRContext.getLogger().error(e.getMessage(), e);
    }
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof BasicWidgetConfig
        && ComparatorUtils.equals(((BasicWidgetConfig)obj).clz, clz);
  }
}
