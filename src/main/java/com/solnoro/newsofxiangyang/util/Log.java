/*
 * Wraps android.util.Log so that debug, verbose, info, warning and error messages, and exception
 * stack traces, are emitted only when the DEBUG.Debug flag is true. saveErrorLog writes
 * independently of that flag. It appends a Throwable and its stack frames to errorlog.txt under
 * BaseApplication.LOG on external storage, between START and END lines stamped with the current
 * time.
 */
package com.solnoro.newsofxiangyang.util;

import android.os.Environment;

import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.DEBUG;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class Log {
	
	/**
	 * When false, every logging method below does nothing.
	 */
	public static final boolean Debug = DEBUG.Debug;
	
	public static void d(String tag, String msg){
		if(Debug){
			android.util.Log.d(tag, msg);
		}
	}
	public static void v(String tag, String msg){
		if(Debug){
			android.util.Log.v(tag, msg);
		}
	}
	public static void i(String tag, String msg){
		if(Debug){
			android.util.Log.i(tag, msg);
		}
	}
	public static void w(String tag, String msg){
		if(Debug){
			android.util.Log.w(tag, msg);
		}
	}
	public static void e(String tag, String msg){
		if(Debug){
			android.util.Log.e(tag, msg);
		}
	}

	/**
	 * Prints to standard error rather than through android.util.Log, and skips null.
	 */
	public static void e(Exception e){
		if(Debug){
			if (e != null) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存Error Log
	 * 
	 * @return true if the log was written
	 */
	public static boolean saveErrorLog(Throwable tw) {
		if (tw == null) {
			return false;
		}
		// logpath is set only when external storage is mounted; otherwise nothing is written and
		// the method falls through to return false.
		String logpath = "";
		String logfile = "errorlog.txt";
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			String Status = Environment.getExternalStorageState();
			if (Status.equals(Environment.MEDIA_MOUNTED)) {
				String path = BaseApplication.LOG;
				File dir = new File(path);
				if (!dir.exists())
					dir.mkdirs();
				// The file name is appended with no separator added, so the final path depends on
				// how BaseApplication.LOG ends.
				logpath = path + logfile;
			}
			if (logpath != "") {
				File file = new File(logpath);
				if (!file.exists())
					file.createNewFile();
				// Append mode means each call adds a new block after the earlier ones.
				fw = new FileWriter(file, true);
				pw = new PrintWriter(fw);
				pw.println("---------START-----------"
						+ new Date().toLocaleString()
						+ "---------------------\r\n");
				StringBuffer bs = new StringBuffer();
				StackTraceElement[] es = tw.getStackTrace();
				bs.append("\n \ufffd\ufffd\u03e2: " + tw);
				// 异常追踪
				for (int i = 0; i < es.length; i++) {
					bs.append("\r\n\t    \ufffd\ufffd" + es[i].getClassName()
							+ "\ufffd\ufffd(" + es[i].getFileName() + ":"
							+ es[i].getLineNumber() + "\ufffd\ufffd,"
							+ es[i].getMethodName() + "()\ufffd\ufffd\ufffd\ufffd)");
				}
				pw.println(bs.toString());
				pw.println("\r\n---------END  -----------"
						+ new Date().toLocaleString()
						+ "---------------------\r\n");
				// The finally block closes both writers again, which has no effect on an already
				// closed writer.
				pw.close();
				fw.close();
				return true;
			}
		} catch (Exception e) {
			// Any failure, such as creating the directory or file, returns false.
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (pw != null)
					pw.close();
				if (fw != null)
					fw.close();
			} catch (Exception ex) {
			}
		}
		return false;
	}

}
