package com.talteto.widget;

/**
 * 我可以执行的命令
 *
 */
public abstract class Runnable extends Base{
	
	//我的执行者,一般为我现在所在的主程序主程
	abstract public void execute(Controller controller);
}
