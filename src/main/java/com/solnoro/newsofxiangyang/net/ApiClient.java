/*
 * Sends the app's HTTP requests and returns response bodies as strings or as parsed beans. _get
 * and _post check connectivity first and fail at once when offline. They then make up to
 * RETRY_TIME attempts with a one-second pause between them, and remove empty pre elements from the
 * body. CommonPost and CommonPost1 build on Post and look up a bean class by name under
 * URLs.BeanPackage, then pass the body to BaseBean.parseList. Uploads use either a hand-written
 * multipart body over HttpURLConnection (sendFile) or the Apache MultipartEntity (SendImg,
 * SendImg1), whose replies go to BaseBean.parseBaseBean.
 */
package com.solnoro.newsofxiangyang.net;

import android.content.Context;
import android.util.Log;

import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.BaseBean;
import com.solnoro.newsofxiangyang.entity.Update;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("unchecked")
public class ApiClient {
	
	private static final String[] params = null;
	public ApiClient()
	{
		
	}
	public final String GB2312 = "GB2312";
	public final String UTF_8 = "UTF-8";
	
	public final String DESC = "descend";
	public final String ASC = "ascend";
	

	final int TIMEOUT_CONNECTION = 20000;
	final int TIMEOUT_SOCKET = 20000;
	/**
	 * This is the total number of attempts, not extra retries: with 3, a request is tried at most
	 * three times and the third failure is thrown.
	 */
	final int RETRY_TIME = 3;
	
	public final String PageSize="10";//列表数量
	
	/**
	 * Appends every entry as name=value, each preceded by '&', with no URL-encoding and in the
	 * map's iteration order. A '?' is added only if the URL has none. Example: /a with {x=1,y=2}
	 * becomes /a?&x=1&y=2, then /a?x=1&y=2. Null or empty params return the URL unchanged.
	 */
	public String _MakeURL(String p_url, Map<String,Object> params){
		if(params==null||params.size()==0){
			return p_url; 
		}else{
			StringBuilder url = new StringBuilder(p_url);
			if(url.indexOf("?")<0)
				url.append('?');
			for(String name:params.keySet()){
				url.append('&');
				url.append(name);
				url.append('=');
				url.append(String.valueOf(params.get(name)));
			}
			// Only the '?&' pair made when the URL had no query is collapsed, so a base such as
			// /index.php?m=news keeps its separators and becomes /index.php?m=news&x=1.
			p_url=url.toString().replace("?&", "?");
		return p_url;
		}
	}
	/**
	 * Builds a flat JSON object in which every value is written as a quoted string exactly as
	 * given, e.g. {a=1} gives {"a":"1"}.
	 */
	public String _MakeJSON(HashMap<String, String> params) {
		StringBuilder temp = new StringBuilder("{");
		for(String name:params.keySet()){
			temp.append("\"").append(name).append("\"").append(":").append("\"").append(params.get(name)).append("\"").append(",");
		}
		// Drops the trailing comma. The length check stops an empty map from deleting the opening
		// brace, so an empty map yields {}.
		if(temp.length()>1)
			temp.deleteCharAt(temp.length()-1);
		temp.append("}");
		return temp.toString();

	}
	public String _get(String url) throws AppException {
		return _get(url,UTF_8);
	}
	
