/*
 * Serves bundled JavaScript and CSS chosen by the resource request parameter, building each bundle
 * by joining classpath files and keeping the result in static buffers. Every builder is static
 * synchronized, so builds serialize on the class, and a filled buffer is reused by later requests.
 * Only the i18n buffer is rebuilt, whenever the requested locale differs from lastLocale. Mobile
 * browsers get separate bundles with their own caches. The default script bundle places the URL
 * and i18n script between the library files and the remaining scripts, and default CSS is passed
 * through the template engine on each request.
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.IconManager;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.file.ConfigManager;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.Browser;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 嵌入式的资源处理类。所有的js和css之类的资源需要有一个地方放置吧！
 * 这里就是提供这个地方，这时候可以配置上servlet，用以响应不同的js和css请求。
 */
public class EmbResourceService extends NoSessionIDOPService {

	public static final String DEFAULT_JS_NAME = "finereport.js";

	public static final String TOOLBAR_CSS_NAME = "toolbar.css";

	public static final String DEFAULT_CSS_NAME = "finereport.css";


	public static final String I18N_JS_4DEBUG = "i18n.js";

	public static final String CHART_JS_NAME = "finereport.chart.js";

	/**
	 * Script that creates window.FR if it is absent and merges the servlet URL, server URL and
	 * project name into it. The ${...} placeholders are filled by TemplateUtils.render on each
	 * i18n call. Because it calls $.extend, it must run after jquery.js.
	 */
	private static final String FRServletURL = "if (window.FR == null) {window.FR = {};}$.extend(FR, {"
			+ "servletURL : '${servletURL}'," +
			"serverURL : '${serverURL}'," +
			"server : '${serverURL}${contextPath}'," +
			"PROJECTNAME:'${lic_PROJECTNAME}'" +
			"});";

	/**
	 * All cache buffers below start null and are assigned only when null; only i18nJS is replaced
	 * again, on a locale change.
	 */
	private static StringBuffer unnecessaryJS = null;//没有必要替换的js，直接等于自由编写的代码。
	private static StringBuffer noReplaceJS = null;
	private static StringBuffer defaultCss = null;

	//移动报表所用的js/css缓存
	private static StringBuffer mobile_unnecessaryJS = null;//没有必要替换的js，直接等于自由编写的代码。
	private static StringBuffer mobile_noReplaceJS = null;
	private static StringBuffer mobile_defaultCss = null;

	//chart
	private static StringBuffer chart_JS = null;

	//国际化
	private static StringBuffer i18nJS = null;
	/**
	 * Locale that the cached i18nJS was rendered for. It is shared by all requests, so only one
	 * locale's i18n text is held at a time.
	 */
	public static Locale lastLocale;
	/**
	 * Eager singleton; with the constructor private, getInstance is the way to reach it.
	 */
	private static EmbResourceService EMBRESOURCE_SERVICE = new EmbResourceService();

	private EmbResourceService() {
	}

	public static EmbResourceService getInstance() {
		return EMBRESOURCE_SERVICE;
	}

	@Override
	public boolean accept(String op) {
		return "emb".equalsIgnoreCase(op);
	}

	@Override
	public void process(HttpServletRequest req, HttpServletResponse res) throws Exception {
		dealWithEmbResource(req, res);
	}

	/**
	 * 根据请求的resource参数返回对应的js或css资源
	 */
	public static void dealWithEmbResource(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String resName = WebUtils.getHTTPRequestParameter(req, "resource");
		PrintWriter pw = WebUtils.createPrintWriter(res);
		// Cache headers and the content type chosen by resource name are set before any body is
		// written. An unrecognised name still gets them, with an empty body.
		WebUtils.browserCache(res);
		ResourceService.setResourceContentType(resName, res);

		if (DEFAULT_JS_NAME.equals(resName)) {
			// A null request falls back to the server locale.
			Locale locale = req == null ? FRContext.getLocale() : req.getLocale();
			pw.write(WebUtils.isMobileBrowser(req) ?
					createDefaultMobileJs(req, locale) : createDefaultJs(req, locale)
			);
		} else if (DEFAULT_CSS_NAME.equals(resName)) {
			// The cached CSS is raw text; template processing into the writer happens per request,
			// not at cache time.
			TemplateUtils.dealWithTemplate(new StringReader(WebUtils.isMobileBrowser(req) ?
					createDefaultMobileCss(req) : createDefaultCss(req)), pw);
		} else if (TOOLBAR_CSS_NAME.equals(resName)) {
			String css = createToolbarCss(req);
			// A null from IconManager becomes an empty body.
			if (css == null) {
				css = "";
			}
			pw.write(css);
		} else if (I18N_JS_4DEBUG.equals(resName)) {
			//dispatcher per locale
			pw.write(
					createI18NJs(req, req == null ? FRContext.getLocale() : req.getLocale())
			);
		} else if (CHART_JS_NAME.equals(resName)) {
			String charset = ConfigManager.getInstance().getServerCharset();
			// Replaces the type set by setResourceContentType so that it carries the server
			// charset.
			res.setContentType("text/javascript;charset=" + charset);
			pw.write(createChartJs(req));
		}
		pw.flush();
		pw.close();
	}

