package com.fr.privilege.filter;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;

import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.TimerTask;

import javax.servlet.http.HttpServletRequest;

/**
 * 数字签名的权限过滤: 登录过的会话可以访问; 没有登录时, 请求须以参数fr_sign带上
 * 所访问的参数值(如reportlet的值)的签名(SHA1withRSA, Base64), 用getKeyUrl处取得的
 * 公钥(X.509, Base64)验证通过才能访问. 公钥每10分钟重新读取.
 */
public class DigitalSignPrivilegeFilter extends BasePrivilegeFilter {

	private static final long serialVersionUID = -5306474432380519604L;

	private static final long KEY_REFRESH_PERIOD = 10 * 60 * 1000;

	private String getKeyUrl;
	private transient PublicKey publicKey;

	public DigitalSignPrivilegeFilter() {
	}

	public DigitalSignPrivilegeFilter(String getKeyUrl) {
		this.getKeyUrl = getKeyUrl;
	}

	public String getGetKeyUrl() {
		return getKeyUrl;
	}

	public void init4Server() {
		loadKey();
		PrivilegeFilterManager.schedule(new TimerTask() {
			public void run() {
				loadKey();
			}
		}, KEY_REFRESH_PERIOD);
	}

	private void loadKey() {
		if (StringUtils.isBlank(getKeyUrl)) {
			return;
		}
		try {
			byte[] encoded = Base64.getMimeDecoder().decode(new String(Utils.inputStream2Bytes(new URL(getKeyUrl).openStream()), "ISO-8859-1").trim());
			this.publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		} catch (Exception e) {
			FRContext.getLogger().error("Cannot read the public key from " + getKeyUrl + ": " + e.getMessage(), e);
		}
	}

	public PrivilegeVote filter(HttpServletRequest httpReq, String[] array) {
		PrivilegeVote vote = super.filter(httpReq, array);
		if (vote.isPermitted()) {
			return vote;
		}
		String sign = httpReq.getParameter("fr_sign");
		if (publicKey == null || sign == null || array == null) {
			return vote;
		}
		for (int i = 0; i < array.length; i++) {
			String value = WebUtils.getHTTPRequestParameter(httpReq, array[i]);
			if (value != null && verify(value, sign)) {
				return PrivilegeVoteImpls.SUCCESS;
			}
		}
		return vote;
	}

	private boolean verify(String value, String sign) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			signature.update(value.getBytes("UTF-8"));
			return signature.verify(Base64.getMimeDecoder().decode(sign));
		} catch (Exception e) {
			return false;
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "DigitalSignAttr".equals(reader.getTagName())) {
			this.getKeyUrl = reader.getAttrAsString("getKeyUrl", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (getKeyUrl != null) {
			writer.startTAG("DigitalSignAttr").attr("getKeyUrl", getKeyUrl).end();
		}
	}
}
