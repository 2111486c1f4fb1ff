/*
 * Serves the reg_intranet op by returning registration details as a downloadable text file. It
 * parses the JSON sent in __parameters__, adds the version, the value from
 * BaseCoreUtils.getMacAddress and the application name, and writes the result as UTF-8 JSON. One
 * shared instance is exposed through getInstance.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Consts;
import com.fr.web.core.WebUtils;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 注册服务
 */
public class RegProcessorService extends NoSessionIDService {
    
    private static RegProcessorService REGPROCESSOR_SERVICE = new RegProcessorService();
    
    private RegProcessorService(){
        
    }
    
    public static RegProcessorService getInstance() {
        return REGPROCESSOR_SERVICE;
    }
    
    public boolean accept(String op) {
        return "reg_intranet".equalsIgnoreCase(op);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        RegProcessorService.regOnIntranet(req, res);        
    }
    
    //  内网环境注册
    private static void regOnIntranet(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Every occurrence of COMPANYNAME and PROJECTNAME is lowercased before parsing, so
        // {"COMPANYNAME":"x"} becomes {"companyname":"x"}. The text must then parse as a JSON
        // object.
        String parametersString = WebUtils.getHTTPRequestParameter(req, "__parameters__")
                .replaceAll("COMPANYNAME", "companyname")
                .replaceAll("PROJECTNAME", "projectname");
        
        JSONObject jo = new JSONObject(parametersString);
        String uuid = BaseCoreUtils.getMacAddress();
        // APPNAME is the context path with every slash removed, so /WebReport becomes WebReport
        // and the root context gives an empty name.
        jo.put("VERSION", Consts.VERSION).put("MACADDRESS", uuid).put("APPNAME", req.getContextPath().replaceAll("/", ""));
        //  设置前台缓存
        res.setHeader("Cache-Control", "public");
        //  缓存时间
        res.setHeader("Cache-Control", "max-age=180");

        res.setContentType("application/octet-stream");
        res.setHeader("extension", "txt");
        res.setHeader("Content-disposition", "attachment; filename=RegistrationInformation.txt");
        try {
            OutputStream os = res.getOutputStream();
            os.write(jo.toString().getBytes("UTF-8"));
            os.flush();
            os.close();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }   

}
