/*
 * Exposes the follow-up script an action runs after its main work.
 */
package com.fr.base.js;

public interface CallBackable {
	
	public JavaScript getCallBack();

}
