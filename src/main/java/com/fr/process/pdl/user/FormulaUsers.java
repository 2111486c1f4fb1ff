/*
 * Resolves task users by evaluating a stored formula string through FormulaUtils.exeFormulaUsers
 * against the process variables, then unboxing the Long[] result into long[]. The formula is set
 * by the constructor or read back from XML, where it is the text of an Experession child, or from
 * JSON, where it is under the exp key.
 */
package com.fr.process.pdl.user;

import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.json.JSONUtils;

/**
 * 公式配置人员
 */
public class FormulaUsers implements TaskUsers{

    //配置的人员公式字符串
    private String exp;

    public FormulaUsers() {
    }

    public FormulaUsers(String exp){
        this.exp = exp;
    }

    /**
     * 执行
     *
     * @param processExecutor 流程执行器
     * @return 返回执行后的用户ID数组
     */
    @Override
    public long[] executeUserID(ProcessExecutor processExecutor) {
        // A null from the formula is passed through as null rather than as an empty array; that
        // covers no result, a result that is not a Long or Set, and an evaluation error.
        Long[] userIDs = FormulaUtils.exeFormulaUsers(processExecutor, exp);
        if(userIDs==null){
            return null;
        }
        long[] result = new long[userIDs.length];
        long i = 0;
        for(long j:userIDs){
           result[(int)i++] = j;
        }
        return result;
    }

    /**
     * 读取配置
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if(tag.equals("Experession")){
                String value = reader.getElementValue();
                this.exp = value;
            }
        }
    }

    /**
     * 写配置
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The class attribute carries the runtime class name, so a subclass writes its own name.
        writer.startTAG("TaskUsers").attr("class", FormulaUsers.this.getClass().getName());
        writer.startTAG("Experession").textNode(exp).end();
        writer.end();
    }

    /**
     * json初始化TaskUsers对象
     */
    @Override
    public void parseJSON(JSONObject jo) {

        if(jo.has("exp")){
            try {
                this.exp = jo.getString("exp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * 生成json
     */
    @Override
    public JSONObject createJSON() {

        JSONObject jo = new JSONObject();

        // With an empty or null formula neither key is written, and the result is an empty object.
        if(StringUtils.isNotEmpty(exp)){
            try {
                jo.put("exp",exp);
                jo.put("type", JSONUtils.getType(getClass()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jo;
    }
}
