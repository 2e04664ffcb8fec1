/*
 * Serializable image entry with id, thumbnail and full paths, and a selection flag starting false.
 */
package com.solnoro.newsofxiangyang.chat;

import java.io.Serializable;

/**
 * 图片项
 * 
 */
public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
