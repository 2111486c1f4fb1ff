package com.fr.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

/**
 * 客户端浏览器, 由请求头User-Agent判断. 网页输出时按浏览器的差异调整.
 */
public class Browser {

	public static final String MSIE = "msie";
	public static final String FIREFOX = "firefox";
	public static final String CHROME = "chrome";
	public static final String SAFARI = "safari";
	public static final String OPERA = "opera";
	public static final String OTHER = "other";

	private String userAgent;
	private String browser;
	// 版本的主版本号, 不能识别时为0
	private int majorVersion;

	private Browser(String userAgent) {
		this.userAgent = userAgent == null ? "" : userAgent.toLowerCase();
		resolveBrowser();
	}

	/**
	 * 由请求解析浏览器
	 *
	 * @param req 请求
	 * @return 浏览器
	 */
	public static Browser resolve(HttpServletRequest req) {
		return new Browser(req == null ? null : req.getHeader("User-Agent"));
	}

	private void resolveBrowser() {
		if (userAgent.indexOf("opera") != -1 || userAgent.indexOf("opr/") != -1) {
			browser = OPERA;
			majorVersion = versionAfter(userAgent.indexOf("opr/") != -1 ? "opr/" : "version/");
		} else if (userAgent.indexOf("msie") != -1) {
			browser = MSIE;
			majorVersion = versionAfter("msie ");
		} else if (userAgent.indexOf("trident/") != -1) {
			browser = MSIE;
			majorVersion = versionAfter("rv:");
		} else if (userAgent.indexOf("firefox") != -1) {
			browser = FIREFOX;
			majorVersion = versionAfter("firefox/");
		} else if (userAgent.indexOf("chrome") != -1) {
			browser = CHROME;
			majorVersion = versionAfter("chrome/");
		} else if (userAgent.indexOf("safari") != -1) {
			browser = SAFARI;
			majorVersion = versionAfter("version/");
		} else {
			browser = OTHER;
			majorVersion = 0;
		}
	}

	private int versionAfter(String mark) {
		int index = userAgent.indexOf(mark);
		if (index == -1) {
			return 0;
		}
		int start = index + mark.length();
		int end = start;
		while (end < userAgent.length() && Character.isDigit(userAgent.charAt(end))) {
			end++;
		}
		if (end == start) {
			return 0;
		}
		try {
			return Integer.parseInt(userAgent.substring(start, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private boolean isIE() {
		return MSIE.equals(browser);
	}

	/**
	 * IE且主版本号低于version
	 */
	private boolean isIEBelow(int version) {
		return isIE() && majorVersion > 0 && majorVersion < version;
	}

	/**
	 * 浏览器的名字: msie, firefox, chrome, safari, opera 或 other
	 */
	public String getBrowser() {
		return browser;
	}

	/**
	 * 小写的User-Agent
	 */
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * 下载文件名在Content-disposition头里的写法. 只有ASCII字符时原样返回;
	 * Firefox用RFC 2047的编码, 其它浏览器用UTF-8的URL编码.
	 *
	 * @param fileName 文件名
	 * @return 编码后的文件名
	 */
	public String getEncodedFileName4Download(String fileName) {
		if (fileName == null) {
			return null;
		}
		boolean ascii = true;
		for (int i = 0; i < fileName.length(); i++) {
			char c = fileName.charAt(i);
			if (c > 127 || c < 32 || c == '"' || c == ';') {
				ascii = false;
				break;
			}
		}
		if (ascii) {
			return fileName;
		}
		try {
			if (FIREFOX.equals(browser)) {
				return "=?UTF-8?B?" + java.util.Base64.getEncoder().encodeToString(fileName.getBytes("UTF-8")) + "?=";
			}
			return URLEncoder.encode(fileName, "UTF-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			return fileName;
		}
	}

	/**
	 * zip下载时是否设置ContentType. IE 6及以下设置后会打不开.
	 */
	public boolean shouldSetContentTypeOnZipDownload() {
		return !isIEBelow(7);
	}

	/**
	 * 是否支持data:image;base64的图片. IE 8以下不支持.
	 */
	public boolean supportIMAGEBase64Decode() {
		return !isIEBelow(8);
	}

	/**
	 * 是否支持透明PNG. IE 7以下不支持.
	 */
	public boolean supportTransparentImage() {
		return !isIEBelow(7);
	}

	/**
	 * 是否支持canvas. IE 9以下不支持.
	 */
	public boolean supportCanvas() {
		return !isIEBelow(9);
	}

	/**
	 * 是否按文档类型检查HTML(标准模式), IE 8以下用怪异模式.
	 */
	public boolean shouldCheckHTMLType() {
		return !isIEBelow(8);
	}

	/**
	 * 合并格是否只去掉末尾的隐藏行(IE在中间的隐藏行上仍能正确计算高度).
	 *
	 * @param isNotPage 是否不是分页输出
	 */
	public boolean justDealWithTheHiddenRowsOfTail(boolean isNotPage) {
		return isIE() && isNotPage;
	}

	/**
	 * 表格末尾是否追加高度为0的空行, 以固定各列宽度(非IE浏览器需要).
	 */
	public boolean shouldAddHidenTr() {
		return !isIE();
	}

	/**
	 * 是否考虑TD的重量输出(IE下大表格需要).
	 */
	public boolean shouldConsiderHeavyTD() {
		return isIE();
	}

	/**
	 * 是否需要处理表格缺失的右边框(Firefox).
	 */
	public boolean shouldDoSomeStuff4MissingRightBorderOfTable() {
		return FIREFOX.equals(browser);
	}

	/**
	 * 绘图宽度是否要按边框宽度收窄(非IE浏览器的盒模型包含边框之外).
	 */
	public boolean shouldModifyWidth4PainterAccordingToBorderWidth() {
		return !isIE();
	}

	/**
	 * 缩放的CSS是否要相对定位(IE).
	 */
	public boolean shouldRelativePosition4ZoomCSS() {
		return isIE();
	}

	/**
	 * 居中是否用center标签包裹(IE 8以下margin:auto无效).
	 */
	public boolean shouldWrapCenter() {
		return isIEBelow(8);
	}

	/**
	 * Flash Player安装程序的地址: IE用ActiveX版, 其它浏览器用插件版.
	 */
	public String getFlashPlayerInstallerURL() {
		if (isIE()) {
			return "http://fpdownload.macromedia.com/get/flashplayer/current/install_flash_player_ax.exe";
		}
		return "http://fpdownload.macromedia.com/get/flashplayer/current/install_flash_player.exe";
	}
}
