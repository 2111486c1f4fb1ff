package com.fr.script.core.parser;

import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.FunctionHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Date;

/**
 * 公式运算符的实现.
 * 空值(null, Primitive.NULL)在算术中当作0, 错误值原样传递, 数组逐个元素运算.
 */
public class OperationUtils {
	/**
	 * 正数除以0的结果
	 */
	public static final Double POSITIVE_INFINITY = new Double(Double.POSITIVE_INFINITY);
	/**
	 * 负数除以0的结果
	 */
	public static final Double NEGATIVE_INFINITY = new Double(Double.NEGATIVE_INFINITY);

	private OperationUtils() {
	}

	/**
	 * 计算二元运算. op为运算符文本, 例如"+", "<=", "&&".
	 */
	public static Object binary(String op, Object left, Object right) {
		if (isError(left)) {
			return left;
		}
		if (isError(right)) {
			return right;
		}
		// 数组和数组逐个元素运算, 长度取较短的; 数组和单个值, 单个值和每个元素运算
		if (left instanceof FArray || right instanceof FArray) {
			FArray result = new FArray();
			if (left instanceof FArray && right instanceof FArray) {
				FArray la = (FArray) left;
				FArray ra = (FArray) right;
				int len = Math.min(la.length(), ra.length());
				for (int i = 0; i < len; i++) {
					result.add(binary(op, la.elementAt(i), ra.elementAt(i)));
				}
			} else if (left instanceof FArray) {
				FArray la = (FArray) left;
				for (int i = 0; i < la.length(); i++) {
					result.add(binary(op, la.elementAt(i), right));
				}
			} else {
				FArray ra = (FArray) right;
				for (int i = 0; i < ra.length(); i++) {
					result.add(binary(op, left, ra.elementAt(i)));
				}
			}
			return result;
		}
		if ("+".equals(op)) {
			return plus(left, right);
		} else if ("-".equals(op)) {
			return minus(left, right);
		} else if ("*".equals(op)) {
			return multiply(left, right);
		} else if ("/".equals(op)) {
			return divide(left, right);
		} else if ("%".equals(op)) {
			return mod(left, right);
		} else if ("^".equals(op)) {
			return power(left, right);
		} else if ("=".equals(op) || "==".equals(op)) {
			return Boolean.valueOf(equals(left, right));
		} else if ("<>".equals(op) || "!=".equals(op)) {
			return Boolean.valueOf(!equals(left, right));
		} else if ("<".equals(op)) {
			return Boolean.valueOf(compare(left, right) < 0);
		} else if (">".equals(op)) {
			return Boolean.valueOf(compare(left, right) > 0);
		} else if ("<=".equals(op)) {
			return Boolean.valueOf(compare(left, right) <= 0);
		} else if (">=".equals(op)) {
			return Boolean.valueOf(compare(left, right) >= 0);
		} else if ("&&".equals(op)) {
			return Boolean.valueOf(toBoolean(left) && toBoolean(right));
		} else if ("||".equals(op)) {
			return Boolean.valueOf(toBoolean(left) || toBoolean(right));
		}
		return Primitive.ERROR_NAME;
	}

	/**
	 * 一元运算: 负号, 正号, 非.
	 */
	public static Object unary(String op, Object value) {
		if (isError(value)) {
			return value;
		}
		if (value instanceof FArray) {
			FArray array = (FArray) value;
			FArray result = new FArray();
			for (int i = 0; i < array.length(); i++) {
				result.add(unary(op, array.elementAt(i)));
			}
			return result;
		}
		if ("!".equals(op)) {
			return Boolean.valueOf(!toBoolean(value));
		} else if ("-".equals(op)) {
			return minus(new Integer(0), value);
		} else if ("+".equals(op)) {
			BigDecimal bd = toBigDecimal(value);
			return bd == null ? (Object) Primitive.ERROR_VALUE : (isIntegral(value) ? toIntegral(bd) : value instanceof Number ? value : toDecimal(bd));
		}
		return Primitive.ERROR_NAME;
	}

	private static boolean isError(Object o) {
		return o instanceof Primitive && o != Primitive.NULL;
	}

	private static boolean isEmpty(Object o) {
		return o == null || o == Primitive.NULL;
	}

	/**
	 * 字符串相加为连接, 否则为数值相加. 例如"a" + 1 = "a1", 1 + 2 = 3.
	 */
	private static Object plus(Object left, Object right) {
		if (left instanceof String || right instanceof String) {
			return (isEmpty(left) ? "" : String.valueOf(left)) + (isEmpty(right) ? "" : String.valueOf(right));
		}
		BigDecimal l = toBigDecimal(left);
		BigDecimal r = toBigDecimal(right);
		if (l == null || r == null) {
			return Primitive.ERROR_VALUE;
		}
		BigDecimal result = l.add(r);
		return isIntegral(left) && isIntegral(right) ? toIntegral(result) : toDecimal(result);
	}

	private static Object minus(Object left, Object right) {
		BigDecimal l = toBigDecimal(left);
		BigDecimal r = toBigDecimal(right);
		if (l == null || r == null) {
			return Primitive.ERROR_VALUE;
		}
		BigDecimal result = l.subtract(r);
		return isIntegral(left) && isIntegral(right) ? toIntegral(result) : toDecimal(result);
	}

