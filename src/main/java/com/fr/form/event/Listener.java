/*
 * Describes one event binding: an event name, an optional target widget, a JavaScript action and a
 * run-once flag. Listeners are read from and written to XML under the Listener tag, and
 * createJSONConfig turns them into the object the browser uses to attach the handler. Equality and
 * cloning work by value over the same four fields. Every constructor ends in the four-argument
 * one, which sets each field through its setter.
 */
package com.fr.form.event;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.JSONVariable;
import com.fr.base.js.JavaScript;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.Serializable;

public class Listener implements XMLReadable, Serializable, Cloneable {
	public static final String XML_TAG = "Listener";

	private String targetWidget;

	private String eventName;

	/**
	 * Defaults to false; writeXML emits the once attribute only when true, and readXML falls back
	 * to false when it is absent, so the flag survives a round trip.
	 */
	private boolean invokeOnce = false;
	private JavaScript action;

	public Listener() {
	}

    public boolean isDefault() {
        return false;
    }

	public Listener(String eventName) {
		this(eventName, null);
	}

	public Listener(String eventName, JavaScript action) {
	    this(eventName, action, false);
	}

	public Listener(String eventName, JavaScript action, boolean once) {
		this(null, eventName, action, once);
	}

	public Listener(String tWidget, String eventName, JavaScript action) {
		this(tWidget, eventName, action, false);
	}

	public Listener(String tWidget, String eventName, JavaScript action, boolean once) {
		this.setTargetWidget(tWidget);
		this.setEventName(eventName);
		this.setAction(action);
		this.setInvokeOnce(once);
	}

	public String getTargetWidget() {
		return this.targetWidget;
	}

	public void setTargetWidget(String tWidget) {
		this.targetWidget = tWidget;
	}

	public String getEventName() {
		return this.eventName;
	}

	public void setEventName(String eName) {
		this.eventName = eName;
	}

	public boolean isInvokeOnce() {
	    return this.invokeOnce;
	}
	
	public void setInvokeOnce(boolean once) {
	    this.invokeOnce = once;
	}
	
	public JavaScript getAction() {
		return this.action;
	}

	public void setAction(JavaScript action) {
		this.action = action;
	}

	/**
	 * Expects an action to be set, since its createJS output becomes the body of a function taking
	 * a single parameter e.
	 */
	public JSONObject createJSONConfig(Repository repository) throws JSONException{
		JSONObject listener = new JSONObject();
		String targetWidget = this.getTargetWidget();
		// A null or blank target is left out, so the key is absent rather than empty; a set target
		// is wrapped in JSONVariable instead of being put as a plain string.
		if (StringUtils.isNotBlank(targetWidget)) {
			listener.put("target", new JSONVariable(targetWidget));
		}
		listener.put("eventName", this.getEventName());
		listener.put("once", this.isInvokeOnce());
		listener.put("action", new JSONFunction(new String[]{"e"}, getAction().createJS(repository)));
		return listener;
	}

	/**
	 * Handles the attribute pass and the child-node pass separately; each call acts only on what
	 * the reader is positioned at.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String targetWidget = null;
			// A missing target or event leaves the current field unchanged, whereas a missing once
			// attribute resets the flag to false.
			if ((targetWidget = reader.getAttrAsString("target", null)) != null) {
				this.setTargetWidget(targetWidget);
			}
			String eventName = null;
			if ((eventName = reader.getAttrAsString("event", null)) != null) {
				this.setEventName(eventName);
			}

            this.setInvokeOnce(reader.getAttrAsBoolean("once", false));
		}

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
            // Only a JavaScript child is recognised; other child tags are ignored.
            if (tagName.equals("JavaScript")) {
            	this.setAction(BaseXMLUtils.readJavaScript(reader));
            }
        }
	}

    /**
     * Writes only values that are set: a blank target or event, a false once flag and a null
     * action are all left out.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(Listener.XML_TAG);
        if (StringUtils.isNotBlank(this.getTargetWidget())) {
            writer.attr("target", this.getTargetWidget());
        }
        if (StringUtils.isNotBlank(this.getEventName())) {
            writer.attr("event", this.getEventName());
        }

        if (this.isInvokeOnce()) {
            writer.attr("once", this.isInvokeOnce());
        }
        
        if (this.getAction() != null) {
        	BaseXMLUtils.writeXMLable(writer, this.getAction(), "JavaScript");
        }

        writer.end();
    }

	/**
	 * For an event named click, the result is click: followed by the action's class name; an empty
	 * string when there is no action.
	 */
	public String toString() {
		if (action == null) {
			return "";
		} else {
			return new StringBuffer().append(eventName).append(":").append(
				action.getClass().getName()).toString();
		}
	}

	/**
	 * Field-by-field comparison of target, event name and action through ComparatorUtils.equals,
	 * plus the once flag.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof Listener)) {
			return false;
		}

		return ComparatorUtils.equals(this.getTargetWidget(), ((Listener) obj)
			.getTargetWidget())
			&& ComparatorUtils.equals(this.getEventName(), ((Listener) obj)
				.getEventName())
			&& ComparatorUtils.equals(this.getAction(), ((Listener) obj)
				.getAction())
			&& this.isInvokeOnce() == ((Listener) obj)
			    .isInvokeOnce();
	}

	/**
	 * The superclass clone copies the strings and the flag; the action is cloned separately so the
	 * copy holds its own action object.
	 */
	public Object clone() throws CloneNotSupportedException {
		Listener clone = (Listener) super.clone();

		if (this.action != null) {
			clone.action = (JavaScript) (this.action.clone());
		}
		return clone;
	}
}
