/*
 * Helpers for servlet code that read request values from several sources, build parameter maps,
 * write responses in a set charset, set download headers, detect mobile clients and list report
 * files as a JSON tree. Every parameter lookup goes through getHTTPRequestParameter, which
 * searches request parameters, attributes, a JSON bundle and the session, then repeats the search
 * under a CJK-encoded name, and passes the value through decodeText. Writers come from
 * createPrintWriter, which fixes charset and content type before wrapping the output stream.
 * Non-local requests get a WebPrintWriter, whose flush calls SUtil.checkRich until checkRich is
 * called on that writer. The outer class keeps only constants and two static extension filters
 * used by filterAndSortFile.
 */
package com.fr.web.core;

import com.fr.base.BaseSessionFilterParameterManager;
import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.JSONUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.dav.FileNode;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.filetree.FileNodeFilter;
import com.fr.base.file.filetree.IOFileNodeFilter;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.script.core.FArray;
import com.fr.web.Browser;
import com.fr.web.ParameterConsts;
import com.fr.web.Repository;
import com.fr.web.core.service.AttachmentService;
import com.fr.web.core.service.SUtil;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * 定义和http相关的常用操作.
 */
public class WebUtils {
	public final static String FILE = "text";
	public final static String IMAGE = "image";
	public final static String OTHER = "other";
    public final static String SUCCESS = "success";
    public final static String FAILURE = "failure";

	/**
	 * Built with the single suffix .cpt; filterAndSortFile uses it when the extension argument is
	 * "cpt".
	 */
	private final static FileNodeFilter cptFilter = new IOFileNodeFilter(
			new String[] { ".cpt" });

	/**
	 * Accepts either .frm or .form; filterAndSortFile uses it when the extension argument is
	 * "frm".
	 */
	private final static FileNodeFilter frmFilter = new IOFileNodeFilter(
			new String[] { ".frm", ".form" });
	
    /**
     * The outer class offers only static helpers, so it is not instantiated.
     */
    private WebUtils() {
    	
    }
    
	/**
	 * Stops at the first non-null hit in this order: request parameter, request attribute, key
	 * inside the JSON carried by __parameters__, session attribute, then parameter, attribute and
	 * session again under the CJK-encoded name. The object found is turned into text with
	 * String.valueOf and passed through decodeText, so a non-string attribute comes back in its
	 * string form. Null is returned only when every source misses. Example: with no "a" parameter
	 * but __parameters__={"a":5}, the result is "5".
	 */
	public static String getHTTPRequestParameter(HttpServletRequest req, String paraName) {
        // store the request parameter
		Object param = req.getParameter(paraName);
		if (param == null) {
			param = req.getAttribute(paraName);
        }
		// 参数也可能以json串的形式放在__parameters__里
		if (param == null) {
			// getParameter already returns a String, so the instanceof test only filters out null.
			// The bundle is decoded before parsing so that a CJK-encoded JSON string can still be
			// read.
			String oParam = req.getParameter("__parameters__");
			if (oParam instanceof String) {
				// A parse failure is swallowed and leaves param null, so the search goes on to the
				// session.
				try {
					Map oMap = JSONUtils.jsonString2Map((String) decodeText((String) oParam));
					param = oMap.get(paraName);
				} catch (com.fr.base.core.json.JSONException e) {
				}
			}
		}
	
        if (param == null) {
            // richer user can put the parameter into the session.
	   	 	HttpSession session = req.getSession(false);
            if (session != null) {
            	param = session.getAttribute(paraName);
            }
        }
        
    	if(param == null){
    		// 可能是cjk编码
    		String cjk = CodeUtils.cjkEncode(paraName);
    		param = req.getParameter(cjk);
    		
    		if(param == null){
    			param = req.getAttribute(cjk);
    			if (param == null) {
	    			HttpSession session = req.getSession(false);
	    			if (session != null) {
		   	 			param = session.getAttribute(cjk);
	    			}
    			}
    		}
    			
    	}
        
        return param == null ? null : decodeText(String.valueOf(param));
    }
     
    /**
     * Returns the first non-null of reportlet, reportlets and resultlet. Each goes through the
     * full fallback chain, so any of them may also come from attributes, the JSON bundle or the
     * session.
     */
    public static String getReportTitleFromRequest(HttpServletRequest req) {
        String reportlet = WebUtils.getHTTPRequestParameter(req, "reportlet");
        if (reportlet == null) {
            reportlet = WebUtils.getHTTPRequestParameter(req, "reportlets");
        }
        if (reportlet == null) {
        	reportlet = WebUtils.getHTTPRequestParameter(req, "resultlet");
        }
        return reportlet;
    }
    
