/*
 * A Listener that differs only in that isDefault reports true; every constructor is passed down to
 * the four-argument Listener constructor.
 */
package com.fr.form.event;

import com.fr.base.js.JavaScript;

public class DefaultListener extends Listener{
	
    @Override
    public boolean isDefault() {
        return true;
    }
    
    public DefaultListener() {
    	super();
    }
    
	public DefaultListener(String eventName) {
		this(eventName, null);
	}
	
	public DefaultListener(String eventName, JavaScript action) {
	    this(eventName, action, false);
	}

	/**
	 * When omitted, the target widget is null and invoke-once is false, the same defaults Listener
	 * itself uses.
	 */
	public DefaultListener(String eventName, JavaScript action, boolean once) {
		this(null, eventName, action, once);
	}

	public DefaultListener(String tWidget, String eventName, JavaScript action) {
		this(tWidget, eventName, action, false);
	}
	
	public DefaultListener(String tWidget, String eventName, JavaScript action, boolean once) {
		super(tWidget, eventName, action, once);
	}
}
