package com.fr.base.core.util;

import com.fr.base.BaseUtils;
import com.fr.base.BrowserInter;
import com.fr.base.FRContext;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the placeholders of templates (views, scripts, texts). A placeholder is ${...}: a name
 * given in the map of the call is replaced by its value; anything else is a formula the
 * Calculator evaluates (names of its variables and name spaces, as ${servletURL}, or any
 * expression). ${i18n('key')} is the text of the key in the language of the Calculator's
 * variable __locale__ (the server's locale when it has none). A placeholder of no value gives
 * an empty text; one the Calculator cannot evaluate is logged and gives an empty text too.
 * <p>
 * Templates read from the class path are UTF-8 unless the call names another encoding.
 */
public class TemplateUtils {

	private static final String DEFAULT_ENCODING = "UTF-8";

	private static final Pattern I18N_PATTERN = Pattern.compile("^\\s*i18n\\s*\\(\\s*(['\"])(.*)\\1\\s*\\)\\s*$", Pattern.CASE_INSENSITIVE);

	private static final Pattern NAME_PATTERN = Pattern.compile("^\\$?[A-Za-z_\\u0080-\\uFFFF][\\w\\u0080-\\uFFFF]*$");

	private TemplateUtils() {
	}

	/**
	 * The placeholder of the text of the key in the language of the page, as ${i18n('Edit')};
	 * rendered later (Repository.i18n).
	 */
	public static String i18nTpl(String key) {
		return "${i18n('" + key.replace("\\", "\\\\").replace("'", "\\'") + "')}";
	}

	/**
	 * The text with its placeholders evaluated by a new Calculator (which sees the name space saved
	 * for the current thread).
	 */
	public static String render(String text) {
		return render(text, Calculator.createCalculator());
	}

	/**
	 * The text with its placeholders evaluated by the Calculator.
	 */
	public static String render(String text, Calculator calculator) {
		return renderTpl(calculator, text);
	}

	/**
	 * The text with the placeholder ${name} replaced by the value (other placeholders evaluated).
	 */
	public static String render(String text, String name, String value) {
		Map map = new HashMap();
		map.put(name, value);
		return renderParameter4Tpl(text, map);
	}

	/**
	 * The text with its placeholders evaluated by the Calculator.
	 */
	public static String renderTpl(Calculator calculator, String text) {
		return renderTpl(calculator, text, Collections.EMPTY_MAP);
	}

	/**
	 * The text with its placeholders evaluated by the Calculator with the name space on top.
	 */
	public static String renderTpl(Calculator calculator, String text, ParameterMapNameSpace nameSpace) {
		if (nameSpace == null) {
			return renderTpl(calculator, text);
		}
		calculator.pushNameSpace(nameSpace);
		try {
			return renderTpl(calculator, text);
		} finally {
			calculator.removeNameSpace(nameSpace);
		}
	}

	/**
	 * The text with the placeholders of the map's names replaced by their values, and the others
	 * evaluated with the map as a name space.
	 */
	public static String renderParameter4Tpl(String text, Map parameters) {
		if (text == null || text.indexOf("${") < 0) {
			return text;
		}
		Map map = parameters == null ? Collections.EMPTY_MAP : parameters;
		Calculator calculator = Calculator.createCalculator();
		ParameterMapNameSpace nameSpace = ParameterMapNameSpace.create(map);
		calculator.pushNameSpace(nameSpace);
		try {
			return renderTpl(calculator, text, map);
		} finally {
			calculator.removeNameSpace(nameSpace);
		}
	}

	/**
	 * The template of the class path (as /com/fr/web/core/js/tpl_script.js) with its placeholders
	 * filled from the map.
	 */
	public static String renderTemplate(String templatePath, Map parameters) throws IOException {
		InputStream in = BaseUtils.readResource(templatePath);
		if (in == null) {
			throw new IOException("The template " + templatePath + " is not found.");
		}
		return renderParameter4Tpl(Utils.reader2String(new InputStreamReader(in, DEFAULT_ENCODING)), parameters);
	}

	/**
	 * The text of a template of the class path in the encoding; "" when there is no such template.
	 */
	public static String readTemplate2String(String templatePath, String encoding) {
		return BaseUtils.readResourceAsString(templatePath, encoding);
	}

	/**
	 * Writes the template of the class path with its placeholders filled from the map.
	 */
	public static void dealWithTemplate(String templatePath, PrintWriter writer, Map parameters) throws IOException {
		InputStream in = BaseUtils.readResource(templatePath);
		if (in == null) {
			throw new IOException("The template " + templatePath + " is not found.");
		}
		dealWithTemplate(in, DEFAULT_ENCODING, writer, parameters);
	}

	/**
	 * Writes the template read from the stream in the encoding with its placeholders filled from
	 * the map; the stream is closed.
	 */
	public static void dealWithTemplate(InputStream in, String encoding, PrintWriter writer, Map parameters) throws IOException {
		writer.write(renderParameter4Tpl(Utils.reader2String(new InputStreamReader(in, encoding == null ? DEFAULT_ENCODING : encoding)), parameters));
	}

	/**
	 * Writes the template of the reader with its placeholders evaluated by a new Calculator.
	 */
	public static void dealWithTemplate(Reader reader, PrintWriter writer) throws IOException {
		writer.write(render(Utils.reader2String(reader)));
	}

	private static String renderTpl(Calculator calculator, String text, Map map) {
		if (text == null || text.indexOf("${") < 0) {
			return text;
		}
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		while (true) {
			int start = text.indexOf("${", pos);
			if (start < 0) {
				sb.append(text.substring(pos));
				break;
			}
			int end = placeholderEnd(text, start + 2);
			if (end < 0) {
				sb.append(text.substring(pos));
				break;
			}
			sb.append(text.substring(pos, start));
			sb.append(placeholderValue(calculator, text.substring(start + 2, end), map));
			pos = end + 1;
		}
		return sb.toString();
	}

	/**
	 * The index of the "}" closing the placeholder begun before from; braces and quoted texts
	 * inside it are passed over. -1 when it is not closed.
	 */
	private static int placeholderEnd(String text, int from) {
		int depth = 0;
		char quote = 0;
		for (int i = from; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quote != 0) {
				if (c == '\\') {
					i++;
				} else if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '{') {
				depth++;
			} else if (c == '}') {
				if (depth == 0) {
					return i;
				}
				depth--;
			}
		}
		return -1;
	}

	private static String placeholderValue(Calculator calculator, String expression, Map map) {
		if (map.containsKey(expression)) {
			return valueToString(map.get(expression));
		}
		String trimmed = expression.trim();
		if (map.containsKey(trimmed)) {
			return valueToString(map.get(trimmed));
		}
		Matcher matcher = I18N_PATTERN.matcher(trimmed);
		if (matcher.matches()) {
			String key = matcher.group(2).replace("\\'", "'").replace("\\\"", "\"").replace("\\\\", "\\");
			Object locale = calculator.resolveVariable("__locale__");
			return BrowserInter.getLocText(key, locale instanceof Locale ? (Locale) locale : FRContext.getLocale());
		}
		if (trimmed.length() == 0) {
			return "";
		}
		if (NAME_PATTERN.matcher(trimmed).matches()) {
			return valueToString(calculator.resolveVariable(trimmed));
		}
		try {
			return valueToString(calculator.evalValue(trimmed));
		} catch (Exception e) {
			FRContext.getLogger().error("Cannot render ${" + expression + "}: " + e.getMessage(), e);
			return "";
		}
	}

	private static String valueToString(Object value) {
		return value == null ? "" : Utils.objectToString(value);
	}
}
