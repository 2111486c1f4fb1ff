package com.fr.script.core.parser;

import antlr.ANTLRException;
import antlr.RecognitionException;
import com.fr.base.ColumnRow;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 公式的语法分析, 把公式文本变成语法树. 语法错误时抛出ANTLRException.
 * <pre>
 * 公式     := ['='] 表达式
 * 表达式   := 与 ('||' 与)*
 * 与       := 比较 ('&&' 比较)*
 * 比较     := 加减 (('=' | '==' | '<>' | '!=' | '<' | '>' | '<=' | '>=') 加减)*
 * 加减     := 乘除 (('+' | '-') 乘除)*
 * 乘除     := 一元 (('*' | '/' | '%') 一元)*
 * 一元     := ('-' | '+' | '!') 一元 | 乘方
 * 乘方     := 基本 ['^' 一元]
 * 基本     := 数字 | 字符串 | true | false | '(' 表达式 ')' | '[' [表达式 (',' 表达式)*] ']'
 *           | $变量 | 函数名 '(' 参数 ')' | 数据集名 '.' 函数名 '(' 参数 ')'
 *           | 区域 | sheet名 '!' 区域 | 块名 '~' 区域 | '&amp;' 区域 | '@' 区域 | 标识符 | '#' 数字
 * 区域     := 单元格 [':' 单元格]      单元格如A1, 列为大写字母时是单元格, 含小写字母时是Ambiguity
 * </pre>
 */
public class Parser {
	private String text;
	private int pos;

	private Parser(String text) {
		this.text = text;
		this.pos = 0;
	}

	/**
	 * 分析公式, 开头的'='可有可无.
	 */
	public static Node parse(String statement) throws ANTLRException {
		if (statement == null) {
			throw new RecognitionException("null statement");
		}
		Parser parser = new Parser(statement);
		parser.skipSpace();
		if (parser.peek() == '=' && parser.peek(1) != '=') {
			parser.pos++;
		}
		Node node = parser.expression();
		parser.skipSpace();
		if (parser.pos < parser.text.length()) {
			throw parser.error("unexpected '" + parser.text.charAt(parser.pos) + "'");
		}
		return node;
	}

