/*
 * Extends the chart module's registrations by appending this module's own entries after the
 * parent's arrays, so the parent's services and weblet creators come first.
 */
package com.fr.form;

import com.fr.base.ArrayUtils;
import com.fr.chart.base.ChartModule;
import com.fr.web.WebletCreator;
import com.fr.web.core.Service;
import com.fr.web.core.service.LogInServiceForOld;
import com.fr.web.core.service.LogInUIServiceForOld;
import com.fr.web.core.service.LogOutServiceForOld;
import com.fr.web.core.service.LoginOutService;
import com.fr.web.core.service.WidgetDemoService;
import com.fr.web.core.service.WidgetService;

public class FormModule extends ChartModule {
    public Service[] service4Register() {
        // Appends six widget, login and logout services to whatever the parent registers, then
        // casts the combined result back to Service[].
        return (Service[]) ArrayUtils.addAll(super.service4Register(),
                new Service[]{new WidgetService(),
                        new WidgetDemoService(),
                        new LoginOutService(),
                        new LogInServiceForOld(),
                        new LogOutServiceForOld(),
                        new LogInUIServiceForOld()
                });
    }

    public WebletCreator[] webletCreator4Register() {
        // Adds the shared FormletCreator instance after the parent's creators.
        return (WebletCreator[]) ArrayUtils.addAll(super.webletCreator4Register(),
                new WebletCreator[]{FormletCreator.getInstance()});
    }
}
