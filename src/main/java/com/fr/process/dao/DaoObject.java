/*
 * Abstract base for persisted beans: it declares id and name field-name constants and abstract
 * save, update and remove, and its static accessors return null here.
 */
package com.fr.process.dao;

import com.fr.data.dao.DAOBean;
import com.fr.data.dao.ObjectTableMapper;

public abstract class DaoObject extends DAOBean {

	public static final String ID = "id";
	
	public static final String NAME = "name";
	
	public DaoObject() {
		super();
	}

	public abstract void save();

	public abstract void update();

	public abstract void remove();

	public static DaoAccess getDaoAccess(){
		return null;
	}

	public static ObjectTableMapper getObjectTableMapper(){
		return null;
	}	
}
