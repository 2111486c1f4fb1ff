/*
 * Turns an error message and an optional throwable into a response: a script alert for requests
 * carrying frload, otherwise an HTML page from the built-in template or a configured error
 * template. The two shorter error methods feed the four-argument one, which fills the parameter
 * map the templates read and falls back to the built-in template when the custom one fails.
 */
package com.fr.web.core;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.dav.Env;
import com.fr.base.file.ConfigManager;
import com.fr.util.Consts;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *走到这个方法，有可能是前台客户端传入的数据错误，
 *系统也可能发生不明的异常情况
 *此类对错误信息进行统一处理
 */
public class DefaultErrorHandler implements ErrorHandler {
	/**
	 * 处理错误页面
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param t 异常
	 */
	public void error(HttpServletRequest req, HttpServletResponse res, Throwable t){
		 // getMessage may return null, which the four-argument method turns into an empty string.
		 error(req,res,t.getMessage(),t);
	}

	/**
	 * 处理错误提示
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param errorMes String 错误信息
	 */
	public void error(HttpServletRequest req, HttpServletResponse res, String errorMes){
		error(req,res,errorMes,null);
	}

	/**
	 * 错误提示和异常
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param errorMes String 错误信息 
	 * @param t 异常
	 */
	public void error(HttpServletRequest req, HttpServletResponse res, String errorMes, Throwable t) {
		    Map parameterMap = new HashMap();
			if(errorMes == null){
				errorMes = "";
			}
			// The message is CJK-encoded and then HTML-encoded for the templates; the frload
			// branch uses the raw errorMes instead.
			parameterMap.put("message", CodeUtils.htmlEncode(CodeUtils.cjkEncode(errorMes)));
			parameterMap.put("duration", Consts.HISTORY);
			parameterMap.put("companyname", Consts.COMPANY_NAME);
		try {
			// 带frload参数的请求以脚本弹出错误信息
			if (req.getParameter("frload") != null) {
				PrintWriter pw = WebUtils.createPrintWriter(res);
				// Escapes for a double-quoted JavaScript string, backslashes first so later
				// escapes are not doubled again; for example a"b becomes a\"b and a line break
				// becomes the two characters \n.
				String scriptMes = errorMes.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"")
						.replaceAll("\r", "\\\\r").replaceAll("\n", "\\\\n");
				pw.println("alert(\""+scriptMes+"\")");
				pw.flush();
				pw.close();
			} else {
				if(t != null){
					final StringWriter sw = new StringWriter();
					final PrintWriter pw = new PrintWriter(sw);
					// The full stack trace goes into the page as "exception", encoded the same way
					// as the message.
					t.printStackTrace(pw);
					parameterMap.put("exception",  CodeUtils.htmlEncode(CodeUtils.cjkEncode(sw.toString())));
					pw.flush();
					pw.close();
				}
				parameterMap.put("charset", CodeUtils.htmlEncode(ConfigManager.getInstance().getServerCharset()));
				String templatePath = "/com/fr/web/core/errorIframe.html";
				//判断用户是否自定义
				if(StringUtils.isNotEmpty(ConfigManager.getInstance().getErrorTemplate())){
					// Any exception from the custom template, including the IllegalStateException
					// for a missing Env, is logged and replaced by the built-in template.
					try {
						userDefineHandler(req,res,parameterMap);
					} catch (Exception e) {
						//用户自定义出错时，使用默认模板
						WebUtils.writeOutTemplate(templatePath,res,parameterMap);
						FRContext.getLogger().error(e.getMessage());
					}
				}else{
					WebUtils.writeOutTemplate(templatePath,res,parameterMap);
				}
			}
		} catch (IOException e) {
			// Write failures are only logged; the caller gets no exception.
			FRContext.getLogger().errorWithServerLevel(e.getMessage(),e);
		}
	}

	private static void userDefineHandler(HttpServletRequest request, HttpServletResponse response,Map parameterMap) throws Exception{
		 Env env = FRContext.getCurrentEnv();
		 if(env==null){
			 throw new IllegalStateException("Env is null..");
		 }
		 // A configured name that does not end in .html is treated as a URL and reached through
		 // the redirect template rather than rendered here.
		 String configFileName = ConfigManager.getInstance().getErrorTemplate();
		 //如果不是html模板，让JS跳转
		 if(StringUtils.isNotEmpty(configFileName) && !configFileName.endsWith(".html")) {
			 if(configFileName.length() > 0 && configFileName.charAt(0) == '/'){
				// Example: context path /app and configured /error.jsp give redirectURL
				// /app/error.jsp; names without a leading slash are used as given.
				configFileName =  request.getContextPath() + configFileName;
			 }
			 parameterMap.put("redirectURL", configFileName);
			 WebUtils.writeOutTemplate("/com/fr/web/core/errorPostRedirect.html",response,parameterMap);
		 }else{
			String evnPath = env.getPath();
			// An .html template is resolved against the parent directory of the env path and is
			// read as GBK.
			File errorFile = new File(BaseCoreUtils.pathJoin(new String[]{new File(evnPath).getParent(), configFileName}));
			PrintWriter pw = WebUtils.createPrintWriter(response);
			TemplateUtils.dealWithTemplate(new FileInputStream(errorFile),"GBK",pw,parameterMap);
			pw.flush();
			pw.close();
		 }
    }
}
