package com.fr.script;

import antlr.ANTLRException;
import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.file.FunctionManager;
import com.fr.script.core.parser.Atom;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.Node;
import com.fr.script.core.parser.Parser;
import com.fr.script.core.parser.UtilEvalError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 公式的计算器.
 * 公式中的名字依次在这些地方找值: set设置的变量, 名字空间(后压入的先找), 线程保存的名字空间.
 * 属性(setAttribute)给名字空间和函数提供计算的上下文, 例如当前报表, 当前单元格, 数据集来源.
 */
public class Calculator implements Serializable {
	/**
	 * 参数名是否不分大小写
	 */
	public static boolean ignoreCase = true;

	private static ValueConverter valueConverter = ValueConverter.DEFAULT;

	private static final ThreadLocal THREAD_SAVED_NAME_SPACE = new ThreadLocal();

	private static final int PARSED_CACHE_SIZE = 2000;

	/**
	 * 公式文本 -> 语法树, 语法树不可变, 可以共用.
	 */
	private static final Map PARSED_CACHE = new LinkedHashMap(256, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > PARSED_CACHE_SIZE;
		}
	};

	/**
	 * 函数名(大写) -> com.fr.script.function中的函数类, 没有这个类时为NO_FUNCTION.
	 */
	private static final Map FUNCTION_CLASS_CACHE = new HashMap();
	private static final Object NO_FUNCTION = new Object();

	private CalculatorMap variables = new CalculatorMap();
	private List nameSpaceList = new ArrayList();
	private Map attributes = new HashMap();
	private transient Map evaluatingFormulas;

	/**
	 * 名字空间返回的结果转换为值的方法, 例如单元格转为单元格的值.
	 */
	public static interface ValueConverter {
		/**
		 * 原样返回结果
		 */
		public static final ValueConverter DEFAULT = new ValueConverter() {
			public Object result2Value(Object result) {
				return result;
			}
		};

		public Object result2Value(Object result);
	}

	protected Calculator() {
	}

	/**
	 * 新建计算器, 没有变量, 名字空间和属性.
	 */
	public static Calculator createCalculator() {
		return new Calculator();
	}

	public static void setValueConverter(ValueConverter converter) {
		valueConverter = converter == null ? ValueConverter.DEFAULT : converter;
	}

	/**
	 * 为当前线程保存一个名字空间, 本线程所有计算器最后都会在其中找名字. 传null清除.
	 */
	public static void putThreadSavedNameSpace(NameSpace nameSpace) {
		if (nameSpace == null) {
			THREAD_SAVED_NAME_SPACE.remove();
		} else {
			THREAD_SAVED_NAME_SPACE.set(nameSpace);
		}
	}

	/**
	 * 压入名字空间, 它比已有的名字空间先被查找.
	 */
	public void pushNameSpace(NameSpace nameSpace) {
		if (nameSpace != null) {
			nameSpaceList.add(nameSpace);
		}
	}

	/**
	 * 移除最后压入的这个名字空间.
	 */
	public void removeNameSpace(NameSpace nameSpace) {
		for (int i = nameSpaceList.size() - 1; i >= 0; i--) {
			if (nameSpaceList.get(i) == nameSpace) {
				nameSpaceList.remove(i);
				return;
			}
		}
	}

	/**
	 * 是否压入了这一类的名字空间.
	 */
	public boolean hasNameSpace(Class nameSpaceClass) {
		for (int i = 0; i < nameSpaceList.size(); i++) {
			if (nameSpaceClass.isInstance(nameSpaceList.get(i))) {
				return true;
			}
		}
		return false;
	}

	public void setAttribute(Object key, Object value) {
		attributes.put(key, value);
	}

	public Object getAttribute(Object key) {
		return attributes.get(key);
	}

	public void removeAttribute(Object key) {
		attributes.remove(key);
	}

	/**
	 * 设置变量, 公式中以$name或name引用它.
	 */
	public void set(String name, Object value) {
		variables.put(name, value);
	}

	public void remove(String name) {
		variables.remove(name);
	}

	/**
	 * 分析公式, 开头的'='可有可无. 同样的公式只分析一次.
	 */
	public static Node parse(String statement) throws ANTLRException {
		synchronized (PARSED_CACHE) {
			Node node = (Node) PARSED_CACHE.get(statement);
			if (node != null) {
				return node;
			}
		}
		Node node = Parser.parse(statement);
		synchronized (PARSED_CACHE) {
			PARSED_CACHE.put(statement, node);
		}
		return node;
	}

	private static Node parse4Eval(String statement) throws UtilEvalError {
		try {
			return parse(statement);
		} catch (ANTLRException e) {
			throw new UtilEvalError(e.getMessage(), e);
		}
	}

	/**
	 * 计算公式, 引用的结果不转换. 语法错误时抛出UtilEvalError.
	 */
	public Object eval(String statement) throws UtilEvalError {
		return parse4Eval(statement).eval(this);
	}

	/**
	 * 计算公式的内容, 公式本身不变.
	 */
	public Object eval(Formula formula) throws UtilEvalError {
		return eval(formula.getContent());
	}

	/**
	 * 计算公式, 结果转换为值(例如单元格转为单元格的值).
	 */
	public Object evalValue(String statement) throws UtilEvalError {
		return evalValue(parse4Eval(statement));
	}

	/**
	 * 计算公式的内容, 结果转换为值. 公式本身不变.
	 */
	public Object evalValue(Formula formula) throws UtilEvalError {
		return evalValue(formula.getContent());
	}

	/**
	 * 计算语法树节点, 结果转换为值.
	 */
	public Object evalValue(Node node) throws UtilEvalError {
		return valueConverter.result2Value(node.eval(this));
	}

	/**
	 * 公式的文本, 其中的单元格引用按属性ExTool.TAG中的工具改写(没有时不变).
	 * 改写时属性ColumnRow.class为columnRow. 公式有语法错误或引用无法改写时返回null.
	 */
	public String exStatement(ColumnRow columnRow, String statement) {
		if (statement == null) {
			return null;
		}
		Node node;
		try {
			node = parse(statement);
		} catch (ANTLRException e) {
			return null;
		}
		Object oldColumnRow = getAttribute(ColumnRow.class);
		if (columnRow != null) {
			setAttribute(ColumnRow.class, columnRow);
		}
		try {
			String result = node.exString(this);
			if (result != null && statement.trim().startsWith("=")) {
				result = "=" + result;
			}
			return result;
		} finally {
			if (columnRow != null) {
				setAttribute(ColumnRow.class, oldColumnRow);
			}
		}
	}

	/**
	 * 在变量, 名字空间中找名字的原始结果, 找不到时返回null.
	 * 名字空间给出公式(Formula)时计算它.
	 */
	public Object resolveRaw(Object name) throws UtilEvalError {
		Object value = null;
		if (name instanceof String) {
			value = variables.get(name);
		}
		for (int i = nameSpaceList.size() - 1; value == null && i >= 0; i--) {
			value = ((NameSpace) nameSpaceList.get(i)).getVariable(name, this);
		}
		if (value == null) {
			NameSpace saved = (NameSpace) THREAD_SAVED_NAME_SPACE.get();
			if (saved != null) {
				value = saved.getVariable(name, this);
			}
		}
		if (value instanceof Formula) {
			value = formulaValue((Formula) value);
		}
		return value;
	}

	/**
	 * 公式已有结果时用结果, 否则计算它的内容. 公式在计算中又引用自己时为null.
	 */
	private Object formulaValue(Formula formula) throws UtilEvalError {
		if (formula.getResult() != null) {
			return formula.getResult();
		}
		if (evaluatingFormulas == null) {
			evaluatingFormulas = new IdentityHashMap();
		}
		if (evaluatingFormulas.containsKey(formula)) {
			return null;
		}
		evaluatingFormulas.put(formula, formula);
		try {
			return evalValue(formula.getContent());
		} finally {
			evaluatingFormulas.remove(formula);
		}
	}

	/**
	 * 名字的值, 找不到时返回null. name是字符串时为变量名(开头的一个$可有可无),
	 * 也可以是ColumnRow等引用.
	 */
	public Object resolveVariable(Object name) {
		Object value;
		try {
			value = resolveRelated(name instanceof String ? variableName((String) name) : name);
		} catch (UtilEvalError e) {
			return null;
		}
		return value == null ? null : valueConverter.result2Value(value);
	}

	/**
	 * 单元格的原始结果(例如单元格元素), 不转换为值.
	 */
	public Object resolveRelateCellElements(ColumnRow columnRow) {
		try {
			return resolveRelated(columnRow);
		} catch (UtilEvalError e) {
			return null;
		}
	}

	/**
	 * ColumnRow没有名字空间认识时, 再按只含它的单元格区域找.
	 */
	private Object resolveRelated(Object name) throws UtilEvalError {
		Object value = resolveRaw(name);
		if (value == null && name instanceof ColumnRow) {
			value = resolveRaw(ColumnRowRange.columnRow2Range((ColumnRow) name));
		}
		return value;
	}

	private static String variableName(String name) {
		return name.startsWith("$") && !name.startsWith("$$") ? name.substring(1) : name;
	}

	/**
	 * 计算到sheet或块的引用时, 记入以引用类为键的属性列表, 用于计算sheet或块之间的依赖.
	 */
	public void recordInterval(Atom interval) {
		List list = (List) getAttribute(interval.getClass());
		if (list == null) {
			list = new ArrayList();
			setAttribute(interval.getClass(), list);
		}
		list.add(interval);
	}

	/**
	 * 按名字创建函数: 先找com.fr.script.function中的同名类, 再找FunctionManager中的自定义函数.
	 * 没有时返回null.
	 */
	public Function createFunction(String name) {
		String upperName = name.toUpperCase();
		try {
			Class functionClass = builtInFunctionClass(upperName);
			if (functionClass == null) {
				functionClass = userFunctionClass(name);
			}
			return functionClass == null ? null : (Function) functionClass.newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	private static Class builtInFunctionClass(String upperName) {
		synchronized (FUNCTION_CLASS_CACHE) {
			Object cached = FUNCTION_CLASS_CACHE.get(upperName);
			if (cached != null) {
				return cached == NO_FUNCTION ? null : (Class) cached;
			}
		}
		Class functionClass = null;
		try {
			Class c = Class.forName("com.fr.script.function." + upperName);
			if (Function.class.isAssignableFrom(c)) {
				functionClass = c;
			}
		} catch (ClassNotFoundException e) {
			// 不是内置函数
		} catch (LinkageError e) {
			// 大小写不同的同名类文件等
		}
		synchronized (FUNCTION_CLASS_CACHE) {
			FUNCTION_CLASS_CACHE.put(upperName, functionClass == null ? NO_FUNCTION : functionClass);
		}
		return functionClass;
	}

	private static Class userFunctionClass(String name) {
		FunctionManager manager = FunctionManager.getInstance();
		for (int i = 0; i < manager.getFunctionDefCount(); i++) {
			FunctionDef def = manager.getFunctionDef(i);
			if (def != null && name.equalsIgnoreCase(def.getName()) && def.getClassName() != null) {
				try {
					Class c = Class.forName(def.getClassName());
					return Function.class.isAssignableFrom(c) ? c : null;
				} catch (ClassNotFoundException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * 参数的值: 计算器中有同名的值时用它, 否则用参数自己的值(公式时计算). 返回新的参数数组.
	 */
	public static Parameter[] processParameters(Calculator calculator, Parameter[] parameters) {
		if (parameters == null) {
			return new Parameter[0];
		}
		Calculator cal = calculator == null ? createCalculator() : calculator;
		Parameter[] processed = new Parameter[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			Parameter parameter = parameters[i];
			if (parameter == null) {
				continue;
			}
			Object value = cal.resolveVariable(parameter.getName());
			if (value == null || value == Primitive.NULL) {
				value = parameter.getValue();
				if (value instanceof Formula) {
					try {
						value = cal.evalValue(((Formula) value).getContent());
					} catch (UtilEvalError e) {
						value = null;
					}
				}
			}
			processed[i] = new Parameter(parameter.getName(), value);
		}
		return processed;
	}

	/**
	 * 公式引用的参数($name), 按出现顺序, 不重复, 带$. $$开头的内置变量不算.
	 */
	public static String[] relatedParameters(String statement) throws ANTLRException {
		List names = new ArrayList();
		List nodes = new ArrayList();
		parse(statement).collect(nodes);
		for (int i = 0; i < nodes.size(); i++) {
			Object node = nodes.get(i);
			if (node instanceof Atom) {
				String text = Parser.variableText((Atom) node);
				if (text != null && !text.startsWith("$$") && !names.contains(text)) {
					names.add(text);
				}
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * 公式引用的单元格, 区域展开为其中每个单元格, 按出现顺序, 不重复.
	 * 其它sheet或块中的单元格不算.
	 */
	public static ColumnRow[] relatedColumnRowArray(String statement) throws ANTLRException {
		List nodes = new ArrayList();
		parse(statement).collect(nodes);
		List cells = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			Object node = nodes.get(i);
			if (node instanceof ColumnRowRange) {
				ColumnRow[] crs = Parser.cells((ColumnRowRange) node);
				for (int j = 0; j < crs.length; j++) {
					if (!cells.contains(crs[j])) {
						cells.add(crs[j]);
					}
				}
			}
		}
		return (ColumnRow[]) cells.toArray(new ColumnRow[cells.size()]);
	}
}
