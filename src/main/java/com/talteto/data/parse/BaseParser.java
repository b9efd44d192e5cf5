/*
 * Common type; JsonParserMainager picks one subclass for each request page type.
 */
package com.talteto.data.parse;

import org.json.JSONException;

/**
 * 所有解析器的基础类
 */
public abstract class BaseParser {
	public abstract Object parse(String result)throws JSONException;
}
