/*
 * Holds a fixed list of user IDs and returns it unchanged from executeUserID, whatever the
 * executor holds. The list is stored as comma-separated text in an Ids child element, which
 * readXML parses back with string2Ids.
 */
package com.fr.process.pdl.user;

import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.engine.processexecutor.ProcessExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定配置人员
 */
public class IDUsers implements TaskUsers {
    
    /**
     * Starts empty, so a freshly built instance resolves to no users.
     */
    private long[] ids = new long[0];

    public IDUsers() {
        
    }
    
    public IDUsers(long[] ids) {
        this.ids = ids;
    }
    
    /**
     * 执行
     *
     * @param processExecutor 流程执行器
     * @return 返回执行后的用户ID数组
     */
    @Override
    public long[] executeUserID(ProcessExecutor processExecutor) {

        List<Long> list = new ArrayList<Long>();
        
        int len = this.ids.length;
        
        for (int i = 0; i < len; i++) {
        }   
        
        // The stored array itself is returned, so changes made by the caller show up in this
        // object.
        return this.ids;
    }

    /**
     * 读取配置
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if(tag.equals("Ids")){
                String value = reader.getElementValue();
                this.ids = string2Ids(value);
            }
        }
    }

    /**
     * 写配置
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("TaskUsers").attr("class", IDUsers.this.getClass().getName());
        writer.startTAG("Ids").textNode(ids2String()).end();
        writer.end();
    }


    /**
     * ids数组装换string形式
     */
    private String ids2String() {
        StringBuffer sb = new StringBuffer();
        int len = this.ids.length;
        for (int i = 0; i < len; i++) {
            // Every ID is followed by a comma, so {1,2} becomes "1,2," and an empty list becomes
            // an empty string.
            sb.append(ids[i]).append(",");
        }
        return sb.toString();
    }

    /**
     * string转换ids数组
     */
    private long[] string2Ids(String value) {
        // An empty value means no IDs configured.
        if (value == null || value.length() == 0) {
            return new long[0];
        }
        // String.split drops trailing empty pieces, so "1,2," yields two entries; a non-numeric
        // piece makes new Long throw NumberFormatException.
        String[] lids = value.split(",");
        long[] result = new long[lids.length];
        int len = lids.length;
        for(int i=0;i<len;i++){
            result[i] = new Long(lids[i]);
        }
        return result;
    }

    
    /**
     * json初始化TaskUsers对象
     */
    @Override
    public void parseJSON(JSONObject jo) {
        
    }
    /**
     * 生成json
     */
    @Override
    public JSONObject createJSON() {
        
        return null;
    }
}
