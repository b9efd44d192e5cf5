package org.wltea.expression;

import java.util.Collection;
import java.util.HashMap;

import org.wltea.expression.datameta.Variable;

/**
 * Stand-in for the IK Expression library's ExpressionEvaluator (no registry serves the library).
 * It keeps IK's number types: a literal without a point is Integer, with a point Double; an
 * operation on two Integers stays Integer (7/2 is 3), Long or Double widen it. Operators, lowest
 * first: ?:, ||, &&, == !=, < <= > >=, + -, * / %, unary - and !, parentheses; true and false;
 * variables by name. A malformed expression or an undefined variable throws
 * IllegalArgumentException.
 */
public class ExpressionEvaluator {

	private final String text;
	private final HashMap<String, Object> variables = new HashMap<String, Object>();
	private int pos = 0;

	private ExpressionEvaluator(String text, Collection<Variable> variables) {
		this.text = text;
		if (variables != null) {
			for (Variable variable : variables) {
				this.variables.put(variable.getVariableName(), variable.getVariableValue());
			}
		}
	}

	public static Object evaluate(String expression) {
		return evaluate(expression, null);
	}

	public static Object evaluate(String expression, Collection<Variable> variables) {
		ExpressionEvaluator evaluator = new ExpressionEvaluator(expression, variables);
		Object result = evaluator.ternary(true);
		evaluator.skipSpace();
		if (evaluator.pos < expression.length())
			throw evaluator.error("unexpected '" + expression.charAt(evaluator.pos) + "'");
		return result;
	}

	// Each level takes "live": a branch that ?:, && or || does not take is parsed but not
	// evaluated (null), so its variables and divisions cannot fail.
	private Object ternary(boolean live) {
		Object condition = or(live);
		if (!take("?"))
			return condition;
		boolean yes = live && bool(condition);
		Object first = ternary(live && yes);
		if (!take(":"))
			throw error("':' expected");
		Object second = ternary(live && !yes);
		return yes ? first : second;
	}

	private Object or(boolean live) {
		Object left = and(live);
		while (take("||")) {
			boolean done = live && bool(left);
			Object right = and(live && !done);
			if (live)
				left = done ? Boolean.TRUE : Boolean.valueOf(bool(right));
		}
		return left;
	}

	private Object and(boolean live) {
		Object left = equality(live);
		while (take("&&")) {
			boolean done = live && !bool(left);
			Object right = equality(live && !done);
			if (live)
				left = done ? Boolean.FALSE : Boolean.valueOf(bool(right));
		}
		return left;
	}

	private Object equality(boolean live) {
		Object left = relation(live);
		while (true) {
			boolean equal;
			if (take("=="))
				equal = true;
			else if (take("!="))
				equal = false;
			else
				return left;
			Object right = relation(live);
			if (live) {
				boolean same = left instanceof Number && right instanceof Number
						? number(left).doubleValue() == number(right).doubleValue()
						: left.equals(right);
				left = Boolean.valueOf(same == equal);
			}
		}
	}

	private Object relation(boolean live) {
		Object left = additive(live);
		while (true) {
			String op = take("<=") ? "<=" : take(">=") ? ">=" : take("<") ? "<" : take(">") ? ">" : null;
			if (op == null)
				return left;
			Object right = additive(live);
			if (live) {
				double a = number(left).doubleValue();
				double b = number(right).doubleValue();
				left = Boolean.valueOf(op.equals("<") ? a < b : op.equals("<=") ? a <= b : op.equals(">") ? a > b : a >= b);
			}
		}
	}

	private Object additive(boolean live) {
		Object left = multiplicative(live);
		while (true) {
			char op = take("+") ? '+' : take("-") ? '-' : 0;
			if (op == 0)
				return left;
			Object right = multiplicative(live);
			if (live)
				left = arithmetic(op, left, right);
		}
	}

	private Object multiplicative(boolean live) {
		Object left = unary(live);
		while (true) {
			char op = take("*") ? '*' : take("/") ? '/' : take("%") ? '%' : 0;
			if (op == 0)
				return left;
			Object right = unary(live);
			if (live)
				left = arithmetic(op, left, right);
		}
	}

	private Object unary(boolean live) {
		if (take("-")) {
			Object value = unary(live);
			return live ? arithmetic('-', Integer.valueOf(0), value) : null;
		}
		if (take("!")) {
			Object value = unary(live);
			return live ? Boolean.valueOf(!bool(value)) : null;
		}
		return primary(live);
	}

	private Object primary(boolean live) {
		skipSpace();
		if (take("(")) {
			Object value = ternary(live);
			if (!take(")"))
				throw error("')' expected");
			return value;
		}
		int start = pos;
		if (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
				pos++;
			String literal = text.substring(start, pos);
			try {
				return literal.indexOf('.') >= 0 ? (Object) Double.valueOf(literal) : (Object) Integer.valueOf(literal);
			} catch (NumberFormatException e) {
				throw error("bad number " + literal);
			}
		}
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
			pos++;
		String name = text.substring(start, pos);
		if (name.length() == 0)
			throw error(pos < text.length() ? "unexpected '" + text.charAt(pos) + "'" : "unexpected end");
		if (name.equals("true") || name.equals("false"))
			return Boolean.valueOf(name);
		if (!live)
			return null;
		if (!variables.containsKey(name))
			throw error("undefined variable " + name);
		return variables.get(name);
	}

	private Object arithmetic(char op, Object left, Object right) {
		Number a = number(left);
		Number b = number(right);
		if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
			double x = a.doubleValue(), y = b.doubleValue();
			return Double.valueOf(op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : op == '/' ? x / y : x % y);
		}
		if (a instanceof Long || b instanceof Long) {
			long x = a.longValue(), y = b.longValue();
			return Long.valueOf(op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : op == '/' ? x / y : x % y);
		}
		int x = a.intValue(), y = b.intValue();
		return Integer.valueOf(op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : op == '/' ? x / y : x % y);
	}

	private Number number(Object value) {
		if (!(value instanceof Number))
			throw error("not a number: " + value);
		return (Number) value;
	}

	private boolean bool(Object value) {
		if (!(value instanceof Boolean))
			throw error("not a boolean: " + value);
		return ((Boolean) value).booleanValue();
	}

	private boolean take(String token) {
		skipSpace();
		if (!text.startsWith(token, pos))
			return false;
		pos += token.length();
		return true;
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private IllegalArgumentException error(String message) {
		return new IllegalArgumentException(message + " in \"" + text + "\" at " + pos);
	}
}
