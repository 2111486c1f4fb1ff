/*
 * Helpers shared by the process-task actions. One reads the "cmd" request parameter. The writeBack
 * overloads write a single string, long or boolean as the whole response body. Each overload gets
 * a writer from WebUtils, prints the value in its text form, then flushes and closes that writer,
 * so a writeBack call is the last output an action makes.
 */
package com.fr.process.web.services;

import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessServiceUtils {
    public static String getCMD(HttpServletRequest req) {
        return WebUtils.getHTTPRequestParameter(req, "cmd");
    }
    
    public static void writeBack(HttpServletResponse res, String value) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        
        writer.print(value);
        
        // The writer is flushed before it is closed so the printed text reaches the response
        // before the writer is released.
        writer.flush();
        writer.close();
    }
    
    public static void writeBack(HttpServletResponse res, long value) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        
        writer.print(value);
        
        writer.flush();
        writer.close();        
    }

    public static void writeBack(HttpServletResponse res, boolean value) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        
        writer.print(value);
        
        writer.flush();
        writer.close();         
    }
}
