package com.fr.fs.base.entity;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOBean;

/**
 * 系统角色: 按名字区分, 用户、模块权限、entry权限与流程权限经关系表与之相连
 */
public class SRole extends DAOBean {

    private String rolename;
    private String description;

    public SRole() {
    }

    public SRole(long id) {
        this.id = id;
    }

    public SRole(String rolename, String description) {
        this.rolename = rolename;
        this.description = description;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", this.getId());
        jo.put("value", this.getRolename());
        jo.put("text", this.getRolename());
        jo.put("description", this.getDescription());
        return jo;
    }

    public void parseJSON(JSONObject jo) throws JSONException {
        if (jo.has("id")) {
            this.setId(jo.getLong("id"));
        }
        if (jo.has("text")) {
            this.setRolename(jo.getString("text"));
        }
        if (jo.has("description")) {
            this.setDescription(jo.getString("description"));
        }
    }

    protected int hashCode4Properties() {
        int prime = 31;
        int result = 1;
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + ((rolename == null) ? 0 : rolename.hashCode());
        return result;
    }

    public boolean equals4Properties(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SRole role = (SRole) obj;
        return this.id == role.id
                && ComparatorUtils.equals(rolename, role.rolename)
                && ComparatorUtils.equals(description, role.description);
    }
}
