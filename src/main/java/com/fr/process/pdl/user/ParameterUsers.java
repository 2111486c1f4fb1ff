/*
 * Resolves the acting user from a process variable whose name is stored in paraname. executeUserID
 * reads that variable from the executor and treats a number as the user ID and a string as a user
 * name to look up through UserControl. Any other value, including null, yields an empty array. The
 * variable name is stored as a ParaName child in XML and under the paraname key in JSON.
 */
package com.fr.process.pdl.user;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.fs.control.UserControl;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.json.JSONUtils;

import java.util.logging.Level;

/**
 * 人员参数类.
 */
public class ParameterUsers implements TaskUsers {
    
    private String paraname;

    public ParameterUsers() {
        
    }

    public ParameterUsers(String paraname) {
        this.paraname = paraname;
    }
    

    /**
     * 返回那个用户可操作
     * 
     * @param processExecutor 流程执行器
     * @return 用户ID数组，一般只有一个内容
     */
    @Override
    public long[] executeUserID(ProcessExecutor processExecutor) {

        Object userID = processExecutor.getVariableValue(this.paraname);

        long ret = -1;

        if (userID instanceof Number) {
            try {
                // Long.parseLong on the text works for integral types; a Double such as 12.0
                // prints as "12.0", fails here and is handled below.
                ret = Long.parseLong(userID.toString());
            } catch(Exception e) {
                String t = userID.toString();
                // Example: "12.0" keeps "12", giving ID 12; the fraction is discarded, so 12.7
                // also gives 12. Text without a dot returns no users.
                if(t.indexOf(".") > -1) {//因为解析出来的时候，有可能是带.0后缀的，只取小数点前的部分
                    String m = t.substring(0, t.indexOf("."));
                    ret = Long.parseLong(m);
                }else {
                    return new long[0];
                }
            }
        } else if (userID instanceof String){
            String name = userID.toString();
            try {
                // A name that UserControl cannot resolve throws, and the task then gets no users
                // rather than an error.
                ret = UserControl.getInstance().getUser(name);
            } catch (Exception nze) {
                return new long[0];
            }
        } else {
            return new long[0];
        }

        return new long[] {ret};
    }


    /**
     * 从xml中读取人员参数配置
     * 
     * @param reader
     *            人员参数对应的xml读取器
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if(tag.equals("ParaName")) {
                String value = reader.getElementValue();
                this.paraname = value;
            }
        }
    }

    /**
     * 人员参数配置写入到XML
     * 
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("TaskUsers").attr("class", ParameterUsers.this.getClass().getName());
        writer.startTAG("ParaName").textNode(this.paraname).end();
        writer.end();
    }

    /**
     * json初始化TaskUsers对象
     */
    @Override
    public void parseJSON(JSONObject jo) {
        
        // A missing key leaves the current name as it is; a JSONException is logged as a warning.
        if (jo.has("paraname")) {
            try {
                this.paraname = jo.getString("paraname");
            } catch (JSONException ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage());
            }
        }
    }

    /**
     * 生成json
     */
    @Override
    public JSONObject createJSON() {

        JSONObject jo = new JSONObject();

        // A blank name produces an empty object with no type key.
        if(StringUtils.isNotBlank(this.paraname)){
            try {
                jo.put("paraname", this.paraname);
                jo.put("type", JSONUtils.getType(getClass()));
            } catch (JSONException ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage());
            }
        } 
        return jo;
    }

    /**
     * @return the paraname
     */
    public String getParaname() {
        return paraname;
    }

    /**
     * @param paraname the paraname to set
     */
    public void setParaname(String paraname) {
        this.paraname = paraname;
    }

}
