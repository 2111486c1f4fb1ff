/*
 * Reads and writes chart templates through an Env under the reportlets location, starting the
 * chart module first in both cases. Each call wraps its work in FRLogManager start and end
 * declarations for the resource path. Any exception is rethrown after being wrapped by
 * createLogPackedException.
 */
package com.fr.chart.web;

import com.fr.base.Inter;
import com.fr.base.ModuleContext;
import com.fr.base.dav.BeanIO;
import com.fr.base.dav.Env;
import com.fr.chart.base.ChartModule;
import com.fr.log.FRLogManager;
import com.fr.startchart.ChartTemplate;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用于读写图表模板的JavaBean
 */
public class ChartTemplateIO implements BeanIO {


    /**
     * 读取ChartTemplate
     *
     * @param env
     * @param path
     * @return
     * @throws Exception
     */
    public static ChartTemplate readChartTemplate(Env env, String path)
            throws Exception {
        // A null path returns null without logging or starting the module.
        if (path == null) return null;

        FRLogManager.declareResourceReadStart(path);

        ModuleContext.startModule(ChartModule.class.getName());

        ChartTemplate chartTemplate = new ChartTemplate();
        try {
            InputStream in = env.readBean(path, "reportlets");
            // A missing template becomes a FileNotFoundException with a localized message plus the
            // path, which the catch below then wraps.
            if (in == null) {
                throw new FileNotFoundException(Inter.getLocText("Cannot_Found_Template_File")
                        + ":" + path
                );
            }

            chartTemplate.readStream(in);
            in.close();
        } catch (Exception e) {
            throw FRLogManager.createLogPackedException(e);
        } finally {
            // The end declaration runs even on failure, so each start is matched by an end.
            FRLogManager.declareResourceReadEnd();
        }

        return chartTemplate;
    }

    /**
     * 写出模板
     */
    public static boolean writeChartTemplate(Env contextEnv,
                                             ChartTemplate chartTemplate, String path) throws Exception {

        FRLogManager.declareResourceWriteStart(path);

        ModuleContext.startModule(ChartModule.class.getName());

        try {
            OutputStream output = contextEnv.writeBean(path, "reportlets");
            chartTemplate.export(output);
            output.flush();
            output.close();
        } catch (Exception e) {
            throw FRLogManager.createLogPackedException(e);
        } finally {
            FRLogManager.declareResourceWriteEnd();
        }

        // Returns true whenever it completes; failures arrive as exceptions, never as false.
        return true;
    }

}
