/*
 * Keeps app settings as key/value pairs in a Properties file named config inside the app's private
 * config directory, next to an in-memory login object. Every read loads the whole file, and every
 * write reloads it, applies the change and rewrites the whole file through setProps. A single
 * shared instance comes from getAppConfig, which must have been given a usable Context before any
 * read or write.
 */
package com.solnoro.newsofxiangyang.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solnoro.newsofxiangyang.entity.UserLoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfig {

	private final static String APP_CONFIG = "config";

	public final static String CONF_FIRST = "conf_first";

	public final static String CONF_APP_UNIQUEID = "APP_UNIQUEID";

	public final static String UserName = "UserName";

	public final static String Psw = "Psw";

	public final static String LocalVersion = "LocalVersion";

	public final static String Sta = "Sta";

	private Context mContext;

	private static AppConfig appConfig;

	public UserLoginInfo Userbean;

	public UserLoginInfo getUserbean() {
		return Userbean;
	}

	public void setUserbean(UserLoginInfo userbean) {
		Userbean = userbean;
	}

	/**
	 * Lazily creates the shared instance; only the Context passed on that first call is kept, and
	 * Contexts passed on later calls are ignored.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 获取指定的配置项
	 */
	public String get(String key) {
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * 获取所有配置项
	 */
	public Properties get() {
		FileInputStream fis = null;
		// If the file is missing or unreadable, the exception is swallowed and this empty
		// Properties is returned, so on first use get(key) yields null for any key.
		Properties props = new Properties();
		try {
			// 读取app_config目录下的config
		    File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            fis  = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);

			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			// 把config建在(自定义)app_config的目录下
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Read-modify-write: keys already stored but absent from ps are kept, and keys in ps overwrite
	 * their old values.
	 */
	public void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	public void remove(String... key) {
		Properties props = get();
		for (String k : key) {
			props.remove(k);
		}
		setProps(props);
	}

}
