/*
 * Collects feedback maps in the order they are added, lets one collector take in another's
 * entries, and renders them as a JSON array with one element per map.
 */
package com.fr.data;

import com.fr.base.core.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBFeedback implements Serializable, Cloneable {
    private List feedbackList = new ArrayList();
    
    public void addFeedbackMap(Map map) {
        feedbackList.add(map);
    }
    
    public void addFeedback(DBFeedback dbfeedback) {
        // Appends the other collector's maps after this one's own, keeping their order; the other
        // collector still holds its list.
        feedbackList.addAll(dbfeedback.feedbackList);
    }
    
    public int getFeedbackCount(){
        return this.feedbackList.size();
    }
    
    public Map getFeedback(int i){
        return (Map)this.feedbackList.get(i);
    }
    
    public JSONArray toJSON() {
    	JSONArray ja = new JSONArray();
    	for(int i=0; i<getFeedbackCount(); i++) {
    		ja.put(getFeedback(i));
    	}
    	return ja;
    }
}
