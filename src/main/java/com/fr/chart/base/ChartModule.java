/*
 * Extends the base module's registrations. Each method returns the parent's array with one chart
 * entry appended: a chart service for services, and the shared chart templatelet creator instance
 * for weblet creators.
 */
package com.fr.chart.base;

import com.fr.base.ArrayUtils;
import com.fr.base.BaseModule;
import com.fr.chart.web.Chart4BSService;
import com.fr.chart.web.ChartTemplateletCreator;
import com.fr.web.WebletCreator;
import com.fr.web.core.Service;

public class ChartModule extends BaseModule {

	@Override
	public Service[] service4Register() {
		return (Service[])ArrayUtils.addAll(
				super.service4Register(),
				new Service[] {
						new Chart4BSService()
		});
	}
	
	@Override
	public WebletCreator[] webletCreator4Register() {
		return (WebletCreator[])ArrayUtils.addAll(
				super.webletCreator4Register(),
				new WebletCreator[] {
						ChartTemplateletCreator.getInstance()
		});
	}
	
}
