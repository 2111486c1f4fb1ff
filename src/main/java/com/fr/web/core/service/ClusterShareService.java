/*
 * Serves the "cluster_share" op without a session. It reads a book path, a server name and a
 * validity time from the request, then asks the cluster share info registered for that book path
 * for a service name. The other request parameters, minus gzip, the three CS_ keys and fr_from,
 * are passed along with that call. Replies are plain text starting with "Error:" or "SN:". A
 * single instance is held in SC and returned by getInstance.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.web.core.ClusterShareInfo;
import com.fr.web.core.ReportShare4ClusterManager;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 集群情况下，ReportShareService
 */
public class ClusterShareService extends NoSessionIDService{

	private static ClusterShareService SC = new ClusterShareService();

	public static final String actionOp = "cluster_share";

	public static final String CLUSTER_SHARE_BOOKPATH = "CS_BOOKPATH";

	public static final String CLUSTER_SHARE_SERVERNAME = "CS_SN";

	public static final String CLUSTER_SHARE_VALID_TIME = "CS_VT";

	private ClusterShareService(){
	}

	public static ClusterShareService getInstance(){

		return SC;

	}

	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {

		dealWithShare(req, res);

	}

	public boolean accept(String op) {

		return actionOp.equals(op);

	}

	private void dealWithShare(HttpServletRequest req, HttpServletResponse res) throws IOException{

		String bookPath = req.getParameter(CLUSTER_SHARE_BOOKPATH);

		String sn = req.getParameter(CLUSTER_SHARE_SERVERNAME);

			// -1 stands until parsing succeeds, and the check below rejects any negative time.
			long validtime = -1L;

		PrintWriter pw = WebUtils.createPrintWriter(res);

		try{

			// A missing CS_VT gives null, and Long.parseLong(null) throws NumberFormatException,
			// so it is reported through the same catch as malformed text.
			validtime = Long.parseLong(req.getParameter(CLUSTER_SHARE_VALID_TIME));

			
		}catch(NumberFormatException e){

			FRContext.getLogger().error(e.getMessage(), e);

			pw.write(new StringBuffer().append("Error:").append(escapeHtml(e.getMessage())).toString());

			return;

		}

		// All three values are required: a non-blank path, a non-blank name, and a time of zero or
		// more. Zero passes.
		if(StringUtils.isBlank(bookPath) || StringUtils.isBlank(sn) || validtime < 0){

			pw.write(new StringBuffer().append("Error:Request Info Error. BookPath :").append(escapeHtml(bookPath)).append(", SN :").append(escapeHtml(sn)).append(", VT :").append(validtime).toString());

		}else{

			Map map = WebUtils.dealWithExecuteParamMap(WebUtils.parameters4SessionIDInfor(req));
			

			// These keys control the request itself, so they are removed before the map is handed
			// on as share parameters.
			map.remove("gzip");
			
			map.remove(CLUSTER_SHARE_BOOKPATH);
			
			map.remove(CLUSTER_SHARE_SERVERNAME);
			
			map.remove(CLUSTER_SHARE_VALID_TIME);
			
			
			pw.write(new StringBuffer().append("SN:").append(getShareServiceName(bookPath, sn, map, validtime)).toString());
			
			pw.flush();
			
			pw.close();

		}

	}
	

	/**
	 * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b". Null
	 * returns null, which StringBuffer.append then prints as "null".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String getShareServiceName(String bookPath, String sn, Map map, long validtime) {

		ClusterShareInfo s = ReportShare4ClusterManager.getInstance().getClusterShareInfo(bookPath);
		
		// fr_from is removed here as well, just before the map reaches getServiceName.
		map.remove("fr_from");
		
		return s.getServiceName(sn, map, validtime);

	}

}
