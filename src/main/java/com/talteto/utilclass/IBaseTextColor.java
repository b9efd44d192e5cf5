/*
 * Base type whose selectColor does nothing; ElectTextColor overrides it to apply a custom color.
 */
package com.talteto.utilclass;

public class IBaseTextColor {

	public void selectColor(int position) {
	}
}
