/*
 * Named group of image items, with a count kept apart from the list.
 */
package com.solnoro.newsofxiangyang.chat;

import java.util.List;

/**
 * 图片组
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
