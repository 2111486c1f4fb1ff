/*
 * Registers nothing: both registration hooks return empty arrays, and stop does no work.
 */
package com.fr.base;

import com.fr.web.WebletCreator;
import com.fr.web.core.Service;

public class BaseModule extends ServerModule {

	public BaseModule() {
	}

	public Service[] service4Register() {
		return new Service[0];
	}

	public WebletCreator[] webletCreator4Register() {
		return new WebletCreator[0];
	}

	public void stop() {
	}

}