	private static Object multiply(Object left, Object right) {
		BigDecimal l = toBigDecimal(left);
		BigDecimal r = toBigDecimal(right);
		if (l == null || r == null) {
			return Primitive.ERROR_VALUE;
		}
		BigDecimal result = l.multiply(r);
		return isIntegral(left) && isIntegral(right) ? toIntegral(result) : toDecimal(result);
	}

	/**
	 * 除以0时, 正数得POSITIVE_INFINITY, 负数得NEGATIVE_INFINITY, 0得ERROR_VALUE.
	 * 能整除时结果为整数, 例如6 / 3 = 2, 1 / 2 = 0.5.
	 */
	private static Object divide(Object left, Object right) {
		BigDecimal l = toBigDecimal(left);
		BigDecimal r = toBigDecimal(right);
		if (l == null || r == null) {
			return Primitive.ERROR_VALUE;
		}
		if (r.signum() == 0) {
			int sign = l.signum();
			return sign > 0 ? POSITIVE_INFINITY : (sign < 0 ? (Object) NEGATIVE_INFINITY : Primitive.ERROR_VALUE);
		}
		return FunctionHelper.asNumber(l.divide(r, MathContext.DECIMAL64).doubleValue());
	}

	private static Object mod(Object left, Object right) {
		BigDecimal l = toBigDecimal(left);
		BigDecimal r = toBigDecimal(right);
		if (l == null || r == null || r.signum() == 0) {
			return Primitive.ERROR_VALUE;
		}
		BigDecimal result = l.remainder(r);
		return isIntegral(left) && isIntegral(right) ? toIntegral(result) : toDecimal(result);
	}

	private static Object power(Object left, Object right) {
		BigDecimal l = toBigDecimal(left);
		BigDecimal r = toBigDecimal(right);
		if (l == null || r == null) {
			return Primitive.ERROR_VALUE;
		}
		double result = Math.pow(l.doubleValue(), r.doubleValue());
		if (Double.isNaN(result)) {
			return Primitive.ERROR_VALUE;
		}
		return FunctionHelper.asNumber(result);
	}

	/**
	 * 整数类型(包括布尔值和空值)之间的运算结果仍为整数.
	 */
	private static boolean isIntegral(Object o) {
		return isEmpty(o) || o instanceof Integer || o instanceof Long || o instanceof Short
				|| o instanceof Byte || o instanceof Boolean || o instanceof java.math.BigInteger;
	}

	private static Number toIntegral(BigDecimal bd) {
		try {
			long l = bd.longValueExact();
			if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
				return new Integer((int) l);
			}
			return new Long(l);
		} catch (ArithmeticException e) {
			return new Double(bd.doubleValue());
		}
	}

	private static Number toDecimal(BigDecimal bd) {
		return new Double(bd.doubleValue());
	}

	/**
	 * 转成数值, 不能转换时返回null.
	 */
	public static BigDecimal toBigDecimal(Object o) {
		if (isEmpty(o)) {
			return BigDecimal.ZERO;
		}
		if (o instanceof BigDecimal) {
			return (BigDecimal) o;
		}
		if (o instanceof Double || o instanceof Float) {
			double d = ((Number) o).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return null;
			}
			return new BigDecimal(o.toString());
		}
		if (o instanceof Number) {
			return new BigDecimal(o.toString());
		}
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (o instanceof String) {
			String s = ((String) o).trim();
			if (s.length() == 0) {
				return BigDecimal.ZERO;
			}
			try {
				return new BigDecimal(s);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 布尔值本身; 数值非0为真; 字符串"true"(不分大小写)为真; 空值为假.
	 */
	public static boolean toBoolean(Object o) {
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		}
		if (o instanceof Number) {
			return ((Number) o).doubleValue() != 0;
		}
		if (o instanceof String) {
			return "true".equalsIgnoreCase(((String) o).trim());
		}
		return false;
	}

	/**
	 * 相等比较: 数值按大小(1 = 1.0), 空值和空字符串相等, 其余用equals.
	 */
	public static boolean equals(Object left, Object right) {
		boolean le = isEmpty(left) || "".equals(left);
		boolean re = isEmpty(right) || "".equals(right);
		if (le || re) {
			return le && re;
		}
		if (left instanceof Number || right instanceof Number) {
			BigDecimal l = toBigDecimal(left);
			BigDecimal r = toBigDecimal(right);
			if (l != null && r != null) {
				return l.compareTo(r) == 0;
			}
		}
		if (left instanceof Date && right instanceof Date) {
			return ((Date) left).getTime() == ((Date) right).getTime();
		}
		return left.equals(right) || String.valueOf(left).equals(String.valueOf(right));
	}

	/**
	 * 大小比较: 数值按大小, 日期按时间, 其余按文本. 空值最小.
	 */
	public static int compare(Object left, Object right) {
		if (isEmpty(left) || isEmpty(right)) {
			return (isEmpty(left) ? 0 : 1) - (isEmpty(right) ? 0 : 1);
		}
		if (left instanceof Date && right instanceof Date) {
			long l = ((Date) left).getTime();
			long r = ((Date) right).getTime();
			return l < r ? -1 : (l == r ? 0 : 1);
		}
		if (!(left instanceof String && right instanceof String)) {
			BigDecimal l = toBigDecimal(left);
			BigDecimal r = toBigDecimal(right);
			if (l != null && r != null) {
				return l.compareTo(r);
			}
		}
		return String.valueOf(left).compareTo(String.valueOf(right));
	}
}
