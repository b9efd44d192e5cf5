package com.talteto.widget;

import java.lang.reflect.Field;

import org.wltea.expression.ExpressionEvaluator;
import org.xmlpull.v1.XmlPullParser;

/**
 * 我是触发事件, 我把所有可能的参数都包含在这里
 * 我可以接受的事件是SimpleTouchInfo中的所有可能
 * 我的触发参数是我当前的各种 状态
 *
 */
public class TouchEvent extends BaseEvent {
	//tap, release, move-in, move-on, move-out
	public static final int TYPE_TAP = 0;
	public static final int TYPE_RELEASE = 1;
	public static final int TYPE_MOVEIN = 2;
	public static final int TYPE_MOVEON = 3;
	public static final int TYPE_MOVEOUT = 4;
	/**
	 * Whether the previous sample fell inside the rectangle; the move-in, move-on and move-out
	 * cases compare it with the current sample and then overwrite it.
	 */
	private boolean mPreState;
	int type;
	public float x;
	public float y;
	public float width;
	public float height;
	public int priority = -1;
	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	@Override
	void execute(Controller controller) {
		if(this.runnables!=null) {
			for(Runnable tmpRunnable:runnables) {
				tmpRunnable.execute(controller);
			}
		}
	}
	@Override
	boolean handleEvent(Controller controller) {
		if(!enabled)
			return true;
		SimpleTouchInfo simpleTouchInfo = controller.getCurrrentSimpleTouchInfo();
		switch (this.type) {
		case TYPE_TAP:
			if(simpleTouchInfo.type==SimpleTouchInfo.TOUCH&&this.inRect(simpleTouchInfo.x, simpleTouchInfo.y)) {
				this.execute(controller);
			}
			break;
		case TYPE_RELEASE:
			if(simpleTouchInfo.type==SimpleTouchInfo.RELEASE&&this.inRect(simpleTouchInfo.x, simpleTouchInfo.y)) {
				this.execute(controller);
			}
			break;
		// E.g. a MOVE outside then one inside fires move-in once; further inside moves fire
		// move-on; the next move outside fires move-out. Touch and release samples also update
		// mPreState but never fire these cases.
		case TYPE_MOVEIN:
		{
			boolean curState = this.inRect(simpleTouchInfo.x, simpleTouchInfo.y);
			if(!mPreState&&curState&&simpleTouchInfo.type==SimpleTouchInfo.MOVE) {
				this.execute(controller);
			}
			this.mPreState = curState;
			break;
		}
		case TYPE_MOVEON:
		{
			boolean curState = this.inRect(simpleTouchInfo.x, simpleTouchInfo.y);
			if(mPreState&&curState&&simpleTouchInfo.type==SimpleTouchInfo.MOVE) {
				this.execute(controller);
			}
			this.mPreState = curState;
			break;
		}
		case TYPE_MOVEOUT:
		{
			boolean curState = this.inRect(simpleTouchInfo.x, simpleTouchInfo.y);
			if(mPreState&&!curState&&simpleTouchInfo.type==SimpleTouchInfo.MOVE) {
				this.execute(controller);
			}
			this.mPreState = curState;
			break;
		}
		default:
			break;
		}
		return true;
	}
	/**
	 * Edges are excluded: with x 100 and width 50, only touch x values 101 to 149 count.
	 */
	private boolean inRect(float touchX, float touchY) {
		return touchX>x&&touchX<x+width&&touchY>y&&touchY<y+height;
	}
	
	@Override
	public void decode(Controller controller,XmlPullParser xmlPullParser) {
		String namespace = xmlPullParser.getNamespace();
		super.decode(controller, xmlPullParser);
		Field[] fields = TouchEvent.class.getDeclaredFields();
		for(Field tmpFiled:fields) {
			String attributeValue = xmlPullParser.getAttributeValue(namespace, tmpFiled.getName());
			if(attributeValue!=null) {
				Object fieldValue = ExpressionEvaluator.evaluate(attributeValue, controller.getVariables());
				try {
					if(tmpFiled.getType()==float.class)
						tmpFiled.setFloat(this, ((Number) fieldValue).floatValue());
					else
						tmpFiled.set(this, fieldValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
