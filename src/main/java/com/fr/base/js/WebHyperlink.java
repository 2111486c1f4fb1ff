/*
 * Builds an FR.doHyperlinkByGet browser call to a configured URL and serializes it as URL, CJK and
 * extendParameters elements. createWebPath assembles the call from createPrefixURL, which renders
 * and encodes the URL, and from createParaPath, which puts each non-null parameter into JSON.
 * writeXML writes the two flags only when they differ from their defaults, and readXML restores
 * them from element text.
 */
package com.fr.base.js;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public class WebHyperlink extends Hyperlink {
	private String url = "";
	/**
	 * Defaults to true and is written to XML only when false.
	 */
	private boolean useCJK = true;
	private boolean extendParameters = false;
	
	public WebHyperlink() {
		
	}
	
	public WebHyperlink(String url) {
		this(url, "");
	}
	
	public WebHyperlink(String url, String targetFrame) {
		this.setURL(url);
		this.setTargetFrame(targetFrame);
	}
	
	public String getURL() {
		return url;
	}
	
	public void setURL(String url) {
		this.url = url;
	}
	
	public boolean isUseCJK() {
		return useCJK;
	}
	
	public void setUseCJK(boolean useCJK) {
		this.useCJK = useCJK;
	}
	
	public void setExtendParameters(boolean extend) {
		this.extendParameters = extend;
	}
	
	public boolean isExtendParameters() {
		return this.extendParameters;
	}
	
	@Override
	public String actionJS(Repository repository) {
		try {
			return createWebPath(repository);
		} catch (Exception e) {
			// Failures are logged and turn into an empty script.
			FRContext.getLogger().error(e.getMessage(), e);
		}
		
		return "";
	}
	
	private String createWebPath(Repository repository) throws Exception {
		StringBuffer buffer = new StringBuffer();
		// Always uses GET; unlike ReportletHyperlink there is no POST option.
		buffer.append("FR.doHyperlinkByGet");
		buffer.append("(\"");
		buffer.append(createPrefixURL(repository));
		buffer.append("\", ");
		buffer.append(createParaPath(repository));
		buffer.append(", \"");
		buffer.append(this.getTargetFrame());
		buffer.append("\", \"");
		buffer.append(this.features4NewWindow(repository));
		buffer.append("\")");

		return buffer.toString();
	}
	
	public String createPrefixURL(Repository repository) throws Exception {
		// Order matters: template placeholders in the URL are rendered first, then the result is
		// CJK-encoded and finally URI-component-encoded.
		return CodeUtils.encodeURIComponent(CodeUtils.cjkEncode(TemplateUtils.render(this.getURL()))); 
	}
	
	//useCJK决定参数名和值是否用CJKEncode编码
	private JSONObject createParaPath(Repository repository) throws Exception {
		JSONObject pathJson = new JSONObject();
		for (int i = 0, varLen = parameters.length; i < varLen; i++) {
			Parameter paraKV = parameters[i];
			// Parameters whose value is null are left out of the JSON entirely.
			if (paraKV.getValue() != null) {
				pathJson.put(useCJK ? CodeUtils.cjkEncode(paraKV.getName()) : paraKV.getName(), 
						 	 useCJK ? CodeUtils.cjkEncode(paraKV.valueToString()) : paraKV.valueToString());
			}
		}
		if (this.isExtendParameters()) {
			// Extended parameters follow the same useCJK choice; false fills the byPost position
			// that ReportletHyperlink fills with its own flag.
			putExtendParameters(repository, pathJson, useCJK, false);
		}

        return pathJson;
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()){
			String tag = reader.getTagName();
			if (tag.equals("URL")) {
				String tmpS = null;
				if(StringUtils.isNotBlank(tmpS = reader.getElementValue())){
					this.setURL(tmpS);
				}
			}else if (tag.equals("CJK")) {
				String tmpS = null;
				if(StringUtils.isNotBlank(tmpS = reader.getElementValue())){
					// Boolean.valueOf gives true only for "true" ignoring case, so any other text
					// turns CJK off.
					this.setUseCJK(Boolean.valueOf(tmpS));
				}
			}
			else if (tag.equals("extendParameters")) {
				String tmpS = null;
				if(StringUtils.isNotBlank(tmpS = reader.getElementValue())){
					this.setExtendParameters(Boolean.valueOf(tmpS));
				}
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) { 
		writer.startTAG("JavaScript").attr("class", this.getClass().getName());
		super.writeXML(writer);
		writer.startTAG("URL").textNode(this.getURL()).end();
		// CJK is written only when off and extendParameters only when on, so an absent element
		// leaves each at its default when read.
		if (!this.isUseCJK()) {
			writer.startTAG("CJK").textNode(String.valueOf(this.isUseCJK())).end();
		}
		if (this.isExtendParameters()) {
			writer.startTAG("extendParameters").textNode(String.valueOf(isExtendParameters())).end();
		}
		writer.end();
	}
	
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof WebHyperlink)) {
			return false;
		}

		// Equal when the base state, the URL and both flags match.
		return super.equals(obj) && useCJK == ((WebHyperlink)obj).useCJK
							   && ComparatorUtils.equals(url, ((WebHyperlink)obj).url)
							   && extendParameters == ((WebHyperlink)obj).extendParameters;
	}
}
