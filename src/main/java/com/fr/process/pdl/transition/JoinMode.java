/*
 * Wraps the code of a selected split option, where ALL is 0 and SINGLE is 1; equality and hashing
 * depend only on that code.
 */
package com.fr.process.pdl.transition;

/**
 * 分流单选控件的选项
 * 
 *
 */
public class JoinMode {

	/**
	 * 共0
	 */
	public static final int ALL = 0;
	/**
	 * 单1
	 */
	public static final int SINGLE = 1;
	
	

	private int mode = -1;
	
	

	/**
	 * 分流选项的构造函数
	 * 
	 * @param mode
	 *            选中的选项Id
	 */
	public JoinMode(int mode) {
		super();
		this.mode = mode;
	}

	/**
	 * 获取选中的ID
	 * @return int
	 */
	public int getMode() {
		return this.mode;
	}

	public boolean equals(Object o) {
		if(o instanceof JoinMode){
			JoinMode mode = (JoinMode) o;
			if(mode.getMode() == this.mode){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public int hashCode() {
        // SINGLE hashes to 37 + 37 * 1 = 74, and ALL hashes to 37.
        int result = 37;
        result += 37 * mode;
        return result;
    }
}
