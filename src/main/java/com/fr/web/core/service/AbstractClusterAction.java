/*
 * Shared static helpers for cluster status actions. Two methods write HTML fragments to the
 * caller's writer. One describes the local cluster service, or prints a red warning with the local
 * IP and port when that service cannot be found. The other names the main service when sharing is
 * enabled. The third posts op=fr_cluster with a given cmd to another node and returns either the
 * response body or the HTTP status code as text.
 */
package com.fr.web.core.service;

import com.fr.base.file.ClusterConfigManager;
import com.fr.base.file.ClusterService;
import com.fr.base.file.ConfigManager;
import com.fr.web.core.ActionNoSessionCMD;

import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public abstract class AbstractClusterAction extends ActionNoSessionCMD{

    protected static void printSelfServiceInfo(PrintWriter writer) {
        ClusterService selfService = ClusterUtilService.getInstance().getSelfService();
        if(selfService != null){
            writer.print("SELF:<br/>");
            writer.print(new StringBuffer().append("ServiceName:").append(selfService.getServiceName()).append("<br/>").toString());
            writer.print(new StringBuffer().append("IP:").append(selfService.getIp()).append("<br/>").toString());
            writer.print(new StringBuffer().append("PORT:").append(selfService.getPort()).append("<br/>").toString());
            writer.print(new StringBuffer().append("WebAppName:").append(selfService.getWebAppName()).append("<br/>").toString());
            writer.print("<br/>");
        }else{
            writer.print("<font color='red'>");
            writer.print(new StringBuffer().append("Can not find Own Service Info. <br/>").append("LocalIP:").append(ClusterUtilService.getInstance().getLocalIp()).append("<br/>")
            .append("LocalPort:").append(ClusterUtilService.getInstance().getLocalPort()).append("<br/>").toString());
            writer.print("</font><br/>");
        }
    }
    
    protected static void printMainShareServiceInfo(PrintWriter writer){
        if(ClusterConfigManager.getInstance().isUseShare()) {
            ClusterService mainService = ClusterUtilService.getInstance().getMainService();
            // With sharing on but no main service known, the line reads "Main Service Name: null".
            writer.print(new StringBuffer().append("<font color='blue'>Main Service Name: ").append(mainService == null ? null : mainService.getServiceName()).append("<br/><font>").toString());
        }
    }
    
    protected static String testOtherClusterService(ClusterService cs, String cmd) throws IOException{
        String requestUrl = new StringBuffer().append("http://").append(cs.getIp()).append(":").append(cs.getPort()).append("/").append(cs.getWebAppName()).append("/").append(ConfigManager.getInstance().getServletMapping()).toString();
        PostMethod postMethod = new PostMethod(requestUrl);
        postMethod.addParameter("op", "fr_cluster");
        postMethod.addParameter("cmd", cmd);
        HttpClient httpClient = new HttpClient();
        int result = httpClient.executeMethod(postMethod);
        // A non-200 status such as 404 comes back as the string "404". A caller can't tell it
        // apart from a response body with that same text.
        if(result != 200){
            return new StringBuffer().append("").append(result).toString();
        }else{
            try {
                String responseText = postMethod.getResponseBodyAsString();
                return responseText;
            } finally{
                postMethod.releaseConnection();
            }
        }
    }
}
