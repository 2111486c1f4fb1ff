/*
 * Base for WidgetConfig types with no state of its own: XML reading and writing do nothing, and
 * clone is the shallow Object clone made public.
 */
package com.fr.form.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public abstract class AbstractWidgetConfig implements WidgetConfig {

  public void readXML(XMLableReader reader) {
  }

  public void writeXML(XMLPrintWriter writer) {
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
