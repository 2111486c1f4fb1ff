package com.fr.form;

import com.fr.base.core.PropertyChangeListener;

/**
 * 属性改变时通知其监听器的对象
 */
public interface PropertyChangeNotifier {

	/**
	 * 属性改变, 通知所有的监听器
	 */
	public void firePropertyChange();

	/**
	 * 增加属性改变监听器
	 */
	public void addPropertyListener(PropertyChangeListener listener);
}