	/**
	 * An empty URL returns "" before any network check. Any exception in an attempt counts as a
	 * failure, including a non-200 status turned into AppException.http.
	 */
	public String _get(String url, String encode) throws AppException {
		int times = 0;
		String result = "";
		
		if (StringUtils.isEmpty(url)) {
			return "";
		}
		Log.i("GET", url);
		if(!BaseApplication.mApplication.isNetworkConnected())
			throw AppException.e(new ConnectException());
		HttpGet httpRequest = null;
		Log.i("GET", url);
		do {
			try {
				httpRequest = new HttpGet(url);

				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					InputStream inputStream = httpResponse.getEntity()
							.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream, encode));

					// Reset on each attempt so a partly read earlier body is not kept. Lines are
					// joined with no separator, so line breaks in the body are lost.
					result = "";
					String line = "";
					while ((line = reader.readLine()) != null)
						result += line;
					inputStream.close();
				} else {
					// Thrown inside the try, so a non-200 status is retried like a network error
					// and only reaches the caller after the last attempt.
					throw AppException.http(statusCode);
				}
				// Leaves the loop on success; without it the while condition would still hold and
				// the request would be sent again.
				break;
			} catch (Exception e) {
				// The counter is incremented before the check, so with RETRY_TIME 3 the first and
				// second failures sleep and retry, and the third is wrapped and thrown.
				if (++times >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.e(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {

				}
			} finally {
				// Runs after every attempt, successful or not, and releases that request's
				// connection.
				httpRequest.abort();
			}
		} while (times < RETRY_TIME);
		String ret = result.replace("<pre></pre>", "");
		Log.d("body", ret);
		return ret;
	}
	public String _post(String Url, Map<String,String> list) throws AppException{
		return _post(Url,list,UTF_8);
	}
	/**
	 * Form-encodes the map with the given charset, which is also used to decode the response. An
	 * empty map sends an empty form body. Only ConnectTimeoutException and other IOExceptions are
	 * caught for retry.
	 */
	public String _post(String Url, Map<String,String> list,String encoding) throws AppException{
		Log.e("POST123456", Url+"?"+list.keySet().toString());
		if(!BaseApplication.mApplication.isNetworkConnected())
			throw AppException.e(new ConnectException());
		HttpPost request = null;
		HttpClient httpClient = null;
		int times = 0;
		String responseBody="";
		do{
			try{
				request = new HttpPost(Url);
				List<NameValuePair> params = new ArrayList<NameValuePair >();
				if(list!=null&&list.size()>0){
					for(Map.Entry<String, String> entry: list.entrySet()){
						params.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
					}
				}
				request.setEntity(new UrlEncodedFormEntity(params,encoding));
				BasicHttpParams httpParams = new BasicHttpParams();              
				// Each attempt builds a new client with 30-second connect and read timeouts rather
				// than the TIMEOUT_ fields.
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);       
				HttpConnectionParams.setSoTimeout(httpParams, 30000);    
				httpClient = new DefaultHttpClient(httpParams);
				HttpResponse httpResponse = httpClient.execute(request);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					InputStream inputStream = httpResponse.getEntity().getContent();
					StringBuilder result = new StringBuilder();   
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,encoding));
					String line = reader.readLine();
					while (line != null) {  
						result.append(line);    
						line = reader.readLine();    
					}    
					responseBody = result.toString();
				} else {
					throw AppException.http(statusCode);
				}  
				break;
			}catch (ConnectTimeoutException e) {
				if (++times >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.e(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {

				}
			}catch (IOException e) {
				if (++times >= RETRY_TIME) {
					e.printStackTrace();
					throw AppException.e(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {

				}
			
			} finally {
				// Also shuts down this attempt's client, because a new client is created on every
				// pass of the loop.
				request.abort();
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
		}while (times < RETRY_TIME);
		if(responseBody.contains("<pre></pre>")){
			responseBody=responseBody.replace("<pre></pre>", "");
		}
		
		Log.d("responseBody", responseBody);
		return responseBody;
	}
	public String GetNetIp() {
		URL infoUrl = null;
		InputStream inStream = null;
		try {

			infoUrl = new URL("http://iframe.ip138.com/ic.asp");
			URLConnection connection = infoUrl.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
				StringBuilder strber = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
					strber.append(line + "\n");
				inStream.close();
				// 从反馈的结果中提取出IP地址
				int start = strber.indexOf("[");
				// The search for ']' starts after '[', so an earlier ']' in the page is ignored.
				int end = strber.indexOf("]", start + 1);
				if (start == -1 || end == -1)
					return null;
				line = strber.substring(start + 1, end);
				
				return line;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Writes one multipart/form-data part by hand: the opening boundary, a Content-Disposition
	 * with the field name and the file name to report, a blank line, the raw file bytes and then
	 * the closing boundary. Any IOException, including a missing file, becomes an AppException.
	 */
	public String sendFile(String urlPath, String filePath, String newName, String field) throws AppException { 
		if(!BaseApplication.mApplication.isNetworkConnected())
			throw AppException.e(new ConnectException());
		String CRLF = "\r\n";
		String PREFIX = "--";
		String BOUNDARY = "*****";
		StringBuffer b;
		try { 
			URL url = new URL(urlPath);   
			HttpURLConnection con = (HttpURLConnection) url.openConnection();  
			/* 允许Input、Output，不使用Cache */     
			con.setDoInput(true);     
			con.setDoOutput(true);     
			con.setUseCaches(false);     
			/* 设置传送的method=POST */     
			con.setRequestMethod("POST");   
			/* setRequestProperty */     
			con.setRequestProperty("Connection", "Keep-Alive");     
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type","multipart/form-data;boundary="+ BOUNDARY); 
			/* 设置DataOutputStream */    
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(PREFIX + BOUNDARY + CRLF);  
			ds.writeBytes("Content-Disposition: form-data; "+ "name=\""+ field +"\";filename=\"" + newName + "\"" + CRLF);
			ds.writeBytes(CRLF);   
			/* 取得文件的FileInputStream */     
			FileInputStream fStream = new FileInputStream(filePath);   
			/* 设置每次写入1024bytes */      
			int bufferSize = 1024;   
			byte[] buffer = new byte[bufferSize];   
			int length = -1;   
			/* 从文件读取数据至缓冲区 */      
			while ((length = fStream.read(buffer)) != -1)   
			{     
				/* 将资料写入DataOutputStream中 */     
				ds.write(buffer, 0, length);    
			}   
			ds.writeBytes(CRLF);   
			// The boundary followed by '--' marks the end of the multipart body.
			ds.writeBytes(PREFIX + BOUNDARY + PREFIX + CRLF);   
			/* close streams */    
			fStream.close();     
			ds.flush();     
			/* 取得Response内容 */      
			InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");
			int ch;  
			b = new StringBuffer();   
			while ((ch = is.read()) != -1) b.append((char) ch);   
			/* 关闭DataOutputStream */      
			ds.close();    
			is.close();
			con.disconnect();
		}catch (IOException e) {
			throw AppException.e(e);
		}
		Log.d("responseBody", b.toString());
		return b.toString(); 
	} 
	
	/**
	 * AppExceptions from _get pass through unchanged; anything else, such as a failure in
	 * Update.parse, is wrapped.
	 */
	public Update checkVersion() throws AppException { 
		try {
			return Update.parse(_get(URLs.UPDATE_VERSION));
		} catch (Exception e) {
			if(e instanceof  AppException)
				throw (AppException)e;
			throw AppException.e(e);
		}
	}
	
	public Result<Update> getProductList(int p){
		return new Result<Update>();
	}
	/**
	 * Joins entries as &key=value in map order, with a leading '&' and no encoding, e.g. {a=1}
	 * gives &a=1. An empty map gives "".
	 */
	public static String ForMap(Map<String,String> list){
		StringBuilder strB = new StringBuilder();
		Set<Map.Entry<String, String>> entries = list.entrySet();
		Iterator<Map.Entry<String, String>> iter = entries.iterator();
		while(iter.hasNext()){
			Map.Entry<String, String> entry = iter.next();
			strB.append("&" + entry.getKey() + "=" + entry.getValue());
		}
			return strB.toString();
	}
	
	public String Post(String url, Map<String,String> list) throws AppException{
		return this._post(url, list,UTF_8);
	}
	
	/**
	 * Prepends the host stored in preferences and parses the body into a list of the named bean
	 * class. Arguments are evaluated left to right, so the request is already sent before
	 * Class.forName can fail; an unknown class is only printed and null is returned.
	 */
	public Object CommonPost(String headUrl, Map<String,String> list,String ClassName,Context context) throws AppException {//ClassName为调用的javabean的类名 字符串的形式传递
		Object o =null;
		try {
			String host=PreferenceHelper.getHost(context);
			o =  BaseBean.parseList(this.Post(host+headUrl, list),Class.forName(URLs.BeanPackage+"."+ClassName));
		} catch (ClassNotFoundException e) {
	        e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * Same as CommonPost except that headUrl must already be a full URL, since no stored host is
	 * prepended.
	 */
	public Object CommonPost1(String headUrl, Map<String,String> list,String ClassName) throws AppException {//ClassName为调用的javabean的类名 字符串的形式传递
		Object o =null;
		try {
			o =  BaseBean.parseList(this.Post(headUrl, list),Class.forName(URLs.BeanPackage+"."+ClassName));
		} catch (ClassNotFoundException e) {
	        e.printStackTrace();
		}
		return o;
	}
	


	/**
	 * Adds the file under fieldName only if it exists, adds each params entry as a UTF-8 text part
	 * and posts once with 30-second timeouts. There is no connectivity check and no retry. params
	 * must be a HashMap and file a File, because both are cast.
	 */
	public Object SendImg(String ServerUrl, Object params,Object file, String fieldName) throws ClientProtocolException, IOException, AppException {
		  HttpPost httpPost = new HttpPost(ServerUrl);
		  MultipartEntity mpEntity = new MultipartEntity();//文件传输
		  if (file != null && ((File) file).exists()) {
		   FileBody fileBody = new FileBody((File) file);
		   mpEntity.addPart(fieldName, fileBody);
		   Log.i("img", fileBody.toString());
		  }

		    // A null value in params throws when toString is called on it.
		    for(String   param  :   ((HashMap<String, String>) params).keySet()){
		   /* 针对文本类型的参数，利用StringBody进行编码 */
		         StringBody stringBody=new  StringBody(((HashMap<String, String>) params).get(param).toString(),Charset.forName(UTF_8));
		         /* 给参数指定名称 */
		         mpEntity.addPart(param, stringBody);
			   Log.i("map", stringBody.toString());
		    } 
		    httpPost.setEntity(mpEntity);
		    
		    HttpClient httpClient = new DefaultHttpClient();
		    httpClient.getParams().setParameter(
		      CoreConnectionPNames.CONNECTION_TIMEOUT, 30000); // 设置连接超时时间
		    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
		      30000); // 设置请求超时时间
		    HttpResponse httpResp = httpClient.execute(httpPost);
		    String  json=  EntityUtils.toString(httpResp.getEntity(),  UTF_8);
		    // Shutdown comes only after the entity has been read into a string; shutting down
		    // first would close the response stream.
		    httpClient.getConnectionManager().shutdown();
		    Log.e("Result", json);
		
		   return BaseBean.parseBaseBean(json);
	}
	/**
	 * Same upload as SendImg, but empty pre elements are removed from the reply before parsing,
	 * and the body and URL are logged.
	 */
	public Object SendImg1(String ServerUrl, Object params,Object file, String fieldName) throws ClientProtocolException, IOException, AppException {
		  HttpPost httpPost = new HttpPost(ServerUrl);
		  MultipartEntity mpEntity = new MultipartEntity();//文件传输
		  if (file != null && ((File) file).exists()) {
		   FileBody fileBody = new FileBody((File) file);
		   mpEntity.addPart(fieldName, fileBody);
		   Log.i("img", fileBody.toString());
		  }

		    for(String   param  :   ((HashMap<String, String>) params).keySet()){
		   /* 针对文本类型的参数，利用StringBody进行编码 */
		         StringBody stringBody=new  StringBody(((HashMap<String, String>) params).get(param).toString(),Charset.forName(UTF_8));
		         /* 给参数指定名称 */
		         mpEntity.addPart(param, stringBody);
			   Log.i("map", stringBody.toString());
		    } 
		    httpPost.setEntity(mpEntity);
		    
		    HttpClient httpClient = new DefaultHttpClient();
		    httpClient.getParams().setParameter(
		      CoreConnectionPNames.CONNECTION_TIMEOUT, 30000); // 设置连接超时时间
		    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
		      30000); // 设置请求超时时间
		    HttpResponse httpResp = httpClient.execute(httpPost);
		    String  json=  EntityUtils.toString(httpResp.getEntity(),  UTF_8);
		    httpClient.getConnectionManager().shutdown();
		    String  body=  json.replace("<pre></pre>", "");
		    System.out.println(json);
		    Log.v("Result", body);
		    Log.v("Url", ServerUrl);
		   return BaseBean.parseBaseBean(body);
	}
}
