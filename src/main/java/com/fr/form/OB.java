/*
 * Contract for cloneable, serializable objects that announce property changes to registered
 * property-change listeners.
 */
package com.fr.form;

import com.fr.base.FCloneable;
import com.fr.base.core.PropertyChangeListener;

import java.io.Serializable;

public interface OB extends FCloneable, Serializable {
    /**
     * 属性改变
     */
    public void firePropertyChange();

    /**
     * 增加属性改变监听器
     *
     * @param listener 属性改变监听器
     */
    public void addPropertyListener(PropertyChangeListener listener);

}
