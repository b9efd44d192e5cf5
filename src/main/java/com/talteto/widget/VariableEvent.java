/*
 * Event holding a threshold; execute does nothing, handleEvent returns false.
 */
package com.talteto.widget;

public class VariableEvent extends BaseEvent {
	float threshold;
	

	@Override
	void execute(Controller controller) {
	}

	@Override
	boolean handleEvent(Controller controller) {
		return false;
	}

}
