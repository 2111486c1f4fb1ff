package com.fr.fs.base.entity;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOBean;

/**
 * 岗位角色: 没有自己的名字, 由一个部门与一个岗位确定
 */
public class JRole extends DAOBean {

    private long postId = -1;
    private long departmentId = -1;
    private String description;

    public JRole() {
    }

    public JRole(long id) {
        this.id = id;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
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
        jo.put("departid", this.getDepartmentId());
        jo.put("postid", this.getPostId());
        jo.put("description", this.getDescription());
        return jo;
    }

    public void parseJSON(JSONObject jo) throws JSONException {
        if (jo.has("id")) {
            this.setId(jo.getLong("id"));
        }
        if (jo.has("departid")) {
            this.setDepartmentId(jo.getLong("departid"));
        }
        if (jo.has("postid")) {
            this.setPostId(jo.getLong("postid"));
        }
        if (jo.has("description")) {
            this.setDescription(jo.getString("description"));
        }
    }

    /**
     * A JRole is identified by its id alone, so one built from just the id finds the stored one
     * in a collection.
     */
    protected int hashCode4Properties() {
        return (int) (id ^ (id >>> 32));
    }

    public boolean equals4Properties(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.id == ((JRole) obj).id;
    }
}
