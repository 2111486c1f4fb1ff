/*
 * Groups fixed values into nested final classes: super-role identity, localized "all" labels for
 * departments and posts, data-control kinds, a privilege key name and numeric module IDs.
 */
package com.fr.fs.web;

import com.fr.base.Inter;

/**
 * FS系统常量
 *
 */
public class FSConstants {

	/**
	 * 超级角色相关常量
	 *
	 */
	public static final class SROLE {

		public static final String SUPER_ROLE_NAME = "SUPERROLE";
		/**
		 * A negative id, so it cannot collide with ordinary positive role ids.
		 */
		public static final long SUPER_ROLE_ID = -999;

		public static final String
				COMPATIABLE_SUPER_SROLE_NAME = "\u8d85\u7ea7\u7ba1\u7406\u5458";
	}

	/**
	 * 部门以及岗位相关的常量
	 *
	 */
	public static final class JROLE {

		/**
		 * These are static finals, so the localized text is resolved once, when JROLE is first
		 * initialized, and is not looked up again afterwards.
		 */
		public static final String DEPARTMENT_ALL_NAME = Inter.getLocText("Platform_Department_All");
		public static final String POST_ALL_NAME = Inter.getLocText("Platform_Post_All");
	}
	
	/**
	 * 用户相关使用到的EJBcontrol
	 *
	 */
	public static final class CONTROL {

		/**
		 * Two integer codes that tell the user data sources apart: 0 and 1.
		 */
		public static final int HSQLDAO = 0;
		public static final int TABLEDATA = 1;		
	}
	
	public static final class P_KEYS {
		public static final String PRIVILEGE_AUTHENCATION_KEY = "fr_fs_auth_key";
	}

	/**
	 * 模块ID
	 */
	public static final class MODULEID {
		
		/**
		 * The IDs are not contiguous: 4 and 6 are unused. The constant names, including MONIT0R
		 * with a zero, must be referenced exactly as written.
		 */
		public static final int FSMANAGER = 1;
		public static final int REPORTMANAGER = 2;
		public static final int USER = 3;
		public static final int SERVERCONFIG = 5;
		public static final int DATASET = 7;
		public static final int REGISTER = 8;
		public static final int MONIT0R = 9;
		public static final int VISITOR = 10;
		public static final int LOG = 11;
		public static final int SYSEXAM = 12;
		public static final int PROCESS = 13;
		public static final int TITLE = 14;
	}
}