    /**
     * The mapping is appended as is after a '/', e.g. context "/app" and mapping "view" give
     * "/app/view".
     */
    public static String createServletURL(HttpServletRequest req) {
    	StringBuffer retBuffer = new StringBuffer();
        retBuffer.append(req.getContextPath());
        retBuffer.append('/').append(ConfigManager.getInstance().getServletMapping());
        return retBuffer.toString();
    }
    
	/**
	 * Passes no request, so the result is always a plain PrintWriter (see the three-argument
	 * form).
	 */
	public static PrintWriter createPrintWriter(HttpServletResponse response) throws IOException {
	    return createPrintWriter(response, ConfigManager.getInstance().getServerCharset());
    }
	/**
	 * Passes the request so that a non-local client gets a WebPrintWriter.
	 */
	public static PrintWriter createWebPrintWriter(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return createPrintWriter(request, response, ConfigManager.getInstance().getServerCharset());
    }
    
    /**
     * Closing the writer also closes the response output stream, so nothing more can be written to
     * this response afterwards.
     */
    public static void printString(HttpServletResponse res, String content) throws Exception {
        PrintWriter out = createPrintWriter(res);
        out.print(content);
        out.flush();
        out.close();
    }
    
    public static PrintWriter createPrintWriter(HttpServletResponse response, String enc) throws IOException {
    	return createPrintWriter(null, response, enc);
    }
    
