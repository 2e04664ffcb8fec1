/*
 * Thin layer between BaseApplication and ApiClient: the package-private constructor ties one
 * ApiClient to the application, and each request method forwards to it. CommonPost passes a
 * relative uri and the context along, while CommonPost1 takes a complete URL. SendImg prefixes the
 * host saved in preferences before uploading. getProductList returns null for every index.
 */
package com.solnoro.newsofxiangyang.app;

import android.content.Context;

import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.Update;
import com.solnoro.newsofxiangyang.net.ApiClient;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class Task {
	BaseApplication mApplication;
	ApiClient api;

	Task(BaseApplication application) {
		mApplication = application;
		api = new ApiClient();
	}

	public Result<Update> getProductList(
			int beginIndex) throws AppException {
		return null;

	}

	public Object CommonPost(String uri, Map<String, String> map,
			String ClassName, Context context) throws AppException {
		return api.CommonPost(uri, map, ClassName, context);

	}

	public Object CommonPost1(String url, Map<String, String> map,
			String ClassName) throws AppException {
		return api.CommonPost1(url, map, ClassName);
		
	}

	/**
	 * 以保存的主机地址为前缀发送图片
	 */
	public Object SendImg(String uri, Object params, Object file,
			String fieldName, Context context) throws ClientProtocolException,
			IOException, AppException {
		String hosturl = PreferenceHelper.getHost(context);
		return api.SendImg(hosturl + uri, params, file, fieldName);

	}

}
