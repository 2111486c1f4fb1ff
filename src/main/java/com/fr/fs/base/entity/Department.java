/*
 * Bean for one department in a tree, linked to its parent through pid and carrying the id
 * inherited from DAOBean. createJSONConfig and parseJSON map it to and from JSON, and
 * equals4Properties and hashCode4Properties compare by id, name, description and pid.
 */
package com.fr.fs.base.entity;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOBean;

/**
 * department bean类
 *
 *
 */
public class Department extends DAOBean {

    private long pid;
    private String name;
    private String description;

    //通过id创建部门
    public Department(long id) {
        super();
        this.id = id;
    }

    public Department() {
        super();
    }

    public Department(String name, String description, long pid) {
        super();
        this.name = name;
        this.description = description;
        this.pid = pid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The name goes out under both "value" and "text", but parseJSON reads it back only from
     * "text".
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", this.getId());
        jo.put("value", this.getName());
        jo.put("text", this.getName());
        jo.put("parentID", this.getPid());
        jo.put("description", this.getDescription());
        return jo;
    }

    /**
     * Only keys present in the object are applied, so a partial JSON updates just those fields and
     * leaves the rest unchanged; "value" is ignored.
     */
    public void parseJSON(JSONObject jo) throws JSONException {
        if (jo.has("id")) {
            this.setId(jo.getLong("id"));
        }
        if (jo.has("text")) {
            this.setName(jo.getString("text"));
        }
        if (jo.has("parentID")) {
            this.setPid(jo.getLong("parentID"));
        }
        if (jo.has("description")) {
            this.setDescription(jo.getString("description"));
        }
    }

    /**
     * Starts from 1 and mixes in the same four fields that equals4Properties compares, so equal
     * departments hash alike; null strings add 0.
     */
    protected int hashCode4Properties() {
        int prime = 31;
        int result = 1;
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + (int) (pid ^ (pid >>> 32));
        return result;
    }

    public boolean equals4Properties(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses getClass instead of instanceof, so an instance of a subclass is never equal to a
        // plain Department.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Department department = (Department) obj;
        return (this.id == department.id)
                && (ComparatorUtils.equals(name, department.name))
                && (ComparatorUtils.equals(description, department.description))
                && (this.pid == department.pid);
    }
}
