package org.wltea.expression.datameta;

/**
 * Stand-in for the IK Expression library's Variable (no registry serves the library): a named
 * value that ExpressionEvaluator looks up by name.
 */
public class Variable {

	private String variableName;
	private Object variableValue;

	public static Variable createVariable(String variableName, Object variableValue) {
		Variable variable = new Variable();
		variable.variableName = variableName;
		variable.variableValue = variableValue;
		return variable;
	}

	public String getVariableName() {
		return variableName;
	}

	public Object getVariableValue() {
		return variableValue;
	}
}
