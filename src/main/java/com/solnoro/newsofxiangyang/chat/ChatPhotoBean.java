/*
 * Chat photo entry holding an image URL and an iscome flag, which stays true unless the
 * two-argument constructor or setIscome changes it.
 */
package com.solnoro.newsofxiangyang.chat;

import com.solnoro.newsofxiangyang.entity.BaseBean;

public class ChatPhotoBean extends BaseBean {

	private boolean iscome = true;
	private String img_url;

	public ChatPhotoBean() {
		super();
	}

	public ChatPhotoBean(boolean iscome, String img_url) {
		super();
		this.iscome = iscome;
		this.img_url = img_url;
	}

	public boolean isIscome() {
		return iscome;
	}

	public void setIscome(boolean iscome) {
		this.iscome = iscome;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

}
