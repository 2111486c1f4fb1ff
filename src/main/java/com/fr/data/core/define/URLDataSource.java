/*
 * Opens a stream on a URL whose text is a template filled from parameters at read time. The
 * parameterized getSourceStream stores the given parameters and delegates to the no-argument form.
 * That form resolves the template with whatever parameters were last stored. Only the URL template
 * is persisted in XML and compared in equals.
 */
package com.fr.data.core.define;

import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.ParameterHelper;

import java.io.InputStream;
import java.net.URL;

/**
 * URL数据源.
 */
public class URLDataSource implements DataSource {
	//url
	private String url;
	//临时参数
	private Parameter[] params;

    /**
     * A null array is replaced by one holding a single default Parameter before being returned.
     */
    public Parameter[] getParams() {
        if(this.params== null) {
            this.params = new Parameter[1];
            this.params[0] = new Parameter();
        }
        return this.params;
    }

    public void setParams(Parameter[] ps) {
        this.params = ps;
    }
	
	/**
	 * 构造函数.
	 */
	public URLDataSource() {
		
	}

	/**
	 * 构造函数.
	 * @param url	地址
	 * @param ps	参数
	 */
	public URLDataSource(String url, Parameter[] ps) {
		this.url = url;
        this.params = ps;
	}


	/**
     * Returns the url
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the url
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }
    
    
	public InputStream getSourceStream() throws Exception {
		// The resolved text stays local, so the url field keeps its template; the local URL below
		// shadows that field from here on.
		String urlStr =  ParameterHelper.analyze4Templatee(url,this.params);

        URL url = new URL(urlStr);

        return url.openConnection().getInputStream();
	}

	/**
	 * 读取XML
	 * @param reader	读取
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			if("URL".equals(tag)) {
				String url =	reader.getElementValue();
				if(url != null){
					this.url = url.trim();
				}
			} 
		}
	}

	/**
	 * 写出XML
	 * @param writer	写
	 */
	public void writeXML(XMLPrintWriter writer) {
		if (this.url != null) {
			writer.startTAG("URL").textNode(getUrl()).end();
		}
	}
	
	/**
	 * 相等比较函数
	 * @param obj	待比较的对象
	 * @return	是否相等
	 */
	public boolean equals(Object obj) {
		return obj instanceof URLDataSource
		&& ComparatorUtils.equals(this.url, ((URLDataSource)obj).url);
	}
	
	/**
	 * 返回克隆的对象
	 * @return	克隆
	 */
	public Object clone()throws CloneNotSupportedException  {
		// A shallow copy: url and params are shared with the original.
		URLDataSource dataSource = (URLDataSource)super.clone();
		return dataSource;
	}

    public InputStream getSourceStream(Parameter[] ps) throws Exception {
        this.params = ps;
        return this.getSourceStream();
    }

}
