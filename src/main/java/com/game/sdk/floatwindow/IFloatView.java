/*
 * Contract for a floating overlay widget that can be positioned, shown, hidden and torn down.
 */
package com.game.sdk.floatwindow;

public interface IFloatView {

	/**
	 * 设置浮窗初始位置的X、Y
	 */
	public void setInitXY(int x, int y);

	/**
	 * 展示浮窗
	 */
	public void showFloat();

	public void hidFloat();
	/**
	 * 删除浮窗
	 */
	public void removeFloat();

	/***
	 * 隐藏浮窗
	 */
	public void hiddenFloatView();
}
