package com.fr.web;

import com.fr.web.core.SessionIDInfor;

/**
 * Helper of Repository
 */
public class RepositoryHelper {
	/**
	 * getSessionIDInfor
	 * 
	 * @param repository Repository
	 * @return SessionIDInfor
	 */
	public static SessionIDInfor getSessionIDInfor(Repository repository) {
		// Relies on the calculator carrying the SessionIDInfor attribute, as RepositoryDeal sets
		// it; other repositories may yield null.
		return (SessionIDInfor) repository.getCalculator().getAttribute(SessionIDInfor.class);
	}
}
