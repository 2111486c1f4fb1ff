package com.fr.form.ui;

import com.fr.data.Dictionary;

/**
 * 带有数据字典的component
 */
public interface DictionaryContainer {
	/**
	 * 设置数据字典
	 * @param dic 字典
	 */
	public void setDictionary(Dictionary dic);
	/**
	 * 获取数据字典
	 * @return 字典
	 */
	public Dictionary getDictionary();
}
