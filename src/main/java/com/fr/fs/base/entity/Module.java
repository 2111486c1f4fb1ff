/*
 * A persisted module entry with a parent link, name, action string and description, which it
 * converts to and from JSON. The action carries a url: or emb: prefix; createJSONConfig strips the
 * prefix into a url or emb key, while parseJSON only rebuilds url actions. Property hashing and
 * equality cover the inherited id, parentId and all three strings, and a second equality ignores
 * both ids.
 */
package com.fr.fs.base.entity;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOBean;

public class Module extends DAOBean {
	public static class ACTION_TYPE_PREFIX {
		public static final String URL = "url:";
		public static final String EMB = "emb:";
	}

	/**
	 * Stays -1 until the five-argument constructor or setParentId sets it. parseJSON never changes
	 * it.
	 */
	private long parentId = -1;
	private String name;
	private String action;

	private String description;
	
	public Module() {
	}
	
	public Module(long id) {
		this.id = id;
	}
	
	public Module(String name, String action, String description, long id, long parentId) {
		this.name = name;
		this.action = action;
		this.description = description;
		this.id = id;
		this.parentId = parentId;
	}
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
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
	 * id and text are put before the action check, description after it. Example: action
	 * url:report.jsp gives url report.jsp. A null action, or one with neither prefix, adds no url
	 * or emb key.
	 */
	public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        
        jo.put("id", getId());
        jo.put("text", getName());
        if(action != null) {
        	if(action.startsWith(ACTION_TYPE_PREFIX.URL)) {
        		jo.put("url", action.substring(ACTION_TYPE_PREFIX.URL.length()));
        	} else if(action.startsWith(ACTION_TYPE_PREFIX.EMB)) {
        		jo.put("emb", action.substring(ACTION_TYPE_PREFIX.EMB.length()));
        	}
        }
        jo.put("description", getDescription());
        return jo;
	}
	
	/**
	 * Absent keys leave current values untouched, so this can update a partly filled Module. The
	 * url value gets the url: prefix back, so createJSONConfig yields the same url again. No emb
	 * key is read.
	 */
	public void parseJSON(JSONObject jo) throws JSONException {
		if (jo.has("id")) {
			this.setId(jo.getLong("id"));
		}

		if (jo.has("text")) {
			this.setName(jo.getString("text"));
		}

		if (jo.has("url")) {
			this.setAction(new StringBuffer().append(ACTION_TYPE_PREFIX.URL).append(jo.getString("url")).toString());
		}

		if (jo.has("description")) {
			this.setDescription(jo.getString("description"));
		}
	}
	
	@Override
	protected int hashCode4Properties() {
		final  int prime = 31;
		int result = 1;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		// Folds the 64-bit id into an int by XOR of its high and low halves; parentId is folded
		// the same way below.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (int) (parentId ^ (parentId >>> 32));
		result = prime * result + ((action == null) ? 0 : action.hashCode());
		
		return result;
	}
	
	/**
	 * Compares the same five properties hashCode4Properties mixes, so equal objects hash alike.
	 * Because it uses getClass, not instanceof, an instance of a subclass never equals a plain
	 * Module.
	 */
	public boolean equals4Properties(Object obj) {
	    if (obj == this) {
            return true;
        }
        
        if (obj == null) {
            return false;
        }
        
        if (getClass() != obj.getClass()) {
			return false;
		}
        
        Module module = (Module) obj;
		return this.id == module.id
				&& this.parentId == module.parentId
				&& ComparatorUtils.equals(this.name, module.name)
				&& ComparatorUtils.equals(this.action, module.action)
				&& ComparatorUtils.equals(this.description, module.description);
	}
	
	
	/**
	 * Leaves out id and parentId. Two modules with the same name, action and description therefore
	 * match even under different parents.
	 */
	public boolean equals4PropertiesNoID(Object obj) {
	    if (obj == this) {
            return true;
        }
        
        if (obj == null) {
            return false;
        }
        
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        Module module = (Module) obj;
        return ComparatorUtils.equals(this.name, module.name)
                && ComparatorUtils.equals(this.action, module.action)
                && ComparatorUtils.equals(this.description, module.description);
    }
}
