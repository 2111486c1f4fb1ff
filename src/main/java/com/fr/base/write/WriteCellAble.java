package com.fr.base.write;

/**
 * Cell has changed
 * 
 */
public interface WriteCellAble {
	
	
	/**
	 * Get the new value
	 * 
	 */
	Object getValue();	

	/**
	 * Get the old value
	 * 
	 */
	Object getOriValue();
	
	/**
	 * Set Ori Value
	 * 
	 */
	void setOriValue(Object oriValue);
 	
	/**
	 * Reset Ori Value
	 * 
	 */
	void resetOriValue();

	/**
	 * Whether the cell is deleted
	 * 
	 */
	boolean isDel();

	/**
	 * Set Delete
	 * 
	 */
	void setDel(boolean delete);
	
	/**
	 * Whether the cell is newly inserted
	 * @return if newly inserted
	 */
	boolean isNewInsert();

	/**
	 * Set Is Insert
	 */
	void setNewInsert(boolean newInsert);
}
