/*
 * Holds an int img and a String txt, with getters only.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 主界面九宫格的一项：图标与文字
 */
public class MainData {
	private int img;
	private String txt;

	public int getImg() {
		return img;
	}

	public String getTxt() {
		return txt;
	}
}
