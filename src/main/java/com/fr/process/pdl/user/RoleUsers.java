/*
 * Collects the users of two role ID lists, one resolved through JRoleControl and one through
 * SRoleControl, into a single deduplicated array of user IDs. Both lists are stored as
 * comma-separated text: JIds and SIds child elements in XML, and jroles and sroles keys in JSON.
 * An empty list is left out on write, and on read it leaves the list at its current value.
 */
package com.fr.process.pdl.user;

import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.fs.control.JRoleControl;
import com.fr.fs.control.SRoleControl;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.json.JSONUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 角色人员类.
 *
 */
public class RoleUsers implements TaskUsers {

    /**
     * Both ID arrays start empty and this class never sets them to null, so the loops and length
     * checks need no null test.
     */
    private long[] jids = new long[0];
    
    private long[] sids = new long[0];

    public RoleUsers() {
        
    }

    /**
     * A null argument keeps the empty default instead of replacing it.
     */
    public RoleUsers(long[] jids, long[] sids) {
        if(jids != null) {
            this.jids = jids;
        }
        
        if(sids != null) {
            this.sids = sids;
        }
    }
    

    /**
     * 返回那个用户可操作
     *
     * @param processExecutor
     *            流程执行器
     * @return 用户数组
     */
    @Override
    public long[] executeUserID(ProcessExecutor processExecutor) throws Exception {

        // The set removes users found in several roles: role results {1,2} and {2,3} give three
        // IDs, in the set's iteration order rather than role order.
        Set<Long> set = new HashSet<Long>();
        
        int len = this.jids.length;
                
        for (int i = 0; i < len; i++) {
            set.addAll(JRoleControl.getInstance().getUsersID(this.jids[i]));
        }

        len = this.sids.length;
        
        for (int i = 0; i < len; i++) {
            set.addAll(SRoleControl.getInstance().getUsersID(this.sids[i]));
        }
        
        long[] userids = new long[set.size()];
        int i=0;
        Iterator<Long> itr = set.iterator();
        while(itr.hasNext()) {
            userids[i] = itr.next();
            i++;
        }
        
        return userids;
    }

    /**
     * 从xml中读取角色人员配置
     *
     * @param reader
     *            角色人员对应的xml读取器
     */
    @Override
    public void readXML(XMLableReader reader) {
        // Each call sees one child element; JIds and SIds are matched independently, and an
        // element absent from the XML leaves its array unchanged.
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            
            if (tag.equals("JIds")) {
                String value = reader.getElementValue();
                this.jids = string2Ids(value);
            }
            
            if (tag.equals("SIds")) {
                String value = reader.getElementValue();
                this.sids = string2Ids(value);
            }
        }
    }

    /**
     * 角色人员配置写入到XML
     *
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("TaskUsers").attr("class", RoleUsers.this.getClass().getName());
        // Empty lists are skipped, which reads back as the empty default.
        if(this.jids.length > 0) {
            writer.startTAG("JIds").textNode(ids2String(this.jids)).end();
        }
        if(this.sids.length > 0) {
            writer.startTAG("SIds").textNode(ids2String(this.sids)).end();
        }
        writer.end();
    }

    private String ids2String(long[] ids) {
        StringBuffer sb = new StringBuffer();
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            sb.append(ids[i]);
            // No separator follows the last ID: {4,5} becomes "4,5", and an empty array becomes an
            // empty string.
            if(i != len - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private long[] string2Ids(String value) {
        // Blank text, as written for an empty list, maps to an empty array.
        if(StringUtils.isBlank(value)) {
            return new long[0];
        }
        
        String[] lids = value.split(",");
        long[] result = new long[lids.length];
        int len = lids.length;
        for (int i = 0; i < len; i++) {
            // Pieces are parsed as they are, so "4, 5" fails on the space with
            // NumberFormatException.
            result[i] = new Long(lids[i]);
        }
        return result;
    }

    /**
     * json初始化TaskUsers对象
     */
    @Override
    public void parseJSON(JSONObject jo) {

        // JSON uses the same comma-separated form as XML; a missing key keeps the current array,
        // and a JSONException is printed.
        if(jo.has("jroles")) {
            try {
                this.jids = string2Ids(jo.getString("jroles"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        
        if(jo.has("sroles")) {
            try {
                this.sids = string2Ids(jo.getString("sroles"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 生成json
     */
    @Override
    public JSONObject createJSON() {

        JSONObject jo = new JSONObject();

        if(this.jids.length > 0){
            try {
                jo.put("jroles", ids2String(this.jids));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        
        if(this.sids.length > 0){
            try {
                jo.put("sroles", ids2String(this.sids));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        
        // The type key is added only when some role is configured, so an instance with no roles
        // serialises to an empty object.
        if(this.jids.length > 0 || sids.length > 0) {
            try {
                jo.put("type", JSONUtils.getType(getClass()));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
                
        return jo;
    }

}
