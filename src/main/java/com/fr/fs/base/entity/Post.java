package com.fr.fs.base.entity;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOBean;

/**
 * 岗位 bean类
 */
public class Post extends DAOBean {

    private String postname;
    private String description;

    public Post() {
        super();
    }

    //通过id创建岗位
    public Post(long id) {
        super();
        this.id = id;
    }

    public Post(String postname, String description) {
        super();
        this.postname = postname;
        this.description = description;
    }

    public String getPostname() {
        return postname;
    }

    public void setPostname(String postname) {
        this.postname = postname;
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
        jo.put("value", this.getPostname());
        jo.put("text", this.getPostname());
        jo.put("description", this.getDescription());
        return jo;
    }

    public void parseJSON(JSONObject jo) throws JSONException {
        if (jo.has("id")) {
            this.setId(jo.getLong("id"));
        }
        if (jo.has("text")) {
            this.setPostname(jo.getString("text"));
        }
        if (jo.has("description")) {
            this.setDescription(jo.getString("description"));
        }
    }

    /**
     * A Post is identified by its id alone, so one built from just the id finds the stored one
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
        return this.id == ((Post) obj).id;
    }
}