	/**
	 * 合并图表相关的js
	 */
	private synchronized static String createChartJs(HttpServletRequest req) throws Exception {
		// Built once under the class lock; later calls return the same six chart scripts joined by
		// newlines.
		if (chart_JS == null) {
			String[] chartJS = new String[]{
					"/com/fr/web/core/js/chart.Three.js",
					"/com/fr/web/core/js/chart.constants.js",
					"/com/fr/web/core/js/chart.shape.js",
					"/com/fr/web/core/js/chart.plotattr.js",
					"/com/fr/web/core/js/chart.glyph.js",
					"/com/fr/web/core/js/chart.event.js"
			};
			chart_JS = new StringBuffer().append(Utils.concatFiles(chartJS, '\n'));
		}
		return chart_JS.toString();
	}

	/**
	 * 生成国际化的js
	 */
	private synchronized static String createI18NJs(HttpServletRequest req, Locale locale) throws Exception {
		// The URL prologue is rendered on every call, outside the cache.
		StringBuffer noi18nJS = new StringBuffer().append(TemplateUtils.render(FRServletURL, Calculator.createCalculator())).append(";");
		// Rebuilds when nothing is cached or the locale has changed. With requests in zh_CN,
		// en_US, zh_CN order, all three rebuild, because only the last locale is kept.
		if (i18nJS == null || lastLocale == null || !lastLocale.equals(locale)) {
			String[] i18ns = new String[]{
					"/com/fr/web/core/js/i18n.js"
			};
			Calculator cal = Calculator.createCalculator();
			// The i18n template reads the locale through the __locale__ variable.
			cal.set("__locale__", locale);
			i18nJS = new StringBuffer().append(TemplateUtils.render(Utils.concatFiles(i18ns, '\n'), cal)
			).append(";");
			// Set only after the render succeeds, so a failed render leaves both the old buffer
			// and the old locale unchanged.
			lastLocale = locale;
		}
		// The result is the prologue, a semicolon, the i18n text and a semicolon.
		return new StringBuffer().append(noi18nJS).append(i18nJS).toString();
	}

	private synchronized static String createDefaultMobileJs(HttpServletRequest req, Locale locale) throws Exception {
		// The mobile library list adds iscroll.js to the desktop set.
		if (mobile_unnecessaryJS == null) {
			String[] unnecessaryJS = new String[]{
					"/com/fr/web/jquery.js",
					"/com/fr/web/core/js/jquery.hotkeys.js",
					"/com/fr/web/mobile/core/js/iscroll.js",
					"/com/fr/web/core/js/ui/jquery.ui.core.js",
					"/com/fr/web/core/js/ui/jquery.ui.widget.js",
					"/com/fr/web/core/js/ui/jquery.ui.mouse.js",
					"/com/fr/web/core/js/ui/jquery.ui.position.js",
					"/com/fr/web/core/js/ui/jquery.ui.draggable.js",
					"/com/fr/web/core/js/ui/jquery.ui.resizable.js",
			};
			mobile_unnecessaryJS = new StringBuffer().append(Utils.concatFiles(unnecessaryJS, '\n')).append("\n");
		}

		// Differs from the desktop list by using mobiscroll.js and mobile.widget.ux.js in place of
		// widget.ux.js.
		if (mobile_noReplaceJS == null) {
			String[] noReplace = new String[]{
					"/com/fr/web/load.js",
					"/com/fr/web/core/js/events.js",
					"/com/fr/web/core/js/jquery.base.js",
					"/com/fr/web/core/js/jLayout.js",
					"/com/fr/web/core/js/jquery.sizes.js",
					"/com/fr/web/core/js/jquery.jlayout.js",
					"/com/fr/web/core/js/jquery.caretInsert.js",
					"/com/fr/web/core/js/jquery.menu.js",
					"/com/fr/web/core/js/jquery.data.js",
					"/com/fr/web/core/js/jquery.ux.js",

					"/com/fr/web/mobile/core/js/picker/mobiscroll.js",
					"/com/fr/web/mobile/core/js/mobile.widget.ux.js",
					"/com/fr/web/core/js/form.widget.js",
					"/com/fr/web/core/js/jquery.tools.js",
					"/com/fr/web/core/js/jquery.ux.date.js",
					"/com/fr/web/core/js/deployJava.js"
			};
			mobile_noReplaceJS = new StringBuffer().append(Utils.concatFiles(noReplace, '\n'));
		}

		// The order is libraries, then the URL and i18n script, then the rest, so the later
		// scripts run after jQuery and window.FR exist.
		return new StringBuffer().append(mobile_unnecessaryJS).append(createI18NJs(req, locale))
				.append(mobile_noReplaceJS).toString();
	}

