/*
 * Holds the server-wide settings as one shared instance that is read from an XML file and written
 * back to it. If that file cannot be read, settings come from a bundled resource instead.
 * getInstance creates and loads the instance on first use, and an environment-change listener
 * drops it so the next call reloads for the new environment. readXML dispatches on each child tag
 * name to fill one field, and writeXML writes the matching tags for most of them. Styles are kept
 * in a map keyed by name and can also be found by a partial name that contains "..".
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.ModuleContext;
import com.fr.base.NameStyle;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.XMLFileManager;
import com.fr.base.XMLTools;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.log.LogConfig;
import com.fr.script.core.FArray;
import com.fr.web.Repository;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

/**
 * 服务器配置.
 */
public class ConfigManager extends XMLFileManager {
	
	static {
		// Registered once, when the class is loaded, so every environment switch clears the cached
		// instance.
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				ConfigManager.envChanged();
			}
		});
	}
	
	/**
	 * Null until getInstance or readInputStream sets it, and again after envChanged. Every static
	 * method that touches it is synchronized.
	 */
	private static ConfigManager configManager = null;
	
	/**
	 * Null means not configured. getServerCharset fills it from the locale the first time it is
	 * asked for.
	 */
	private String serverCharset = null;

	private Level serverLogLevel = Level.WARNING;
	
	private LogConfig logConfig = new LogConfig();
	
	private FArray mailAddress4log = new FArray();

    private Map globalAttrMap = new HashMap();

	private EmailManager emailManager = new EmailManager();

	private Parameter[] globeParameters = new Parameter[0];

	private EmbeddedTableData embeddedTableData = new EmbeddedTableData();
	
	private Map styleMap = new ListMap();
	
	private boolean popupFlashPrintSetting = true;
	
	private boolean fitPaper = false;
	
	private boolean writeShortCuts = true;
	
	private boolean popupPdfPrintSetting = true;
	
	private boolean popupAppletPrintSetting = false;
	
	private String ServletMapping = "ReportServer";
	
	private boolean supportGzip = false;
	
	private boolean isLicUseLock = false;
	
	private boolean isDownChromeFrameInLocal = false;
	
	private boolean isNoServerChrome = false;
	
	private int serverLanguage = 0;

	private String resultSaverClassName = null;
	
	/**
	 * Stays null unless a PlatformConnection tag is read. writeXML then leaves that tag out.
	 */
	private JDBCDatabaseConnection platformConnection;
	
	/**
	 * Only written out when it is neither null nor empty.
	 */
	private String errorTemplate = null;
	
	/**
	 * If readXMLFile reports failure, the bundled ReportServerParameter.rxml stream is parsed into
	 * the same object. If that stream is null, the field defaults stand. A parse exception is only
	 * logged, so whatever was read before the failure is kept. The same object is returned until
	 * envChanged or readInputStream replaces it.
	 */
	public static synchronized ConfigManager getInstance() {
		if (configManager == null) {
			configManager = new ConfigManager();
			if (!configManager.readXMLFile()) {
				// 配置文件读取失败时，使用内置的默认配置
				InputStream is = FRContext.getResourceStream("ReportServerParameter.rxml");
			
			
				if (is != null) {
					try {
						XMLTools.readInputStreamXML(configManager, is);
					} catch (Exception e) {
						FRContext.getLogger().error(e.getMessage(), e);
					}
				}
			}
		}
		
		return configManager;
	}
	
	/**
	 * 环境改变时，把当前环境相关的变量置空
	 */
	private static synchronized void envChanged() {
		// The next getInstance builds and reads a new object. Callers that still hold the old
		// reference keep their old settings.
		configManager = null;
	}


    /**
     * The stream is parsed into a fresh object before the swap, so a parse exception leaves the
     * current instance in place. The new instance is installed before writeResource runs, so if
     * saving fails it stays active but unsaved.
     */
    public static synchronized void readInputStream(InputStream inputStream) throws Exception {
        ConfigManager rsManager = new ConfigManager();
        XMLTools.readInputStreamXML(rsManager, inputStream);
        configManager = rsManager;
        FRContext.getCurrentEnv().writeResource(configManager);
    }
    
    public boolean isFitPaper() {
		return fitPaper;
	}

	public void setFitPaper(boolean fitPaper) {
		this.fitPaper = fitPaper;
	}

    /**
     * Private, so instances come only from getInstance and readInputStream.
     */
    private ConfigManager() {
        super();
    }

    /**
	 * 返回文件名.
	 * 
	 * @return 文件名 config.xml
	 */
	public String fileName() {
		return "config.xml";
	}

    /**
	 * Returns charset.
	 * 
	 * @return charset
	 */
	public String getServerCharset() {
		// The default is stored once it is computed, so a later locale change does not alter it.
		// It also means writeXML never writes a null charset.
		if (this.serverCharset == null) {
			this.serverCharset = getDefaultBrowserCharset();
		}
		return this.serverCharset;
	}
	
	public void setServerCharset(String charset) {
		this.serverCharset = charset;
	}	
	
	/**
	 * 根据不同的运行环境来得到默认的面向浏览器的编码.
	 * 
	 * @return 默认的字符集
     */
    private String getDefaultBrowserCharset() {
    	// Locale.equals compares language, country and variant. So zh_CN gives "GBK", but a plain
    	// "zh" falls through to "UTF-8". Likewise Locale.JAPANESE has no country, so a ja_JP
    	// locale also ends up with "UTF-8".
    	if (Locale.SIMPLIFIED_CHINESE.equals(FRContext.getLocale())) {
			return "GBK";
		} else if (Locale.TRADITIONAL_CHINESE.equals(FRContext.getLocale())){
			return "BIG5";
		} else if (Locale.JAPANESE.equals(FRContext.getLocale())){
			return "EUC_JP";
		} else if (Locale.KOREAN.equals(FRContext.getLocale())){
			return "EUC_KR";
		} else {
			return "UTF-8";
		}
    }
    
	public Level getServerLogLevel() {
		return serverLogLevel;
	}

	public void setServerLogLevel(Level serverLogLevel) {
		this.serverLogLevel = serverLogLevel;
	}

	public FArray getMailAddress4log() {
		return mailAddress4log;
	}

	public void setMailAddress4log(FArray mailAddress4log) {
		this.mailAddress4log = mailAddress4log;
	}
	
	public void setMailAddress4log(String mailAddress4log) {
		String[] mailArray = mailAddress4log.split(",");
		this.mailAddress4log = new FArray(mailArray);
	}
	
	public void setMailAddress4log(String[] mailArray) {
		this.mailAddress4log = new FArray(mailArray);
	}

	public LogConfig getLogConfig() {
		return this.logConfig;
	}
	
	public void setLogConfig(LogConfig logConfig) {
		this.logConfig = logConfig;
	}
	
	public boolean isWriteShortCuts() {
		return writeShortCuts;
	}

	public void setWriteShortCuts(boolean writeShortCuts) {
		this.writeShortCuts = writeShortCuts;
	}

	public boolean isPopupFlashPrintSetting() {
		return popupFlashPrintSetting;
	}
	
	public boolean isPopupAppletPrintSetting() {
		return popupAppletPrintSetting;
	}
	
	public boolean isPopupPdfPrintSetting() {
		return popupPdfPrintSetting;
	}
	
	public void setPopupAppletPrintSetting(boolean popupPrintSetting) {
		this.popupAppletPrintSetting = popupPrintSetting;
	}


	public void setPopupFlashPrintSetting(boolean popupPrintSetting) {
		this.popupFlashPrintSetting = popupPrintSetting;
	}
	
	public void setPopupPdfPrintSetting(boolean popupPrintSetting) {
		this.popupPdfPrintSetting = popupPrintSetting;
	}
	
	public void setSupportGzip(boolean supportGzip) {
		this.supportGzip = supportGzip;
	}

	public boolean isSupportGzip() {
		return this.supportGzip;
	}
	
	public void setLicUseLock(boolean isLicUseLock) {
		this.isLicUseLock = isLicUseLock;
	}

	public boolean isLicUseLock() {
		return this.isLicUseLock;
	}

	public void setServerLanguage(int serverLanguage) {
		this.serverLanguage = serverLanguage;
	}
	
	public int getServerLanguage() {
		return this.serverLanguage;
	}
	
	/**
	 * Style表是否为空
	 *
	 * @return Style表为空时返回true
	 */
	public boolean hasStyle() {
		// True only when the style map holds no entries.
		return this.styleMap.isEmpty();
	}

	/**
	 * 得到Style名称
	 *
	 * @return Style名称的迭代器
	 */
	public Iterator getStyleNameIterator() {
		return this.styleMap.keySet().iterator();
	}

	/**
	 * 得到Style
	 *
	 * @param name Style名称
	 * @return Style
	 */
	public Style getStyle(String name) {
		// Tries an exact key first. Only on a miss with a name containing ".." does it fall back
		// to a partial match. That fallback returns NameStyle's instance rather than null when
		// nothing matches.
		Style style = (Style) this.styleMap.get(name);
		if (style == null && name != null){
			if (name.indexOf("..") != -1){
				style = getStyle4HalfName(name);
			}
		}
		
		return style;
	}
	
	/**
	 * Removes every dot from the name and returns the style of the first key that contains what is
	 * left. For example, "..Title" becomes "Title" and would match "MainTitle". When several keys
	 * match, iteration order decides. A name made only of dots leaves an empty string, which every
	 * key contains, so the first key wins.
	 */
	private Style getStyle4HalfName(String name){
		 Iterator iter = getStyleNameIterator();
		 while (iter.hasNext()){
			 String t = (String)iter.next();
			 if (t.indexOf(name.replace(".", "")) != -1){
				 return getStyle(t);
			 }
		 }
		 
		 return NameStyle.getInstance();
	}

	/**
	 * 加入新的Style
	 *
	 * @param name  Style名称
	 * @param style Style
	 */
	public void putStyle(String name, Style style) {
		// An entry that is already non-null is kept: a second put under the same name is ignored.
		// Replacing a style therefore needs removeStyle first.
		if (style == null){
			styleMap.remove(name);
		}
		
		if (this.styleMap.get(name) != null) {
			return;
		}
		
		this.styleMap.put(name, style);
	}

	/**
	 * 移除一个Style
	 *
	 * @param name Style名称
	 */
	public void removeStyle(String name) {
		styleMap.remove(name);
	}

	/**
	 * 移除所有的Style
	 */
	public void clearAllStyle() {
		this.styleMap.clear();
	}

	/**
	 * 返回保存结果的class的className.
	 * 
	 * @return 保存结果的class的className
	 */
	public String getResultSaverClassName() {
		return resultSaverClassName;
	}

    /**
     * 保存class的className.
     * 
     * @param resultSaverClassName
     *            保存结果的class的className
     */
    public void setResultSaverClassName(String resultSaverClassName) {
        this.resultSaverClassName = resultSaverClassName;
    }

    /**
	 * 返回电子邮件管理.
	 * 
	 * @return EmailManager
	 */
	public EmailManager getEmailManager() {
		return emailManager;
	}

    /**
     * 设置电子邮件管理.
     * 
     * @param emailManager
     *            电子邮件管理
     */
    public void setEmailManager(EmailManager emailManager) {
        this.emailManager = emailManager;
    }

	
	
	/**
	 *  获取platform连接
	 *  @return 获取platform连接
	 */
	public JDBCDatabaseConnection getPlatformConnection(){
		return platformConnection;
	}

	/**
     * 放入一个全局属性
     * 
     * @param key
     *            全局属性名称
     * @param profile
     *            全局属性值
     */
	public void putGlobalAttribute(Object key, Object profile) {
		// Values that implement XMLWriter are written out by writeXML. Other values stay in memory
		// only.
		this.globalAttrMap.put(key, profile);
	}

	/**
     * 得到一个全局属性
     * 
     * @param key
     *            全局属性名称
     * @return Object 全局属性值
     */
	public Object getGlobalAttribute(Object key) {
		return globalAttrMap.get(key);
	}

	/**
	 * 读取XML
	 * 
	 * @param reader
	 *            XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		// Called for each node of the file. Tags not listed below are ignored.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// The version is recorded on the reader itself rather than on this object.
			if (tagName.equals("XMLVersion")) {
				String xmlVersion = reader.getElementValue();
				if (xmlVersion != null) {
					reader.setXmlVersionByString(xmlVersion);
				}
			} else if ("Write".equals(tagName)) {
				// If the attribute is missing, the current charset is left as it is, possibly null
				// and then lazily defaulted.
				String contentType = reader.getAttrAsString(
					"serverCharacterEncoding", null);
				if (contentType != null) {
					setServerCharset(contentType);	
				}				
			} else if ("GZip".equals(tagName)){
				// A missing attribute turns gzip off rather than keeping the previous value.
				boolean run = reader.getAttrAsBoolean("run", false);				
				setSupportGzip(run);
			} else if ("Lic".equals(tagName)){
				boolean useLock = reader.getAttrAsBoolean("useLock", false);
				setLicUseLock(useLock);
			} else if ("ServletMapping".equals(tagName)){
				String temp = reader.getAttrAsString("pattern", null);
				if (temp != null){
					setServletMapping(temp);
				}
			} else if ("ChromeChart".equals(tagName)){
				boolean down = reader.getAttrAsBoolean("downLocal", false);
				setDownChromeFrameInLocal(down);
			} else if ("Parameters".equals(tagName) || "Global_Parameters".equals(tagName)) {
				// Both tag names load the same field, and each one replaces the whole array.
				this.globeParameters = BaseXMLUtils.readParameters(reader);
			} else if (tagName.equals("ReportWebAttr")){
				// The engine module is started before the tag is tokenized, and this instance is
				// handed over through a fresh ThreadLocal set on the calling thread.
				ThreadLocal local = new ThreadLocal();
				local.set(this);
				ModuleContext.startModule("com.fr.report.EngineModule");
				BaseXMLUtils.Object_Tokenizer.tokenizerObject(reader, false, tagName, local);
			} else if ("ServerLogLevel".equals(tagName) || "SetServerLogLevel".equals(tagName)){
				String levelName = reader.getElementValue();
				if (levelName != null){
					try{
						// Level.parse accepts names such as "INFO" or numbers such as "800". An
						// unknown value throws IllegalArgumentException, which is swallowed, so
						// the previous level (WARNING by default) is kept.
						this.serverLogLevel = Level.parse(levelName);
					} catch (IllegalArgumentException ex){
						
					}
				}
			} else if (tagName.equals("EmailManager")) {
				// A new manager replaces the old one, so if the tag repeats, the last one wins.
				emailManager = new EmailManager();
				reader.readXMLObject(emailManager);
			} else if (tagName.equals("Styles")) {
				final XMLableReader stylesReader = reader;
				stylesReader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isAttr()){
							// The map is cleared when the Styles element's attributes are read.
							// Loaded styles therefore replace the existing ones rather than
							// merging with them.
							styleMap.clear();
						}
						
						if (reader.isChildNode() && "SAttr".equals(reader.getTagName())) {
							String name = "";
							// A missing name attribute falls back to an empty name rather than
							// null.
							String tempname = reader.getAttrAsString("name", null);
							if (tempname != null){
								name = tempname;
							}
							
							// The XMLObject carries the name into the nested reader so it can be
							// passed to putStyle. Because putStyle never overwrites, the first
							// Style read for a given name wins.
							reader.readXMLObject(new XMLObject(name) {
								public void readXML(XMLableReader reader) {
									if (reader.isChildNode() && "Style".equals(reader.getTagName())) {
										Style style = BaseXMLUtils.readFullStyle(reader);
										putStyle((String)getObject(), style);
									}
								}
							});
						}
					}
				});
			} else if (tagName.equals("FlashPrint")){
				// Defaults when the attributes are absent: popup on, fitPaper off.
				setPopupFlashPrintSetting(reader.getAttrAsBoolean("popupFlashPrintSetting",true));
				setFitPaper(reader.getAttrAsBoolean("fitPaper",false));
			} else if (tagName.equals("PdfPrint")){
				setPopupPdfPrintSetting(reader.getAttrAsBoolean("popupPdfPrintSetting",true));
			} else if (tagName.equals("AppletPrint")){
				// An absent attribute yields true here, even though the field itself starts as
				// false.
				setPopupAppletPrintSetting(reader.getAttrAsBoolean("popupAppletPrintSetting",true));
			} else if (tagName.equals("writeShortCuts")){
				setWriteShortCuts(reader.getAttrAsBoolean("writeShortCuts",true));
			} else if ("ErrorHandler".equals(tagName)){
				// A missing attribute sets null and clears any template set earlier.
				setErrorTemplate(reader.getAttrAsString("template",null));
			} else if ("PlatformConnection".equals(tagName)){
				platformConnection = new JDBCDatabaseConnection();
				reader.readXMLObject(platformConnection);
			} else if ("CustomLocale".equals(tagName)){
				// Replaces the embedded table data as a whole, rather than merging rows into it.
				embeddedTableData = new EmbeddedTableData();
				reader.readXMLObject(embeddedTableData);
			} else if (LogConfig.XML_TAG.equals(tagName)){
				LogConfig log = new LogConfig();
				reader.readXMLObject(log);
				this.setLogConfig(log);
			} else if ("FARRAY".equals(tagName)){
				// Replaces the whole log mail address list.
				FArray farray = new FArray();
				reader.readXMLObject(farray);
				this.setMailAddress4log(farray);
			}
		}
	}
	
	/**
	 * Reads the same field as isLicUseLock.
	 */
	public  boolean getLicUseLock() {
		return this.isLicUseLock;
	}

	
	/**
	 * 输出XML
	 * 
	 * @param writer
	 *            XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Everything goes under one ReportServerParameter root, which the final end() closes.
		writer.startTAG("ReportServerParameter");
		
		if (serverLogLevel != null){
			writer.startTAG("ServerLogLevel");
			writer.textNode(String.valueOf(this.getServerLogLevel()));
			writer.end();
		}
		
		if (logConfig != null){
			logConfig.writeXML(writer);
		}
		
		if (mailAddress4log != null){
			mailAddress4log.writeXML(writer);
		}
		
		// Uses the getter so that an unset charset is written as the locale default.
		writer.startTAG("Write").attr("serverCharacterEncoding", getServerCharset());
		writer.end();
		
		writer.startTAG("GZip").attr("run", isSupportGzip());
		writer.end();
		
		writer.startTAG("Lic").attr("useLock", isLicUseLock());
		writer.end();
		
		writer.startTAG("ServletMapping").attr("pattern", this.getServletMapping());
		writer.end();
		
		writer.startTAG("ChromeChart").attr("downLocal", isDownChromeFrameInLocal);
		writer.end();

        // 全局属性中可输出为XML的部分
        Object[] profiles = globalAttrMap.values().toArray();
        // Non-XMLWriter values are skipped silently.
        for (int i = 0; i < profiles.length; i++) {
			if (profiles[i] instanceof XMLWriter) {
				((XMLWriter) profiles[i]).writeXML(writer);
			}
		}

		if (emailManager != null) {
			emailManager.writeXML(writer);
		}
		
		BaseXMLUtils.writeParameters(writer, this.globeParameters);
		
		
		writer.startTAG("Styles");
		Iterator iterator = getStyleNameIterator();
		while (iterator.hasNext()) {
			String name = (String) iterator.next();
			Style style = getStyle(name);
			// Entries whose value is null are skipped, so their names are not written.
			if (style != null) {
				writer.startTAG("SAttr").attr("name", name);
				BaseXMLUtils.writeStyle(writer, style);
				writer.end();
			}
		}
		writer.end();
		
		writer.startTAG("FlashPrint").attr("popupFlashPrintSetting",isPopupFlashPrintSetting())
									 .attr("fitPaper",isFitPaper());
		writer.end();
		
		writer.startTAG("PdfPrint").attr("popupPdfPrintSetting",isPopupPdfPrintSetting());
		writer.end();
		
		writer.startTAG("AppletPrint").attr("popupAppletPrintSetting",isPopupAppletPrintSetting());
		writer.end();

		writer.startTAG("writeShortCuts").attr("writeShortCuts", isWriteShortCuts());
		writer.end();
		// When this tag is omitted, reading the file back leaves errorTemplate null.
		if (StringUtils.isNotEmpty(errorTemplate)){
			writer.startTAG("ErrorHandler").attr("template", errorTemplate).end();
		}
		
		// Always written, so embeddedTableData must not be null. After setEmbeddedTableData(null),
		// this line throws NullPointerException.
		writer.startTAG("CustomLocale");
		embeddedTableData.writeXML(writer);
		writer.end();
		
		if (platformConnection != null){
			writer.startTAG("PlatformConnection");
			platformConnection.writeXML(writer);
			writer.end();
		}
		writer.end();
	}

	public Parameter[] getGlobal_Parameters(){
		return this.globeParameters;
	}
	
	public void setGlobal_Parameters(Parameter[] globeParameters){
		this.globeParameters = globeParameters;
	}
	
	public String getServletMapping() {
		return ServletMapping;
	}

	public void setServletMapping(String servletMapping) {
		ServletMapping = servletMapping;
	}

	/**
	 * 设置出错时使用的模版路径
	 * @param errorTemplate 错误模版
	 */
	public void setErrorTemplate(String errorTemplate){
		this.errorTemplate = errorTemplate;
	}
	
	/**
	 * 返回出错使用模版
	 * @return  模版路径
	 */
	public String getErrorTemplate(){
		return this.errorTemplate;
	}
	
	/**
	 * 设置是否从本地下载chromeFrame
	 * @param is 是否
	 */
	public void setDownChromeFrameInLocal(boolean is){
		this.isDownChromeFrameInLocal = is;
	}
	
	/**
	 * 是否从本地下载chromeFrame
	 * @return 是否
	 */
	public boolean isDownChromeFrameInLocal(){
		return this.isDownChromeFrameInLocal;
	}

	
	/**
	 * 服务器是否支持谷歌浏览器的使用.
	 * @param no 否
	 */
	public void setNoServerChrome(boolean no){
		this.isNoServerChrome = no;
	}
	
	/**
	 * 服务器是否支持谷歌浏览器的使用.
	 * @return 否
	 */
	public boolean isNoServerChrome(){
		return this.isNoServerChrome;
	}

	/**
	 * 返回内置数据集
	 * @return 内置数据集
	 */
	public EmbeddedTableData getEmbeddedTableData() {
		return embeddedTableData;
	}

	/**
	 * 设置内置数据集
	 * @param embeddedTableData 内置数据集
	 */
	public void setEmbeddedTableData(EmbeddedTableData embeddedTableData) {
		this.embeddedTableData = embeddedTableData;
	}

	/**
	 *flash插件的安装路径
	 *@param repository 仓库
	 *@return 安装路径
	 */
	public String getFlashInstallPath(Repository repository){
		// Delegates to the repository's browser, so repository must not be null.
		return repository.getBrowser().getFlashPlayerInstallerURL();
	}
	
}
