/*
 * SAX handler that turns each emoji element into a map of all its attributes and collects the maps
 * in document order; the caller runs the parse and then reads the list from getData.
 */
package com.solnoro.newsofxiangyang.chat;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解析 raw/emoji.xml：每个 &lt;emoji&gt; 元素的属性成为一个 Map，
 * 键 "string" 为 assets/emo/ 下的图片文件名，"text" 为插入消息的文字
 */
public class SmileHandler extends DefaultHandler {

	private final List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Other elements are ignored, and text content is never read.
		if ("emoji".equals(qName)) {
			HashMap<String, String> item = new HashMap<String, String>();
			for (int i = 0; i < attributes.getLength(); i++) {
				// Every attribute is kept, not only string and text.
				item.put(attributes.getQName(i), attributes.getValue(i));
			}
			data.add(item);
		}
	}

	public List<HashMap<String, String>> getData() {
		return data;
	}
}
