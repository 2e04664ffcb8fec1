/*
 * Holds the shared JSON helpers and response parsers that entity classes extend, plus one pingyin
 * string per bean. The get helpers read optional keys from an org.json object and fall back to
 * null or -1 when a key is absent. Each parse method tokenizes a response string into a top-level
 * object and reads its Flag. Only when Flag is 1 does it use Gson to turn List or Model into
 * entities, storing them on a Result with Hash and any Msg. Any failure along the way is rethrown
 * wrapped by AppException.e.
 */
package com.solnoro.newsofxiangyang.entity;

import com.google.gson.Gson;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.util.Log;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseBean implements Serializable
{
	/**
	 * 可序列化编号
	 */
	private static final long serialVersionUID = 8210283106026952335L;
	
	private String pingyin;
	
	/**
	 * Returns null both when the key is missing and when its value reads as the text "null", so
	 * callers cannot tell the two apart.
	 */
	public static String getString(JSONObject js, String key)
			throws JSONException
	{
		return js.has(key) ? (js.getString(key).equals("null") ? null
				: js.getString(key)) : null;
	}
	
	/**
	 * A missing key yields -1, so -1 doubles as the absent marker and cannot be told from a real
	 * -1. getLong and getDouble below follow the same rule, with the int -1 widened to -1L and
	 * -1.0.
	 */
	public static Integer getInt(JSONObject js, String key)
			throws JSONException
	{
		return js.has(key) ? js.getInt(key) : -1;
	}
	
	public static Long getLong(JSONObject js, String key) throws JSONException
	{
		return js.has(key) ? js.getLong(key) : -1;
	}
	
	public static Double getDouble(JSONObject js, String key)
			throws JSONException
	{
		return js.has(key) ? js.getDouble(key) : -1;
	}
	
	
	public String getPingyin()
	{
		return pingyin;
	}


	public void setPingyin(String pingyin)
	{
		this.pingyin = pingyin;
	}
	
	/**
	 * Parses a Flag/List/Model/Hash/Msg envelope into a Result whose list is never null. Example:
	 * {"Flag":"1","List":[{..},{..}],"Msg":"ok"} gives type 1, two entities in list and msg "ok".
	 * With Flag 0 the list stays empty, but Msg is still copied.
	 */
	public static <T> Result<T> parseList(String _post,Class<T> classOfT) throws AppException
	{
		Result<T> result = new Result<T>();
		result.list = new ArrayList<T>();
		JSONTokener jsonParser = new JSONTokener(_post);
		try
		{
			// JSONArray是一个数组容器。
			// 它的主要存取方法是get和put。
			// 向数组中添加和获取不同类型的数据。可以使用JSONArray将java对象或原始类型（
			// 比如 numbers, booleans, strings）转换成一个相应的字符串。
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			
			// Flag is read as text and converted with -1 passed as the fallback. Only a value
			// equal to 1 enters the branch that fills entities.
			int Flag = StringUtils.toInt(
					BaseBean.getString(jsonObject, "Flag"), -1);
			result.setType(Flag);
			if (Flag == 1)
			{
				Gson gson = new Gson();
				// List must hold a JSON array, or the cast fails and the whole call ends in
				// AppException.
				if (jsonObject.has("List"))
				{
					// 返回与key关联的值
					JSONArray ja = (JSONArray) jsonObject.get("List");  
					// Each element must itself be a JSON object; any other value makes
					// getJSONObject throw, which aborts the whole parse through the catch below.
					for (int i = 0; i < ja.length(); i++)
					{  
						// 根据下标返回值
						JSONObject object = ja.getJSONObject(i);  
						// 解析每一个json
						T entity = gson.fromJson(object.toString(), classOfT); 
						result.list.add(entity);
					} 
					
				}
				// Model is decoded with the same class as the list items and stored separately
				// through setT, so one response may fill both list and the single entity.
				if(jsonObject.has("Model"))
				{
					T entity = gson.fromJson(jsonObject.get("Model").toString(), classOfT);
					result.setT(entity); 
				}
				if (jsonObject.has("Hash"))
				{
					result.setHash(BaseBean.getString(jsonObject, "Hash"));
				}
				
			}
			// Msg is copied whatever the Flag, so non-success responses still carry their message.
			if (jsonObject.has("Msg"))
			{
				result.setMsg(BaseBean.getString(jsonObject, "Msg"));
			}
			return result;
		} catch (Exception e)
		{
			// Every exception, including ClassCastException from a top level that is not an
			// object, leaves through AppException.e, so callers handle one checked type.
			throw AppException.e(e);
		}
	}
	
	
	/**
	 * This method behaves exactly like parseList for any classOfT.
	 */
	public static <T> Result<T> parseNoticeList(
			String _post, Class<T> classOfT) throws AppException
	{
		Result<T> result = new Result<T>();
		result.list = new ArrayList<T>();
		JSONTokener jsonParser = new JSONTokener(_post);
		try
		{
			// JSONArray是一个数组容器。
			// 它的主要存取方法是get和put。
			// 向数组中添加和获取不同类型的数据。可以使用JSONArray将java对象或原始类型（
			// 比如 numbers, booleans, strings）转换成一个相应的字符串。
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

			int Flag = StringUtils.toInt(
					BaseBean.getString(jsonObject, "Flag"), -1);
			result.setType(Flag);
			if (Flag == 1)
			{
				Gson gson = new Gson();
				if (jsonObject.has("List"))
				{
					// 返回与key关联的值
					JSONArray ja = (JSONArray) jsonObject.get("List");  
					for (int i = 0; i < ja.length(); i++)
					{  
						// 根据下标返回值
						JSONObject object = ja.getJSONObject(i);
						// 解析每一个json
						T entity = gson.fromJson(object.toString(), classOfT); 
						result.list.add(entity);
					} 
					
				}
				if(jsonObject.has("Model"))
				{
					T entity = gson.fromJson(jsonObject.get("Model").toString(), classOfT);
					result.setT(entity); 
				}
				if (jsonObject.has("Hash"))
				{
					result.setHash(BaseBean.getString(jsonObject, "Hash"));
				}
				
			}
			if (jsonObject.has("Msg"))
			{
				result.setMsg(BaseBean.getString(jsonObject, "Msg"));
			}
			return result;
		} catch (Exception e)
		{
			throw AppException.e(e);
		}
	}
	
	/**
	 * Unlike parseList, this decodes the whole List value as one object of classOfT and stores it
	 * with setT, leaving list empty. classOfT therefore has to describe the entire array, such as
	 * an array class.
	 */
	public static <T> Result<T> parseList1(String _post,Class<T> classOfT) throws AppException
	{
		Result<T> result = new Result<T>();
		result.list = new ArrayList<T>();
		JSONTokener jsonParser = new JSONTokener(_post);
		try
		{
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			
			int Flag = StringUtils.toInt(
					BaseBean.getString(jsonObject, "Flag"), -1);
			result.setType(Flag);
			if (Flag == 1)
			{
				Gson gson = new Gson();
				if (jsonObject.has("List"))
				{
					T entity = gson.fromJson(jsonObject.get("List").toString(), classOfT);
					result.setT(entity); 
					Log.e("entity", "" + result.getT());
					
				}
				// Model is decoded after List, so when both keys are present the Model entity
				// replaces the one set from List.
				if(jsonObject.has("Model"))
				{
					T entity = gson.fromJson(jsonObject.get("Model").toString(), classOfT);
					result.setT(entity); 
				}
				if (jsonObject.has("Hash"))
				{
					result.setHash(BaseBean.getString(jsonObject, "Hash"));
				}
				
			}
			if (jsonObject.has("Msg"))
			{
				result.setMsg(BaseBean.getString(jsonObject, "Msg"));
			}
			return result;
		}catch(Exception e)
		{
			throw AppException.e(e);
		}
	}
	
	/**
	 * Decodes each List element as a QunFa whatever the caller wants, passing each one to
	 * setEntity in order, and also reads the NoticeCount, TaskCount and DocCount counters. A
	 * response without a Flag key returns a Result with nothing set.
	 */
	public static Result<BaseBean> parseBaseBean(String JSONString)	throws AppException {
		Result<BaseBean> result = new Result<BaseBean>();
		JSONTokener jsonParser = new JSONTokener(JSONString);
		// JSONObject是一个无序的“‘名称/值’对”集合。其内部以"{"（左括）和"}"（右括）括起来，相邻的名称/值”键值对之间用逗号分隔。
		// 　　而名称和值之间用”:”（冒号）分隔。JSONObject提供一个get()方法来获取某值，可通过put()放置名称/值对参数，
		// 当然也可以通过JSONStringer对象中的object()和endObject()方法来达到相同的目的。
		try {
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject.has("Flag")) {

				int Flag = StringUtils.toInt(
						BaseBean.getString(jsonObject, "Flag"), -1);
				result.setType(Flag);

				if (Flag == 1) {
					Gson gson = new Gson();

					if (jsonObject.has("List")) {
						// 返回与key关联的值
						JSONArray ja = (JSONArray) jsonObject.get("List");
						for (int i = 0; i < ja.length(); i++) {
							// 根据下标返回值
							JSONObject object = ja.getJSONObject(i);
							// 解析每一个json
							QunFa entity = gson.fromJson(
									object.toString(),
									QunFa.class);
							// 将解析到的数据进行封装
							result.setEntity(entity);
						}
					}

					if (jsonObject.has("Hash")) {
						result.setHash(BaseBean.getString(jsonObject, "Hash"));
					}
					if (jsonObject.has("NoticeCount")) {
						// The counters go through getString and Integer.parseInt. A value stored
						// as the text "null" therefore becomes a null string, parseInt throws, and
						// the call ends in AppException.
						result.setNoticeCount(Integer.parseInt(BaseBean
								.getString(jsonObject, "NoticeCount")));
					}
					if (jsonObject.has("TaskCount")) {
						result.setTaskCount(Integer.parseInt(BaseBean
								.getString(jsonObject, "TaskCount")));
					}
					if (jsonObject.has("DocCount")) {
						result.setDocCount(Integer.parseInt(BaseBean
								.getString(jsonObject, "DocCount")));
					}
				} else {
					// Here Msg is copied only when Flag is exactly 0; any other Flag besides 1
					// leaves msg unset.
					if (Flag == 0) {
						if (jsonObject.has("Msg")) {
							result.setMsg(jsonObject.getString("Msg"));
						}
					}
				}
			}
		}catch (Exception e)
		{
			throw AppException.e(e);
		}
		return result;
	}
}
