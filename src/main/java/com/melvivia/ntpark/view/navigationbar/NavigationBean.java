/*
 * Holds the look of one tab in two states, normal and pressed: label, text colour, icon resource
 * and icon URL, plus a badge string. NavigationItem reads the text, colours and resource ids for
 * whichever state it shows. The shown code never reads the URL fields. The badge string is written
 * by NavigationItem.setTextNum only when the badge is shown.
 */
package com.melvivia.ntpark.view.navigationbar;

public class NavigationBean {

	/**
	 * Colours go straight to TextView.setTextColor, so they are colour values, not resource ids.
	 */
	private int textColorNormal;
	private int textColorPressed;
	private String textNormal;
	private String textPressed;
	private String drawableUrlNormal;
	private String drawableUrlPressed;
	/**
	 * Resource ids passed to ImageView.setImageResource when the item switches state.
	 */
	private int drawableResIdNormal;
	private int drawableResIdPressed;
	/**
	 * Holds the last badge value that was actually shown. Hiding the badge leaves the old value in
	 * place.
	 */
	private String textNum;


	public int getTextColorNormal() {
		return textColorNormal;
	}

	public void setTextColorNormal(int textColorNormal) {
		this.textColorNormal = textColorNormal;
	}

	public int getTextColorPressed() {
		return textColorPressed;
	}

	public void setTextColorPressed(int textColorPressed) {
		this.textColorPressed = textColorPressed;
	}

	public String getTextNormal() {
		return textNormal;
	}

	public void setTextNormal(String textNormal) {
		this.textNormal = textNormal;
	}

	public String getTextPressed() {
		return textPressed;
	}

	public void setTextPressed(String textPressed) {
		this.textPressed = textPressed;
	}

	public String getDrawableUrlNormal() {
		return drawableUrlNormal;
	}

	public void setDrawableUrlNormal(String drawableUrlNormal) {
		this.drawableUrlNormal = drawableUrlNormal;
	}

	public String getDrawableUrlPressed() {
		return drawableUrlPressed;
	}

	public void setDrawableUrlPressed(String drawableUrlPressed) {
		this.drawableUrlPressed = drawableUrlPressed;
	}

	public int getDrawableResIdNormal() {
		return drawableResIdNormal;
	}

	public void setDrawableResIdNormal(int drawableResIdNormal) {
		this.drawableResIdNormal = drawableResIdNormal;
	}

	public int getDrawableResIdPressed() {
		return drawableResIdPressed;
	}

	public void setDrawableResIdPressed(int drawableResIdPressed) {
		this.drawableResIdPressed = drawableResIdPressed;
	}

	public String getTextNum() {
		return textNum;
	}

	public void setTextNum(String textNum) {
		this.textNum = textNum;
	}

}
