package com.fr.base.core.util.license;

import java.math.BigInteger;

/**
 * A licence and the features it can hold. No licence ships and none is made, so no licence is
 * valid and no feature is supported.
 */
public class License {

	public static final Feature SUPPORT_SOURCE_RELATION = new Feature("SUPPORT_SOURCE_RELATION", 0);
	public static final Feature SUPPORT_WORKBOOK = new Feature("SUPPORT_WORKBOOK", 1);
	public static final Feature SUPPORT_PARAMETER_INTERFACE = new Feature("SUPPORT_PARAMETER_INTERFACE", 2);
	public static final Feature SUPPORT_PRIVILEGE = new Feature("SUPPORT_PRIVILEGE", 3);
	public static final Feature SUPPORT_ADVANCED_FORMULA = new Feature("SUPPORT_ADVANCED_FORMULA", 4);
	public static final Feature SUPPORT_FLASH_PRINT = new Feature("SUPPORT_FLASH_PRINT", 5);
	public static final Feature SUPPORT_DYNAMIC_CHART = new Feature("SUPPORT_DYNAMIC_CHART", 6);
	public static final Feature SUPPORT_SCHEDULE = new Feature("SUPPORT_SCHEDULE", 7);
	public static final Feature SUPPORT_REMOTE_DESIGN = new Feature("SUPPORT_REMOTE_DESIGN", 8);
	public static final Feature SUPPORT_PERFORMANCE_OPTIMISE = new Feature("SUPPORT_PERFORMANCE_OPTIMISE", 9);
	public static final Feature SUPPORT_ADVANCED_ONLINE_WRITER = new Feature("SUPPORT_ADVANCED_ONLINE_WRITER", 10);
	public static final Feature SUPPORT_MULTI_ENV = new Feature("SUPPORT_MULTI_ENV", 11);
	public static final Feature OVER_SHEET = new Feature("OVER_SHEET", 12);
	public static final Feature POLY = new Feature("POLY", 13);
	public static final Feature INTERACTIVE_CHART = new Feature("INTERACTIVE_CHART", 14);
	public static final Feature CHART_MAP = new Feature("CHART_MAP", 15);
	public static final Feature ADDITIONAL_FEATURE = new Feature("ADDITIONAL_FEATURE", 16);
	public static final Feature BS_DESIGN = new Feature("BS_DESIGN", 17);
	public static final Feature MOBILE_SHOW = new Feature("MOBILE_SHOW", 18);
	public static final Feature MULTI_EXCEL_IMPORT = new Feature("MULTI_EXCEL_IMPORT", 19);
	public static final Feature FS_BI = new Feature("FS_BI", 20);
	public static final Feature WF_WORK_FLOW = new Feature("WF_WORK_FLOW", 21);
	public static final Feature MOBILE_BI = new Feature("MOBILE_BI", 22);
	public static final Feature FORM = new Feature("FORM", 23);

	private License() {
	}

	/**
	 * Whether the licence is valid: never.
	 */
	public static boolean isValid(Object license) {
		return false;
	}

	/**
	 * A feature a licence can hold, with its bit in the licence's feature mask.
	 */
	public static final class Feature {

		private String name;
		private BigInteger mask;

		private Feature(String name, int bit) {
			this.name = name;
			this.mask = BigInteger.ONE.shiftLeft(bit);
		}

		/**
		 * Whether the feature is supported: never.
		 */
		public boolean isSupported() {
			return false;
		}

		/**
		 * Whether the feature is active in the licence: never.
		 */
		public boolean isActive() {
			return false;
		}

		/**
		 * The bit of the feature in a licence's feature mask.
		 */
		public BigInteger getMask() {
			return mask;
		}

		public String toString() {
			return name;
		}
	}
}