	/**
	 * 各节点的文本以", "连接, 有一个为null时返回null.
	 */
	static String join(Node[] nodes, Calculator calculator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nodes.length; i++) {
			String s = nodes[i].exString(calculator);
			if (s == null) {
				return null;
			}
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * $变量的原文(例如$para), 不是$变量时返回null.
	 */
	public static String variableText(Atom atom) {
		return atom instanceof Variable ? ((Variable) atom).getText() : null;
	}

	/**
	 * 区域内所有单元格的位置, 按行排列.
	 */
	public static ColumnRow[] cells(ColumnRowRange range) {
		return range.cells();
	}

	private RecognitionException error(String message) {
		return new RecognitionException(message + " at column " + (pos + 1) + " in: " + text, null, 1, pos + 1);
	}

	private char peek() {
		return peek(0);
	}

	private char peek(int offset) {
		int i = pos + offset;
		return i < text.length() ? text.charAt(i) : '\0';
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	/**
	 * 跳过空白后若是给出的符号则读入.
	 */
	private boolean accept(String symbol) {
		skipSpace();
		if (text.startsWith(symbol, pos)) {
			pos += symbol.length();
			return true;
		}
		return false;
	}

	private void expect(String symbol) throws RecognitionException {
		if (!accept(symbol)) {
			throw error("'" + symbol + "' expected");
		}
	}

	private Node expression() throws RecognitionException {
		Node node = and();
		while (accept("||")) {
			node = new BinaryExpression("||", node, and());
		}
		return node;
	}

	private Node and() throws RecognitionException {
		Node node = comparison();
		while (accept("&&")) {
			node = new BinaryExpression("&&", node, comparison());
		}
		return node;
	}

	private static final String[] COMPARE_OPS = {"==", "<>", "!=", "<=", ">=", "=", "<", ">"};

	private Node comparison() throws RecognitionException {
		Node node = additive();
		while (true) {
			String op = null;
			for (int i = 0; i < COMPARE_OPS.length; i++) {
				if (accept(COMPARE_OPS[i])) {
					op = COMPARE_OPS[i];
					break;
				}
			}
			if (op == null) {
				return node;
			}
			node = new BinaryExpression(op, node, additive());
		}
	}

	private Node additive() throws RecognitionException {
		Node node = multiplicative();
		while (true) {
			if (accept("+")) {
				node = new BinaryExpression("+", node, multiplicative());
			} else if (accept("-")) {
				node = new BinaryExpression("-", node, multiplicative());
			} else {
				return node;
			}
		}
	}

	private Node multiplicative() throws RecognitionException {
		Node node = unary();
		while (true) {
			if (accept("*")) {
				node = new BinaryExpression("*", node, unary());
			} else if (accept("/")) {
				node = new BinaryExpression("/", node, unary());
			} else if (accept("%")) {
				node = new BinaryExpression("%", node, unary());
			} else {
				return node;
			}
		}
	}

	private Node unary() throws RecognitionException {
		skipSpace();
		if (peek() == '-' || peek() == '+' || (peek() == '!' && peek(1) != '=')) {
			String op = String.valueOf(text.charAt(pos++));
			return new UnaryExpression(op, unary());
		}
		Node node = primary();
		if (accept("^")) {
			node = new BinaryExpression("^", node, unary());
		}
		return node;
	}

	private Node primary() throws RecognitionException {
		skipSpace();
		char c = peek();
		if (c == '\0') {
			throw error("unexpected end");
		}
		if (c == '(') {
			pos++;
			Node inner = expression();
			expect(")");
			return new ParenExpression(inner);
		}
		if (c == '[') {
			pos++;
			Node[] elements = arguments("]");
			return new ArrayExpression(elements);
		}
		if (c == '"' || c == '\'') {
			return string(c);
		}
		if (isDigit(c) || (c == '.' && isDigit(peek(1)))) {
			return number();
		}
		if (c == '$') {
			int start = pos;
			pos++;
			while (pos < text.length() && (isNameChar(text.charAt(pos)) || text.charAt(pos) == '$')) {
				pos++;
			}
			if (pos == start + 1) {
				throw error("variable name expected");
			}
			return new Variable(text.substring(start, pos));
		}
		if (c == '&') {
			pos++;
			return new CRAddress(cellRange());
		}
		if (c == '@') {
			pos++;
			return new ColumnRowRangeInPage(cellRange());
		}
		if (c == '#' && isDigit(peek(1))) {
			int start = pos;
			pos++;
			while (isDigit(peek())) {
				pos++;
			}
			return new Ambiguity(text.substring(start, pos), null);
		}
		if (isNameStart(c)) {
			return identifier();
		}
		throw error("unexpected '" + c + "'");
	}

	private Node identifier() throws RecognitionException {
		int start = pos;
		String name = name();
		if ("true".equalsIgnoreCase(name)) {
			return new Literal(Boolean.TRUE, name);
		}
		if ("false".equalsIgnoreCase(name)) {
			return new Literal(Boolean.FALSE, name);
		}
		// 紧跟的符号决定标识符的用途, 中间不能有空白
		char c = peek();
		if (c == '(') {
			pos++;
			return new FunctionCall(name, arguments(")"));
		}
		if (c == '.' && isNameStart(peek(1))) {
			// 数据集名本身可以带点, 例如存储过程的结果集proc.out.select(a), 最后一段是函数名
			int mark = pos;
			String sourceName = name;
			String fnName = null;
			while (peek() == '.' && isNameStart(peek(1))) {
				pos++;
				if (fnName != null) {
					sourceName = sourceName + "." + fnName;
				}
				fnName = name();
			}
			if (peek() == '(') {
				pos++;
				return new DatasetFunctionCall(sourceName, fnName, arguments(")"));
			}
			pos = mark;
		}
		if (c == '!' && peek(1) != '=') {
			pos++;
			return new SheetIntervalLiteral(name, cellRange());
		}
		if (c == '~') {
			pos++;
			return new BlockIntervalLiteral(name, cellRange());
		}
		pos = start;
		return identifierAtom();
	}

	/**
	 * 读标识符: 单元格写法且列为大写字母时是ColumnRowRange, 单元格写法但含小写字母时是
	 * 带区域的Ambiguity, 其它标识符是不带区域的Ambiguity.
	 */
	private Atom identifierAtom() throws RecognitionException {
		int start = pos;
		String name = name();
		if (ColumnRowLiteral.parse(name) == null) {
			return new Ambiguity(name, null);
		}
		pos = start;
		ColumnRowRange range = cellRange();
		if (!name.equals(name.toUpperCase())) {
			return new Ambiguity(text.substring(start, pos), range);
		}
		return range;
	}

	/**
	 * 读单元格区域A1或A1:B3, 不是单元格时是语法错误.
	 */
	private ColumnRowRange cellRange() throws RecognitionException {
		skipSpace();
		ColumnRowLiteral from = isNameStart(peek()) ? ColumnRowLiteral.parse(name()) : null;
		if (from == null) {
			throw error("cell expected");
		}
		ColumnRowLiteral to = null;
		int mark = pos;
		if (peek() == ':' && isNameStart(peek(1))) {
			pos++;
			to = ColumnRowLiteral.parse(name());
			if (to == null) {
				pos = mark;
			}
		}
		return new ColumnRowRange(from, to);
	}

	private Node[] arguments(String close) throws RecognitionException {
		List list = new ArrayList();
		if (!accept(close)) {
			do {
				list.add(expression());
			} while (accept(","));
			expect(close);
		}
		return (Node[]) list.toArray(new Node[list.size()]);
	}

	private String name() {
		int start = pos;
		while (pos < text.length() && isNameChar(text.charAt(pos))) {
			pos++;
		}
		return text.substring(start, pos);
	}

	private Node string(char quote) throws RecognitionException {
		int start = pos;
		pos++;
		StringBuffer sb = new StringBuffer();
		while (true) {
			if (pos >= text.length()) {
				throw error("unclosed string");
			}
			char c = text.charAt(pos++);
			if (c == quote) {
				break;
			}
			if (c == '\\' && pos < text.length()) {
				char n = text.charAt(pos++);
				switch (n) {
					case 'n':
						sb.append('\n');
						break;
					case 't':
						sb.append('\t');
						break;
					case 'r':
						sb.append('\r');
						break;
					default:
						sb.append(n);
				}
			} else {
				sb.append(c);
			}
		}
		return new Literal(sb.toString(), text.substring(start, pos));
	}

	/**
	 * 没有小数点和指数的数字为Integer(超出时为Long), 否则为Double.
	 */
	private Node number() throws RecognitionException {
		int start = pos;
		while (isDigit(peek())) {
			pos++;
		}
		boolean decimal = false;
		if (peek() == '.' && isDigit(peek(1))) {
			decimal = true;
			pos++;
			while (isDigit(peek())) {
				pos++;
			}
		}
		if ((peek() == 'e' || peek() == 'E')
				&& (isDigit(peek(1)) || ((peek(1) == '-' || peek(1) == '+') && isDigit(peek(2))))) {
			decimal = true;
			pos += 2;
			while (isDigit(peek())) {
				pos++;
			}
		}
		String s = text.substring(start, pos);
		Object value;
		try {
			if (decimal) {
				value = Double.valueOf(s);
			} else {
				long l = Long.parseLong(s);
				value = l <= Integer.MAX_VALUE ? (Object) new Integer((int) l) : new Long(l);
			}
		} catch (NumberFormatException e) {
			throw error("bad number " + s);
		}
		return new Literal(value, s);
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private static boolean isNameStart(char c) {
		return c == '_' || Character.isLetter(c);
	}

	private static boolean isNameChar(char c) {
		return c == '_' || Character.isLetterOrDigit(c);
	}
}
