/*
 * Builds the browser call that opens another reportlet as a hyperlink, choosing
 * FR.doHyperlinkByPost or FR.doHyperlinkByGet, and stores its path and flags in a ReportletName
 * element. actionJS delegates to createReportPath, which resolves the path through the repository
 * and takes the parameter JSON from createParaPath. For a session with fr_username set, it then
 * records the original path and the op parameter in the session's fr_nocheck_hyperlinkinfo
 * attribute. writeXML writes each flag only when true, and readXML reads an absent flag as false.
 */
package com.fr.base.js;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.session.NoCheckHyperLinkSessionAttribute;
import com.fr.web.Repository;

import javax.servlet.http.HttpSession;

public class ReportletHyperlink extends Hyperlink {

	/**
	 * Empty by default; readXML replaces it only with non-blank text.
	 */
	private String reportPath = "";
	private String postMethod = "FR.doHyperlinkByPost";
	private String getMethod = "FR.doHyperlinkByGet";
	private boolean extendParameters = false;
	private boolean showParameterInterface = true;
	/**
	 * Selects the POST script function and is also passed on to para2JSON and putExtendParameters.
	 */
	private boolean byPost = false;

	public ReportletHyperlink() {
		
	}
	
	public ReportletHyperlink(String reportletPath) {
		this(reportletPath, "");
	}
	
	public ReportletHyperlink(String reportletPath, String targetFrame) {
		this.setReportletPath(reportletPath);
		this.setTargetFrame(targetFrame);
	}
	
	public String getReportletPath() {
		return reportPath;
	}
	
	public void setReportletPath(String path) {
		this.reportPath = path;
	}
	
	public boolean isExtendParameters() {
		return extendParameters;
	}

	public void setExtendParameters(boolean extendParameters) {
		this.extendParameters = extendParameters;
	}
	
	public boolean isShowParameterInterface() {
		return showParameterInterface;
	}

	public void setShowParameterInterface(boolean showParameterInterface) {
		this.showParameterInterface = showParameterInterface;
	}
	
	public boolean isByPost() {
		return byPost;
	}
	
	public void setByPost(boolean byPost) {
		this.byPost = byPost;
	}
	
	@Override
	public String actionJS(Repository repository) {
		try {
			return createReportPath(repository);
		} catch (Exception e) {
			// Any failure, including one from the repository or from building the JSON, is logged
			// and yields an empty script instead of being thrown.
			FRContext.getLogger().error(e.getMessage(), e);
		}
		
		return "";
	}
	
	/**
	 * Output shape for GET: FR.doHyperlinkByGet("resolved path", parameter JSON, "target frame",
	 * "window features").
	 */
	private String createReportPath(Repository repository) throws Exception {
		StringBuffer buffer = new StringBuffer();
		if (byPost) {
			buffer.append(postMethod);
		} else {
			buffer.append(getMethod);
		}
		buffer.append("(\"");
		String oriPath = getReportletPath();
		// The script gets the path as resolved by checkoutObject with type reportlet, while the
		// session record below keeps the original path.
		String path = repository.checkoutObject(oriPath, "reportlet");
		buffer.append(path);
		buffer.append("\", ");
		JSONObject paraObject = createParaPath(repository);
		buffer.append(paraObject);
		buffer.append(", \"");
		buffer.append(this.getTargetFrame());
		buffer.append("\", \"");
		buffer.append(this.features4NewWindow(repository));
		buffer.append("\")");
		
		// Session bookkeeping runs only for an existing session, since getSession(false) never
		// creates one, and only for a stored user name.
		if(repository.getHttpServletReques() != null){
			HttpSession session = repository.getHttpServletReques().getSession(false);
			if(session != null){
				String userName = (String)session.getAttribute("fr_username");
				if(userName != null){
						
					//保存到session
					synchronized (session) {
						// Locking the session makes the check-then-create step atomic, so two
						// concurrent requests cannot each install their own attribute and lose one
						// record.
						NoCheckHyperLinkSessionAttribute attr = 
							(NoCheckHyperLinkSessionAttribute)session.getAttribute("fr_nocheck_hyperlinkinfo");
						if(attr == null){
							attr = new NoCheckHyperLinkSessionAttribute(userName, oriPath, getExtendsOP(paraObject));
							session.setAttribute("fr_nocheck_hyperlinkinfo", attr);
						}else{
							// Later links in the same session are added to the existing attribute.
							attr.putHyperLinkInfo(userName, oriPath, getExtendsOP(paraObject));
						}
					}
					
				}
				
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Returns the op entry as text, or null when the JSON lacks it or reading it fails.
	 */
	private String getExtendsOP(JSONObject p){
		String op = null;
		if(p != null && p.has("op")){
			try {
				op = p.get("op").toString();
			} catch (JSONException e) {
				op = null;
			}
		}
		return op;
	}
	
	private JSONObject createParaPath(Repository repository) throws Exception {
		JSONObject pathJson = new JSONObject();
		// Base parameters go in first; the __pi__ key then carries the showParameterInterface
		// flag.
		this.para2JSON(pathJson, byPost);
		pathJson.put("__pi__", showParameterInterface);
		if (this.isExtendParameters()) {
			// Passes true where WebHyperlink passes its useCJK flag, and byPost where WebHyperlink
			// passes false.
			putExtendParameters(repository, pathJson, true, byPost);
		}
		
		return pathJson;
	}
	
	@Override
	public void writeXML(XMLPrintWriter writer) {
		// Opens the outer JavaScript element with the class name; the base content and
		// ReportletName are nested inside it, and the two end calls close both.
		writer.startTAG("JavaScript").attr("class", this.getClass().getName());
		super.writeXML(writer);
		writer.startTAG("ReportletName");
		if (this.isExtendParameters()) {
			writer.attr("extendParameters", this.isExtendParameters());
		}
		// showPI is written only when true, and readXML defaults it to false, so an absent
		// attribute reads as false even though a new object starts with true.
		if (this.isShowParameterInterface()) {
			writer.attr("showPI", this.isShowParameterInterface());
		}
		if (byPost) {
			writer.attr("byPost", byPost);
		}
		writer.textNode(this.getReportletPath());
		writer.end();
		writer.end();
	}

	@Override
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			if (tag.equals("ReportletName")) {
				this.setExtendParameters(reader.getAttrAsBoolean("extendParameters", false));
				this.setShowParameterInterface(reader.getAttrAsBoolean("showPI", false));
				this.setByPost(reader.getAttrAsBoolean("byPost", false));
				String tmpS = null;
				// A blank element keeps the current path, which is "" on a fresh object.
				if (StringUtils.isNotBlank(tmpS = reader.getElementValue())) {
					this.setReportletPath(tmpS);
				}
			}
		}
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof ReportletHyperlink)) {
			return false;
		}

		// postMethod and getMethod are not compared; equality covers the base state, the path and
		// the three flags.
		return super.equals(obj) && extendParameters == ((ReportletHyperlink)obj).extendParameters
							   && ComparatorUtils.equals(reportPath, ((ReportletHyperlink)obj).reportPath)
							   && byPost == ((ReportletHyperlink)obj).byPost
							   && showParameterInterface == ((ReportletHyperlink)obj).showParameterInterface;
	}
}
