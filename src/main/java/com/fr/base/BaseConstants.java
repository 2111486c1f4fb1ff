/*
 * String keys grouped into nested holder classes by area: signature and hyperlink checks,
 * privileges, messages, and department and job attributes, plus four top-level checkout kind
 * names. Every member is a public static final String initialised from a literal, so Java inlines
 * the values into compiled callers, and changing one needs those callers recompiled.
 */
package com.fr.base;

public class BaseConstants {
	
	public static final class PF{
		
		/**数字签名信息*/
		public static final String FR_DIGITALSIGNATURE_INFO = "fr_dsigninfo";
		/**数字签名当前时间格式*/
		public static final String FR_DIGITALSIGNATURE_CURRENT_TIME = "fr_dscurrenttime";
		/**不检查超链属性*/
		public static final String FR_NO_CHECK_HYPERLINK_ATTRIBUTE = "fr_nocheck_hyperlinkinfo";
	}
	
	/**权限相关参数*/
	public static final class P{
		
		/**用户名*/
		public static final String PRIVILEGE_USERNAME = "fr_username";
		/**权限值*/
		public static final String PRIVILEGE_AUTHORITY = "fr_authority";
		/**机构 和职位信息*/
		public static final String PRIVILEGE_DEPARTMETN_AND_POST = "fr_userposition";
		/**是否是根节点*/
		public static final String PRIVILEGE_ISROOT = "fr_isroot";
		/**是否外部权限值*/
		public static final String PRIVILEGE_OUTER_AUTHORITY = "fr_free_authority";
		/**是否权限验证key*/
		public static final String PRIVILEGE_AUTHENCATION_KEY = "fr_authentication_key";
	}
	
	/**
	 * Keys used for message passing. BaseSessionFilterParameterManager lists FROM among the
	 * parameters kept out of the session.
	 */
	public static final class Message{
		
		public static final String FROM = "fr_from";
		public static final String ERROR = "fr_error";
		public static final String PLATFORM_ERROR = "fr_platform_error";
		public static final String PLATFORM_VERSION = "fr_platform_version";
	}
	
	/**机构和职位相关属性*/
	public static final class DP{
		
		/**机构名字*/
		public static final String DEPARTMENT = "departments";
		/**职位名字*/
		public static final String JOBTITLE = "jobTitle";
	}
	
	/**
	 * The four checkout names are plain lower-case labels that sit outside the nested groups.
	 */
	public static final String checkoutReportlet = "reportlet";
	public static final String checkoutResource = "resource";
	public static final String checkoutWidget = "widget";
	public static final String checkoutImage = "image";
	
}