    /*
     * 把content-type和charset设置好了，然后写输出流。 Servlet引擎不同，设置方法也不同的.
     */
    public static PrintWriter createPrintWriter(HttpServletRequest request, HttpServletResponse response, String enc)
            throws IOException {
        // Charset and content type are set before getOutputStream is wrapped, and the wrapping
        // writer uses the same enc, so the header and the bytes agree.
        PrintWriter out = null;
        try {
        	// On a container without this method the call fails with an Error, which the Throwable
        	// catch also absorbs; the content type step below still carries the charset.
        	try{
        		response.setCharacterEncoding(enc);
        	}catch(Throwable e){
        		//没有相关方法就算了
        	}
            
            String contentType = null;   
            try{
                contentType = response.getContentType();
            }catch(Throwable e){
            	//没有相关方法就算了
            }
            // With enc UTF-8: no content type gives "text/html;charset=UTF-8", and "text/plain"
            // gives "text/plain;charset=UTF-8". A type that already names a charset is left
            // unchanged, even if that charset differs from enc.
            if (StringUtils.isBlank(contentType)) {
                response.setContentType(new StringBuffer().append("text/html;charset=").append(enc).toString());
            } else if (contentType.indexOf("charset=") == -1) {
            	// 有contentType但没有charset字段，这里加上
                response.setContentType(new StringBuffer().append(contentType).append(";charset=").append(enc).toString());
            }
	        // A call without a request, or a request where both the socket address and the
	        // forwarded address are loopback, gets a plain PrintWriter; every other request gets a
	        // WebPrintWriter.
	        if (request == null || isLocalHost(request)) {
	        	out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), enc));
	        } else {
	        	out = new WebPrintWriter(new OutputStreamWriter(response.getOutputStream(), enc));
	        }
        } catch (UnsupportedEncodingException e) {
            // For an unsupported enc the writer falls back to the platform default encoding, while
            // the content type set above still names enc.
            FRContext.getLogger().error(e.getMessage());
	        if (request == null || isLocalHost(request)) {
	            out = new PrintWriter(response.getOutputStream());
	        } else {
	        	out = new WebPrintWriter(response.getOutputStream());
	        }
        }
        return out;
	}
    
    /**
     * True only when both getRemoteAddr and getIpAddr give loopback strings. A local proxy
     * forwarding a remote client puts that client's address in x-forwarded-for, so such a request
     * counts as non-local.
     */
    private static boolean isLocalHost(HttpServletRequest request) {
    	return isLocalHost(request.getRemoteAddr()) && isLocalHost(getIpAddr(request));
    }

	/**
     * 转换字符串.
     * @param str the original string
     * @return when the string is cjk encoded, the decoded string, else the original.
     */
    public static String decodeText(String str) {
        if (str == null) {
            return str;
        }
    	// Only strings that CodeUtils recognises as CJK-encoded are decoded. A decode failure
    	// returns the input unchanged, so the method does not throw and returns null only for null
    	// input.
    	if(CodeUtils.isCJKEncoded(str)){
            try {
                return CodeUtils.cjkDecode(str);
            } catch (Exception e) {
                return str;
            }    		
    	} else {
    		return str;
    	}
    }
    
    /**
     * 转换后的对象，难保不发生异常。这里返回的是能给JSONObject.putMap使用的东西，或者本身
     * @throws JSONException
     */
    public static Object object2JSONable(Object obj) throws JSONException {
    	// A Date becomes a JSON object holding its epoch millis, e.g. new Date(0) gives
    	// {"date_milliseconds":0}. An Image is stored through AttachmentService and replaced by
    	// the config object it returns. Any other value, null included, is returned as is.
    	if (obj instanceof Date) {
    		JSONObject jo = new JSONObject();
    		return jo.put("date_milliseconds", new Long(((Date) obj).getTime()));
    	} else if (obj instanceof Image) {
    		return AttachmentService.getInstance().addAttachment((Image) obj).toConfig();
    	} else {
    		return obj;
    	}
    }
    
    /**
     * 输出overflow页面.
     * @param req 浏览器请求
     * @param resp 浏览器响应.
     * @param addresses 服务器IP地址列表
     * @throws IOException 写response失败.
     */
	public static void overflow(HttpServletRequest req, HttpServletResponse resp, Collection addresses)
            throws IOException {
        // The server addresses are wrapped in an FArray under the key "addresses", where the
        // overflow template reads them.
        HashMap map = new HashMap();
		
        map.put("addresses", new FArray(addresses));
        writeOutTemplate("/com/fr/web/core/overflow.html", resp, map);
    }
    
    /**
     * 处理模板文件.
     * @param templateName 模板文件.
     * @param resp 返回值.
     * @throws IOException 写模板文件失败.
     */
    public static void dealWithTemplate(String templateName, HttpServletResponse resp) throws IOException {
        writeOutTemplate(templateName, resp, Collections.EMPTY_MAP);
    }

    /**
     * The writer is opened without a request, so output always goes through a plain PrintWriter.
     * It is closed after rendering, so the response cannot be written again after this call.
     */
    public static void writeOutTemplate(String templateName, HttpServletResponse resp, Map parameters) throws IOException {
        PrintWriter writer = WebUtils.createPrintWriter(resp);
        TemplateUtils.dealWithTemplate(templateName, writer, parameters);
        writer.flush();
        writer.close();
    }
        
    /**
     * 获取Session参数映射.
     * @param req 浏览器请求.
     * @return 参数映射.
     * @throws Exception 获取失败.
     */
    public static Map createSessionIDParameterMap(HttpServletRequest req) throws Exception {
    	// Collects every request parameter except reportlet, format and op, compared
    	// case-insensitively. Each value is the first value of that parameter after CJK decoding
    	// through getHTTPRequestParameter.
    	Map parameterMap = new HashMap();
    	Enumeration pNames = req.getParameterNames();
    	for (; pNames.hasMoreElements();) {
    		String paraName = (String) pNames.nextElement();
    		if (paraName == null) {
    			continue;	
    		}
    		if ("reportlet".equalsIgnoreCase(paraName)) {
    			continue;
    		}
    		if ("format".equalsIgnoreCase(paraName)) {
    			continue;
    		}
    		if ("op".equalsIgnoreCase(paraName)) {
    			continue;	
    		}
    		String paraValue = getHTTPRequestParameter(req, paraName);
    		parameterMap.put(paraName, paraValue);
    	}
    	
    	return parameterMap;
    }
    
    /**
     * Entries of every JSONObject value are first spread to the top level, then the original map
     * is copied over them, so a top-level key wins any clash and the JSONObject values themselves
     * stay in the result. Example: {"a":1,"p":{"a":2,"b":3}} gives a=1, b=3 and p. A null map
     * yields an empty map.
     */
    public static Map dealWithExecuteParamMap(Map parameterMap) {
    	Map tmpMap = new HashMap();
    	
    	if (parameterMap != null) {
	    	Set tmpSet = parameterMap.keySet();
	    	for(String item : (Set<String>)tmpSet){
	    		Object obj = parameterMap.get(item);
	    		// 可能是json
	    		if (obj instanceof JSONObject) {
	        		Map jmap = ((JSONObject) obj).toMap();
	        		Set jset = jmap.keySet();
	        		for (String jitem : (Set<String>)jset) {
	        			tmpMap.put(jitem, jmap.get(jitem));
	        		}
	    		}
	    	}
	    	tmpMap.putAll(parameterMap);
    	}
    	
    	// Removal comes after the merge, so names in ParameterConsts.ALL are stripped whether they
    	// arrived at the top level or inside a JSON value.
    	String[] allParametersFC = ParameterConsts.ALL;
		for (int np = 0; np < allParametersFC.length; np++) {
			String key = allParametersFC[np];
			if (tmpMap.containsKey(key)) {
				tmpMap.remove(key);
			}		
		}
		
		return tmpMap;
    }

    /**
     * http://localhost:8080/webroot/
     * 返回{webroot}/WEB-INF/路径字符串。
     * @param servletContext ServletContext
     * @return ServletContext获得的WEB-INF绝对路径.
     */
    public static String getWebINFPath(ServletContext servletContext) {
        // getRealPath returns null when the container cannot map the root to a file-system path;
        // that null is passed on to the caller.
        String retval = servletContext.getRealPath("/");
        if (retval == null) {
            return null;
        }
        // A separator is added only when missing, so "/srv/app" and "/srv/app/" both give
        // "/srv/app/WEB-INF/" where the separator is '/'.
        if (!(retval.endsWith("/") || retval.endsWith("\\"))) {
            retval = new StringBuffer().append(retval).append(File.separator).toString();
        }
        return new StringBuffer().append(retval).append("WEB-INF").append(File.separator).toString();
	}
    
    /**
     * 获取session信息.
     * @param req 浏览器请求.
     * @return 参数映射.
     */
    public static Map parameters4SessionIDInfor(HttpServletRequest req) {
        // Layers are merged in rising precedence: session attributes, request attributes, request
        // parameters, then the entries of a __parameters__ JSON string. Keys are CJK-decoded, and
        // a later layer overwrites an earlier entry with the same decoded name. A null request
        // gives an empty map.
        Map map = new HashMap();
        if (req == null) {
            return map;
        }
		HttpSession session = req.getSession(false);
        if (session != null) {
            Enumeration all = session.getAttributeNames();
            for (; all.hasMoreElements();) {
                Object next = all.nextElement();
                // Session values are stored as the raw objects, while the request layers below
                // store strings from getHTTPRequestParameter.
                map.put(decodeText("" + next), session.getAttribute("" + next));
            }
        }

		Enumeration all = req.getAttributeNames();
        for (; all.hasMoreElements();) {
			Object next = all.nextElement();
			String n = decodeText("" + next);
			try {
                // getHTTPRequestParameter checks request parameters before attributes, so when a
                // name is both, the parameter's value is stored here.
                map.put(n, getHTTPRequestParameter(req, "" + next));
            } catch (Exception e) {
				//并没有关系
            }
        }

		all = req.getParameterNames();
        for (; all.hasMoreElements();) {
			Object next = all.nextElement();
			String n = decodeText("" + next);
			try {
                map.put(n, getHTTPRequestParameter(req, "" + next));
            } catch (Exception e) {
				//参数，不见得都好使。
			}
		}
        // __parameters__ arrives already CJK-decoded. Its entries overwrite same-named keys, and
        // the raw string is removed only when parsing succeeds; otherwise it stays in the map and
        // the error is logged.
        Object json = map.get("__parameters__");
        if (json instanceof String) {
            try {
                map.putAll(JSONUtils.jsonString2Map((String) json));
                map.remove("__parameters__");
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
		
		//把locale对象放进参数Map里
		map.put("__locale__", req.getLocale());
        	// 去掉filter参数
		String[] filterParameters = BaseSessionFilterParameterManager.getFilterParameters();
		// Filtering runs after all layers and __locale__ are merged, so a listed name is dropped
		// whichever source supplied it.
		for(int i = 0, size = filterParameters.length; i < size; i++) {
			String itemFP = filterParameters[i];
			if(map.containsKey(itemFP)) {
				map.remove(itemFP);
			}
		}
		
		// 把当前登录用户的权限、用户名、部门职位以特定名称加入到参数Map中去
        	if (session != null) {
            // The identity keys fr_authority, fr_username and fr_userposition are added after
            // filtering, so they overwrite same-named client values. Each is added only when the
            // privilege manager returns non-null.
            FArray authArray = PrivilegeInfoSessionMananger.getCurrentAuthorities(session);
            if (authArray != null) {
            	map.put("fr_authority", authArray);
            }
            String username = PrivilegeInfoSessionMananger.getCurrentUserName(session);
            if (username != null) {
            	map.put("fr_username", username);
            }
            FArray depArray = PrivilegeInfoSessionMananger.getCurrentDepartmentAndPost(session);
            if (depArray != null) {
            	map.put("fr_userposition", depArray);
            }
        }
		return map;
    }
    
    /**
     * 获取原始的完整的url
     * @param req 浏览器请求.
     */
    public static String getOriginalURL(HttpServletRequest req){
        // Every parameter is appended as name=value, in the map's iteration order, with the first
        // value CJK-decoded. The whole string, scheme and host included, is then CJK-encoded. A
        // null request gives the empty string.
        if(req == null){
        	return "";
        }
        StringBuffer sb = req.getRequestURL();
        Map<String, String[]> paraMap = req.getParameterMap();
        Set<Map.Entry<String, String[]>> entrySet = paraMap.entrySet();
        boolean first = true;
        for(Map.Entry<String, String[]> me : entrySet){
        	if(first) {
        		sb.append('?');
                first = false;				
        	} else {
        		sb.append('&');
        	}
        	sb.append(me.getKey().toString());
        	sb.append('=');
        	sb.append(getHTTPRequestParameter(req, me.getKey().toString()));
        }
        return CodeUtils.cjkEncode(sb.toString());
    }
    
    /**
     * Runs a blocking GET and returns the body decoded with enc. The query is URI-encoded and set
     * as the method's query string. With changeLine each line is followed by the system line
     * separator; otherwise lines are joined with nothing between them. A status other than 200
     * gives the empty string. A logged URI or I/O failure returns whatever lines were read before
     * it.
     */
    public static String doGet(String url, String param, String enc, boolean changeLine) {
    	StringBuffer outBuffer = new StringBuffer();
    	
    	HttpClient client = new HttpClient();
	    HttpMethod method = new GetMethod(url);
	    method.getPath();
	    
	    try {
	    	if (!StringUtils.isBlank(param)) {
		    	method.setQueryString(URIUtil.encodeQuery(param));
		    }
		    
		    client.executeMethod(method);
	    	int httpStatus = method.getStatusCode();
	    	if (httpStatus == 200) {
	    		BufferedReader dataReader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), enc));
	    		String line;
	    		while  ((line = dataReader.readLine()) != null){
	    			if (changeLine) {
	    				outBuffer.append(line).append(System.getProperty("line.separator"));
	    			} else {
	    				outBuffer.append(line);
	    			}
	    		}
	    		dataReader.close();		
	    	}
	    	
		} catch (URIException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		} catch (IOException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		} finally {
			// In finally, so the connection is released even when executing or reading fails.
			method.releaseConnection();
		}
		return outBuffer.toString();
    }
    
    public static String getIpAddr(HttpServletRequest request) {
	// 得到真实的IP了,因为有些已经被代理过了..
	    String ip = request.getHeader("x-forwarded-for");
	    if(StringUtils.isEmpty(ip) || "unknown".equalsIgnoreCase(ip)) {
	    	ip = request.getHeader("Proxy-Client-IP");
	    }
	    if (StringUtils.isEmpty(ip)	|| "unknown".equalsIgnoreCase(ip)) {
	    	ip = request.getHeader("WL-Proxy-Client-IP");
	    }
	    if (StringUtils.isEmpty(ip) ||	"unknown".equalsIgnoreCase(ip)) {
	    	ip = request.getRemoteAddr();
	    }
	    return ip;
   }
    
    public static boolean isLocalHost(String ip) {
    	return "127.0.0.1".equals(ip) || "localhost".equals(ip) || "0:0:0:0:0:0:0:1".equals(ip);
    }
    
    /*
     * 判断参数面板是显示
     */
    public static boolean isShowParameterPanel(Repository r){
    	// Reads __pi__ through the full fallback chain and compares it with
    	// ComparatorUtils.equals, not with the case-insensitive test isNeedToolbar uses.
    	HttpServletRequest req = r.getHttpServletReques();
    	String param = getHTTPRequestParameter(req, "__pi__");
        //不是明确设置为false的，都显示参数面板；
    	return !ComparatorUtils.equals(param, "false");
    }
    /*
     * 判断是否显示工具条
     */
    public static boolean isNeedToolbar(Repository r){
    	// The value may come from any fallback source, a session attribute included; "FALSE" and
    	// "False" also hide the toolbar.
    	HttpServletRequest req = r.getHttpServletReques();
    	String toolbar = WebUtils.getHTTPRequestParameter(req, "__showtoolbar__");
    	if("false".equalsIgnoreCase(toolbar)){
    		return false;
    	}else {//不是明确设置为false的，都显示工具条；
    		return true;
    	}	
    }
    
    /*
     * 分sheet打印预览时取报表序号，不分sheet时返回-1
     */
    public static int getSingleSheetReporIndex4PrintPreview(Repository r) {
    	// __singlesheet__ is read only as a raw request parameter, while reportIndex goes through
    	// getHTTPRequestParameter. When single-sheet is set, a missing or non-numeric reportIndex
    	// makes Integer.parseInt throw NumberFormatException.
    	HttpServletRequest req = r.getHttpServletReques();
    	String value = req.getParameter("__singlesheet__");
    	if("TRUE".equalsIgnoreCase(value)){
    		return Integer.parseInt(WebUtils.getHTTPRequestParameter(r.getHttpServletReques(), "reportIndex"));
    	}
    	else {
    		return -1;
    	}
    }
    
    public static void browserCache(HttpServletResponse res) {
    }
    
    /**
     * Delegates unchanged to getReportletsOfCurrentEnv.
     */
    public static JSONArray getAllReportletsOfCurrentEnv(
    		String path, 
    		IdGenerator generator,
    		String extension) {
        return getReportletsOfCurrentEnv(path, generator, extension);
    }
    
    /**
     * Builds one JSON node per kept entry and recurses into directories with the same generator,
     * so the whole tree draws its ids from one source. A listing failure is logged, and it returns
     * an empty array, as an empty directory does.
     */
    public static JSONArray getReportletsOfCurrentEnv(String path, IdGenerator generator, String extension) {
        JSONArray result = new JSONArray();

        FileNode[] fs = null;
        try {
	        fs = FRContext.getCurrentEnv().listFile(path);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        
        if (fs == null || fs.length == 0) {
            return result;
        }
        
        fs = filterAndSortFile(fs, extension);
        
        for (int i = 0; i < fs.length; i++) {
            FileNode item = fs[i];
            // Drops the first "reportlets".length()+1 characters, e.g. "reportlets/sales/a.cpt"
            // becomes "sales/a.cpt".
            String currentPath = item.getEnvPath().substring("reportlets".length() + 1);
            JSONObject node = new JSONObject();
            // The node is added before its fields are filled, so a JSONException part way through
            // leaves a partly filled node in the result.
            result.put(node);
            try {
                node.put("id", generator.generateId());
                node.put("text", item.getName());
                node.put("path",  currentPath);
                node.put("complete", true);
                node.put("isexpand", false);
                if (item.isDirectory()) {
                    node.put("hasChildren", true);
                    // Children are listed by the full env path, not by the stripped path stored in
                    // the node.
                    node.put("ChildNodes", getReportletsOfCurrentEnv(item.getEnvPath(), generator, extension));
                }
            } catch (JSONException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        
        return result;
    }
        
    /**
     * With anyword set, the disposition type is "anyword" instead of "attachment"; either way the
     * file name is the session id plus ".pdf", e.g. "abc.pdf".
     */
    public static void setPDFContent(HttpServletResponse response, String sessionID, boolean anyword) {
    	response.setContentType("application/pdf");
    	response.setHeader("extension", "pdf");

		if (anyword) {	
	    	response.setHeader("Content-disposition", new StringBuffer().append("anyword; filename=").append(sessionID).append(".pdf").toString());
		} else {
	    	response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(sessionID).append(".pdf").toString());
		}
    }
    
    /**
     * Each of these download helpers sets a MIME type, a custom "extension" header and an
     * attachment disposition whose file name is sessionID plus that extension.
     */
    public static void setExcelContent(HttpServletResponse response, String sessionID) {
    	response.setContentType("application/x-excel");
    	response.setHeader("extension", "xls");
    	response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(sessionID).append(".xls").toString());
    }
    
    public static void setWordConetent(HttpServletResponse response, String sessionID) {
    	response.setContentType("application/msword");
    	response.setHeader("extension", "doc");
    	response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(sessionID).append(".doc").toString());
    }
    
    /**
     * The content type is set only when setContent is true, so a type set earlier by the caller is
     * kept; both headers are always set.
     */
    public static void setZipContext(HttpServletResponse response, String sessionID, boolean setContent) {
    	if (setContent) {
    		response.setContentType("application/zip");
    	}
       	response.setHeader("extension", "zip");
    	response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(sessionID).append(".zip").toString());
    }
    
    public static void setSVGContext(HttpServletResponse response, String sessionID) {
    	response.setContentType("image/svg+xml");
    	response.setHeader("extension", "svg");
    	response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(sessionID).append(".svg").toString());
    }
    
    public static void setCSVContext(HttpServletResponse response, String sessionID) {
    	response.setContentType("application/octet-stream");
    	response.setHeader("extension", "csv");
    	response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(sessionID).append(".csv").toString());
    }
    
    /**
	 * 保存文本文件
	 * 
	 * @param response
	 * @param sessionID
	 */
    public static void setTextContext(HttpServletResponse response, String sessionID) {
    	response.setContentType("application/octet-stream");
    	response.setHeader("extension", "txt");
    	response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(sessionID).append(".txt").toString());
    }
    
    /**
     * fType serves as MIME subtype, extension header and file suffix, e.g. "png" gives image/png
     * and sessionID.png.
     */
    public static void setImageContext(HttpServletResponse response, String sessionID, String fType) {
    	response.setContentType(new StringBuffer().append("image/").append(fType).toString());
    	response.setHeader("extension", fType);
    	response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(sessionID).append(".").append(fType).toString());
    }
    
    public static void setCPTContext(HttpServletResponse response, String sessionID) {
    	response.setContentType("application/octet-stream");
    	response.setHeader("extension", "cpt");
    	response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(sessionID).append(".cpt").toString());
    }
    
    public static void setHTMLContext(HttpServletResponse response, String sessionID) {
    	response.setContentType("application/octet-stream");
    	response.setHeader("extension", "html");
    	response.setHeader("Content-disposition", new StringBuffer().append("attachment; filename=").append(sessionID).append(".html").toString());
    	
    }
    
    /*
     * 触摸屏iphone设备识别
     */
    public static boolean isIphoneBrowser(HttpServletRequest request){
    	// Case-sensitive substring test on whatever getUserAgent returns; the > 0 test also
    	// rejects a match at position 0.
    	return Browser.resolve(request).getUserAgent().indexOf("iphone") > 0;
    }
    
    /*
     * 触摸屏ipad设备识别
     */
    public static boolean isIpadBrowser(HttpServletRequest request){
    	return Browser.resolve(request).getUserAgent().indexOf("ipad") > 0;
    }
    
    /*
     * 触摸屏android设备识别
     */
    public static boolean isAndroidBrowser(HttpServletRequest request){
    	return Browser.resolve(request).getUserAgent().indexOf("android") > 0;
    }
    
    public static boolean isMobileBrowser(HttpServletRequest request){
		// True for any of the three substrings; isMobileSafari below runs the same test without
		// android.
		return isIphoneBrowser(request) || isIpadBrowser(request) || isAndroidBrowser(request);    	  
    }
    
    /*
     * 触摸屏Mobile Safari浏览器识别
     */
    public static boolean isMobileSafari(HttpServletRequest request){
    	return isIphoneBrowser(request) || isIpadBrowser(request);
    }
    
    
    
    
    
    /**
     * Writer that createPrintWriter gives to non-local requests. It differs from PrintWriter only
     * in flush and in the rich flag that flush reads.
     */
    public static class WebPrintWriter extends PrintWriter {
    	public WebPrintWriter(OutputStream out) {
    		super(out);
    	}
    	
    	public WebPrintWriter(OutputStreamWriter out) {
    		super(out);
    	}

    	/**
         * 获取session信息.
         * @param req 浏览器请求.
         * @return 参数映射.
         */
        public Map parameters4SessionIDInfor(HttpServletRequest req) {
            // Repeats WebUtils.parameters4SessionIDInfor with the same layering and precedence and
            // reads no writer state. Here only a JSONException from parsing __parameters__ is
            // caught.
            Map map = new HashMap();
            if (req == null) {
                return map;
            }
    		HttpSession session = req.getSession(false);
            if (session != null) {
                Enumeration all = session.getAttributeNames();
                for (; all.hasMoreElements();) {
                    Object next = all.nextElement();
                    map.put(decodeText("" + next), session.getAttribute("" + next));
                }
            }

    		Enumeration all = req.getAttributeNames();
            for (; all.hasMoreElements();) {
    			Object next = all.nextElement();
    			String n = WebUtils.decodeText("" + next);
    			try {
                    map.put(n, WebUtils.getHTTPRequestParameter(req, "" + next));
                } catch (Exception e) {
    				//并没有关系
                }
            }

    		all = req.getParameterNames();
            for (; all.hasMoreElements();) {
    			Object next = all.nextElement();
    			String n = WebUtils.decodeText("" + next);
    			try {
                    map.put(n, WebUtils.getHTTPRequestParameter(req, "" + next));
                } catch (Exception e) {
    				//参数，不见得都好使。
    			}
    		}
            Object json = map.get("__parameters__");
            if (json instanceof String) {
                try {
                    map.putAll(JSONUtils.jsonString2Map((String) json));
                    map.remove("__parameters__");
                } catch (com.fr.base.core.json.JSONException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
    		
    		//把locale对象放进参数Map里
    		map.put("__locale__", req.getLocale());
            	// 去掉filter参数
    		String[] filterParameters = BaseSessionFilterParameterManager.getFilterParameters();
    		for(int i = 0, size = filterParameters.length; i < size; i++) {
    			String itemFP = filterParameters[i];
    			if(map.containsKey(itemFP)) {
    				map.remove(itemFP);
    			}
    		}
    		
    		// 把当前登录用户的权限、用户名、部门职位以特定名称加入到参数Map中去
            if (session != null) {
                FArray authArray = PrivilegeInfoSessionMananger.getCurrentAuthorities(session);
                if (authArray != null) {
                	map.put("fr_authority", authArray);
                }
                String username = PrivilegeInfoSessionMananger.getCurrentUserName(session);
                if (username != null) {
                	map.put("fr_username", username);
                }
                FArray depArray = PrivilegeInfoSessionMananger.getCurrentDepartmentAndPost(session);
                if (depArray != null) {
                	map.put("fr_userposition", depArray);
                }
            }
    		return map;
        }
        
        /**
         * Once set, later flushes skip SUtil.checkRich; nothing resets the flag.
         */
        public void checkRich() {
        	this.rich = true;
        }
        
        /**
         * Same merge and reserved-key removal as the static WebUtils.dealWithExecuteParamMap; it
         * does not touch the writer.
         */
        public Map dealWithExecuteParamMap(Map parameterMap) {
        	Map tmpMap = new HashMap();
        	
        	if (parameterMap != null) {
    	    	Set tmpSet = parameterMap.keySet();
    	    	for(String item : (Set<String>)tmpSet){
    	    		Object obj = parameterMap.get(item);
    	    		// 可能是json
    	    		if (obj instanceof JSONObject) {
    	        		Map jmap = ((JSONObject) obj).toMap();
    	        		Set jset = jmap.keySet();
    	        		for (String jitem : (Set<String>)jset) {
    	        			tmpMap.put(jitem, jmap.get(jitem));
    	        		}
    	    		}
    	    	}
    	    	tmpMap.putAll(parameterMap);
        	}
        	
        	String[] allParametersFC = ParameterConsts.ALL;
    		for (int np = 0; np < allParametersFC.length; np++) {
    			String key = allParametersFC[np];
    			if (tmpMap.containsKey(key)) {
    				tmpMap.remove(key);
    			}		
    		}
    		
    		return tmpMap;
        }
        
    	/**
    	 * The check runs before the buffered data is passed on, on each flush until checkRich has
    	 * been called.
    	 */
    	public void flush() {
    		if (!rich) {
    			SUtil.checkRich();
    		}
    		super.flush();
    	}

    	/**
    	 * Starts false, so every new writer runs the check on flush.
    	 */
    	private boolean rich = false;
    }
    
    /**
     * 按扩展名过滤并排序，目录在前，同类按名称排序
     */
    private static com.fr.base.dav.FileNode[] filterAndSortFile(com.fr.base.dav.FileNode[] fs, String extension) {
    	// "cpt" keeps the nodes cptFilter accepts, "frm" keeps those frmFilter accepts, and any
    	// other extension keeps nothing; a null extension throws NullPointerException.
    	List textlist = new ArrayList();
    	boolean cpt = extension.equals("cpt");
    	boolean frm = extension.equals("frm");
        for (int i = 0; i < fs.length; i++) {
    		if ((cpt && cptFilter.accept(fs[i])) || (frm && frmFilter.accept(fs[i]))) {
    			textlist.add(fs[i]);
    		}
        }
        
        // Copies the kept nodes into a new array of exact size, which is then sorted in place.
        fs = new FileNode[textlist.size()];
       	Iterator it = textlist.iterator();
       	for (int i = 0; it.hasNext(); i++) {
       		fs[i] = (FileNode) it.next();
       	}
       	
        // Directories sort before files, and within each group names compare after lower-casing.
        // Example: directory "B" and files "C.cpt" and "a.cpt" order as B, a.cpt, C.cpt.
        Arrays.sort(fs, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (!(o1 instanceof com.fr.base.dav.FileNode) || !(o1 instanceof com.fr.base.dav.FileNode)) {
					return -1;
				}
				FileNode fo1 = (FileNode) o1;
				FileNode fo2 = (FileNode) o2;
				
				if (fo1.isDirectory()) {
					if (fo2.isDirectory()) {
						return fo1.getName().toLowerCase().compareTo(fo2.getName().toLowerCase());    
					} else {
						return -1;
					}
				} else {
					if (fo2.isDirectory()) {
						return 1;
					} else {
						return fo1.getName().toLowerCase().compareTo(fo2.getName().toLowerCase());
					}
				}
			}
		});
        
        return fs;
    }
}
