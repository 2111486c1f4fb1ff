/*
 * Chart environment action that always reports the environment as local.
 */
package com.fr.web.dav;

import com.fr.chart.base.ChartEnvAction;

public class LocalChartEnvAction implements ChartEnvAction {

    @Override
    public boolean isLocalEnv(){
        return true;
    }
}
