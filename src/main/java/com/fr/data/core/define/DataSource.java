package com.fr.data.core.define;

import com.fr.base.Parameter;
import com.fr.base.XMLable;

import java.io.InputStream;

/**
 * 统计数据源接口.
 */
public interface DataSource extends XMLable {
	/**
	 * Tag name under which a data source is stored in XML.
	 */
	public static final String XML_TAG = "DataSource";
	
	/**
	 * 获得数据输入流.
	 * @return	输入流
	 * @throws Exception	获得失败错误.
	 */
	public InputStream getSourceStream(Parameter[] ps) throws Exception;

    /**
     * 获取参数
     * @return 参数
     */
    public Parameter[] getParams();
}
