/*
 * Dictionary that keeps a URL for fetching its data over HTTP; entrys and get return null for any
 * key and calculator.
 */
package com.fr.web;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.data.AbstractDict;
import com.fr.script.Calculator;
import com.fr.web.core.WebUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 需要通过http去请求数据源
 * 
 */
public class HttpDictionary extends AbstractDict {
	
	private static final long serialVersionUID = 5619247948703703638L;
	//url  --局部度要访问的url
    private String url;
    
    //key value entry
    private transient List kvs;
    
    public HttpDictionary() {
        super();
    }

    /**
     * 返回这个字典的url
     * @return url 这个字典的url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置这个字典的url
     * @param url 这个字典的url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public Iterator entrys(Calculator c) {
        return null;
    }

    public Object get(Object key, Calculator c) {
        return null;
    }
    
    private void createKVS() {
        // Performs a GET on url with no extra parameters, decoding the reply as UTF-8, and the
        // body is then parsed as a JSON array.
        String content = WebUtils.doGet(url, null, "utf-8", false);
        try {
            new JSONArray(content);              
        } catch (JSONException e) {

        }
    }

}
