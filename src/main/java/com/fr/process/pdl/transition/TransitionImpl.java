/*
 * Describes one edge between two process steps: its name, its source and target task names, a back
 * flag, and the anchor points on each side, which start as left and top. writeXML puts every field
 * as an attribute of one Transition element. readXML reads them back only when the reader is on
 * that tag. The JSON form uses fromTask and toTask as the keys for the task names. equals compares
 * name, both task names and both points but not the back flag, and hashCode hashes those same five
 * fields.
 */
package com.fr.process.pdl.transition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.pdl.XMLJson;

/**
 * 流程步骤之间的转换
 */
public class TransitionImpl implements XMLJson {
	public static final String XML_TAG = "Transition";

	public static final String SET_XML_TAG = "Transitions";

	/**
	 * 转换名称
	 */
	public String name;
	
	/**
	 * 是否为回退状态
	 */
	private boolean isBack = false;

	/**
	 * 源状态名称
	 */
	private String fromTaskName;

	/**
	 * 目标状态名称
	 */
	private String toTaskName;
	
	private String fromPoint = "left";
	
	private String toPoint = "top";
	public String getFromPoint() {
		return fromPoint;
	}

	public void setFromPoint(String fromPoint) {
		this.fromPoint = fromPoint;
	}

	public String getToPoint() {
		return toPoint;
	}

	public void setToPoint(String toPoint) {
		this.toPoint = toPoint;
	}

	/**
	 * 是否为回退状态
	 */
    public boolean isBack() {
		return isBack;
	}
	/**
	 * 是否为回退状态
	 */
    public void setBack(boolean isBack) {
		this.isBack = isBack;
	}

    /**
     * name.
     * @return  name.
     */
    public String getName() {
        return name;
    }

    /**
     * name
     * @param  name   name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * fromTaskName.
     * @return  fromTaskName.
     */
    public String getFromTaskName() {
        return fromTaskName;
    }

    /**
     * fromTaskName
     * @param  fromTaskName   fromTaskName.
     */
    public void setFromTaskName(String fromTaskName) {
        this.fromTaskName = fromTaskName;
    }

    /**
     * toTaskName.
     * @return  toTaskName.
     */
    public String getToTaskName() {
        return toTaskName;
    }

    /**
     * toTaskName
     * @param  toTaskName   toTaskName.
     */
    public void setToTaskName(String toTaskName) {
        this.toTaskName = toTaskName;
    }

    /**
     * 输出为xml
     */
    public void writeXML(XMLPrintWriter writer) {
        //类tag和属性
        writer.startTAG(XML_TAG)
            .attr("name", this.getName())
            .attr("back", this.isBack())
            .attr("fromTaskName", this.getFromTaskName())
            .attr("toTaskName", this.getToTaskName())
            .attr("fromPoint",this.getFromPoint())
            .attr("toPoint",this.getToPoint());
        writer.end();
    }

    /**
     * 读取xml
     */
	public void readXML(XMLableReader reader) {
		// Other tags leave the object untouched. Missing attributes fall back to null for name and
		// task names, false for back, left for fromPoint and right for toPoint.
		if (reader.getTagName().equals(XML_TAG)) {
			this.setName(reader.getAttrAsString("name", null));
			this.setBack(reader.getAttrAsBoolean("back", false));
			this.setFromTaskName(reader.getAttrAsString("fromTaskName", null));
			this.setToTaskName(reader.getAttrAsString("toTaskName", null));
			this.setFromPoint(reader.getAttrAsString("fromPoint","left"));
			this.setToPoint(reader.getAttrAsString("toPoint","right"));
		}

	}
	public void parseJSON(JSONObject jo) {

		// Each key is optional, and an absent key keeps the current value. Any exception stops
		// parsing at that key: fields set before it keep their new values, later keys are skipped,
		// and nothing is reported.
		try {

			// name
			if (jo.has("name")) {
				this.setName(jo.getString("name"));

			}
			if (jo.has("back")) {
				this.setBack(jo.getBoolean("back"));

			}
			// fromTask
			if (jo.has("fromTask")) {
				this.setFromTaskName(jo.getString("fromTask"));

			}

			// toTask
			if (jo.has("toTask")) {
				this.setToTaskName(jo.getString("toTask"));
			}
			//fromPoint
			if(jo.has("fromPoint")){
				this.setFromPoint(jo.getString("fromPoint"));
			}
			//toPoint
			if(jo.has("toPoint")){
				this.setToPoint(jo.getString("toPoint"));
			}
		} catch (Exception e) {

		}

	}

	public JSONObject createJSON() {
		JSONObject jo = new JSONObject();
		try {
			// name
			jo.put("name", this.getName());
			// back
			if(isBack){
				jo.put("back", this.isBack());	
			}
			// fromTask
			jo.put("fromTask", this.getFromTaskName());
			// toTask
			jo.put("toTask", this.getToTaskName());
			// fromPoint
			jo.put("fromPoint", this.getFromPoint());
			// toPoint
			jo.put("toPoint", this.getToPoint());	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}  
	
    public boolean equals(Object obj) {
        if(null == obj || !(obj instanceof TransitionImpl)){
			return false;
        }
        // Fields are compared one by one. isBack is left out, so two transitions that differ only
        // in that flag count as equal.
        if(!ComparatorUtils.equals(this.name, ((TransitionImpl)obj).name)){
			return false;
		}
		if(!ComparatorUtils.equals(this.fromPoint, ((TransitionImpl)obj).fromPoint)){
			return false;
		}
		if(!ComparatorUtils.equals(this.fromTaskName, ((TransitionImpl)obj).fromTaskName)){
			return false;
		}
		if(!ComparatorUtils.equals(this.toPoint, ((TransitionImpl)obj).toPoint)){
			return false;
		}
		if(!ComparatorUtils.equals(this.toTaskName, ((TransitionImpl)obj).toTaskName)){
			return false;
		}
        return true;
    }

    /**
     * Hashes the fields that equals compares, so equal transitions hash alike.
     */
    public int hashCode() {
        // Arrays.hashCode counts null elements as 0, so transitions with unset fields still hash.
        return java.util.Arrays.hashCode(new Object[]{name, fromPoint, fromTaskName, toPoint, toTaskName});
    }

}