	private synchronized static String createDefaultJs(HttpServletRequest req, Locale locale) throws Exception {
		if (unnecessaryJS == null) {
			// This local array shadows the static field of the same name, which is why the
			// assignment below qualifies the field with the class name.
			String[] unnecessaryJS = new String[]{
					"/com/fr/web/jquery.js",
					"/com/fr/web/core/js/jquery.hotkeys.js",
					"/com/fr/web/core/js/ui/jquery.ui.core.js",
					"/com/fr/web/core/js/ui/jquery.ui.widget.js",
					"/com/fr/web/core/js/ui/jquery.ui.mouse.js",
					"/com/fr/web/core/js/ui/jquery.ui.position.js",
					"/com/fr/web/core/js/ui/jquery.ui.draggable.js",
					"/com/fr/web/core/js/ui/jquery.ui.resizable.js",
			};
			EmbResourceService.unnecessaryJS = new StringBuffer().append(Utils.concatFiles(unnecessaryJS, '\n')).append("\n");
		}

		if (noReplaceJS == null) {
			String[] noReplace = new String[]{
					"/com/fr/web/load.js",
					"/com/fr/web/core/js/events.js",
					"/com/fr/web/core/js/jquery.base.js",
					"/com/fr/web/core/js/jLayout.js",
					"/com/fr/web/core/js/jquery.sizes.js",
					"/com/fr/web/core/js/jquery.jlayout.js",
					"/com/fr/web/core/js/jquery.caretInsert.js",
					"/com/fr/web/core/js/jquery.menu.js",
					"/com/fr/web/core/js/jquery.data.js",
					"/com/fr/web/core/js/jquery.ux.js",
					"/com/fr/web/core/js/widget.ux.js",
					"/com/fr/web/core/js/form.widget.js",
					"/com/fr/web/core/js/jquery.tools.js",
					"/com/fr/web/core/js/jquery.ux.date.js",
					"/com/fr/web/core/js/deployJava.js"
			};
			noReplaceJS = new StringBuffer().append(Utils.concatFiles(noReplace, '\n'));
		}

		return new StringBuffer().append(unnecessaryJS)
				.append(createI18NJs(req, locale))
				.append(noReplaceJS).toString();
	}

	//移动的css
	private synchronized static String createDefaultMobileCss(HttpServletRequest req) throws Exception {
		// Cached mobile CSS is returned as it is; the file list is read only on the first call.
		if (mobile_defaultCss != null) {
			return mobile_defaultCss.toString();
		}
		String[] css = new String[]{
				"/com/fr/web/core/css/page.css",
				"/com/fr/web/core/css/redmond/jquery-ui.custom.css",
				"/com/fr/web/mobile/core/css/picker/mobiscroll.css",
				"/com/fr/web/mobile/core/css/mobile.widget.css",

				"/com/fr/web/core/css/widget/fr.form.widget.css",
				"/com/fr/web/core/css/widget/fr.form.tabs.css",

				"/com/fr/web/core/css/jquery.menu.css",
				"/com/fr/web/core/css/jquery.ux.css",
				"/com/fr/web/core/css/fr.widget.default.css",
		};
		StringBuffer cssSb = new StringBuffer();
		// Files are joined with a newline between them and none after the last, so files a, b, c
		// give a, newline, b, newline, c.
		for (int i = 0; i < css.length; i++) {
			cssSb.append(BaseUtils.readResourceAsString(css[i]));
			if (i < css.length - 1) {
				cssSb.append("\n");
			}
		}
		mobile_defaultCss = cssSb;
		return mobile_defaultCss.toString();
	}

	private synchronized static String createDefaultCss(HttpServletRequest req) throws Exception {
		if (defaultCss != null) {
			return defaultCss.toString();
		}

		// Same as the mobile list without the mobiscroll and mobile widget stylesheets.
		String[] css = new String[]{
				"/com/fr/web/core/css/page.css",
				"/com/fr/web/core/css/redmond/jquery-ui.custom.css",

				"/com/fr/web/core/css/widget/fr.form.widget.css",
				"/com/fr/web/core/css/widget/fr.form.tabs.css",

				"/com/fr/web/core/css/jquery.menu.css",
				"/com/fr/web/core/css/jquery.ux.css",
				"/com/fr/web/core/css/fr.widget.default.css",
		};

		StringBuffer cssSb = new StringBuffer();
		for (int i = 0; i < css.length; i++) {
			cssSb.append(BaseUtils.readResourceAsString(css[i]));
			if (i < css.length - 1) {
				cssSb.append("\n");
			}
		}
		defaultCss = cssSb;
		return defaultCss.toString();
	}

	private static String createToolbarCss(HttpServletRequest req) {
		// Not cached: the CSS is rebuilt by IconManager on every request from the servlet URL and
		// the browser resolved from the request.
		return new IconManager().getCssFile(WebUtils.createServletURL(req), Browser.resolve(req));
	}
}
