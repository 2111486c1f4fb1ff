/*
 * Pairs a data source name with a binding key and builds that pair from either a JSON object with
 * Name and Key members or a dotted source.key string. String2DataBinding strips a key prefix that
 * repeats the source name. It returns an empty binding whenever validate finds either part empty.
 */
package com.fr.data;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.io.Serializable;

public class DataBinding implements Serializable{    
    private String dataSourceName;
    //采用 tablename.column 做唯一标识
    private String dataBindingKey;
    
    public static String NAME = "Name";
    public static String KEY = "Key";
    public static DataBinding empty = new DataBinding();

    private DataBinding(){};
    
    /**
     * 必须遵循key的规则
     * @param key
     */
    public DataBinding(String key) {     
        // The source is the text before the first dot, and the whole string stays as the key. For
        // example, "ds1.col" gives source "ds1" and key "ds1.col", while a key with no dot becomes
        // its own source. A null key throws.
        this(key.split("\\.")[0], key);
    }
    
    public DataBinding(String[][] key) {         
        // Only the first row is read: key[0][0] is the source and key[0][1] the column, joined
        // with a dot and passed to the one-string constructor.
        this(new StringBuffer().append(key[0][0]).append(".").append(key[0][1])
                .toString());
    }
    
    public DataBinding(String dataSource, String key){
        this.dataBindingKey = key;
        this.dataSourceName = dataSource;
    }
    
    /**
     * Blank input gives an empty binding. Text that is not valid JSON is read as source.key when
     * it holds a dot; otherwise the parse error is logged and the empty result fails validation
     * below.
     */
    public static DataBinding String2DataBinding(String s){
        if(StringUtils.isBlank(s)){
            return new DataBinding();
        }
        DataBinding db = new DataBinding();
        try{
            JSONObject jo = new JSONObject(s);
            if(jo.has(DataBinding.NAME)){
                db.setDataSourceName(jo.getString(DataBinding.NAME));
            }
            if(jo.has(DataBinding.KEY)){
                db.setDataBindingKey(jo.getString(DataBinding.KEY));
            }
        }catch (JSONException e) {    
            String[] ss = s.split("\\.");
            if( ss.length > 1){
                db.setDataSourceName(ss[0]);
                db.setDataBindingKey(s);
            }else {
                FRContext.getLogger().error(e.getMessage(), e);
            }        
        }
        
        //兼容param.v 格式
        if(StringUtils.isNotEmpty(db.dataBindingKey)
                && db.dataBindingKey.split("\\.").length > 1 
                    && db.dataBindingKey.split("\\.")[0].equals(db.dataSourceName)){
            // Cuts the source prefix and its dot off the key. For example, Name ds1 with Key
            // ds1.col leaves key "col"; the dotted fallback above always produces such a prefixed
            // key, so "ds1.col" ends as source ds1, key col.
            db.dataBindingKey = db.dataBindingKey.substring(
                    db.dataSourceName.length() + 1, 
                    db.dataBindingKey.length());
        }
        // A fresh empty binding is returned instead of the partly filled one, so callers get both
        // parts or neither.
        return db.validate() ? db : new DataBinding();
    }
    
    public boolean validate(){
        return StringUtils.isNotEmpty(this.dataSourceName)
            && StringUtils.isNotEmpty(this.dataBindingKey);
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDataSourceName() {
        return this.dataSourceName;
    }

    public void setDataBindingKey(String dataBindingKey) {
        this.dataBindingKey = dataBindingKey;
    }

    public String getDataBindingKey() {
        return this.dataBindingKey;
    }
    
    public boolean equals(Object o){
        return o instanceof DataBinding 
            && ComparatorUtils.equals(((DataBinding)o).dataSourceName, this.dataSourceName)
            && ComparatorUtils.equals(((DataBinding)o).dataBindingKey, this.dataBindingKey);
    }

    /**
     * Gives for example {Name:ds1,Key:col}. A blank part is left out along with the comma, so a
     * binding with both parts blank prints {}.
     */
    public String toString(){     
        return new StringBuffer().append("{")
                    .append(StringUtils.isBlank(getDataSourceName()) ? "" : 
                            new StringBuffer().append(NAME).append(":")
                                .append(getDataSourceName()).toString())
                    .append(!StringUtils.isBlank(getDataSourceName()) 
                            && !StringUtils.isBlank(getDataBindingKey()) ? "," : "")
                    .append(StringUtils.isBlank(getDataBindingKey()) ? "" : 
                            new StringBuffer().append(KEY).append(":")
                                .append(getDataBindingKey()).toString())
                .append("}").toString();
    }
}
