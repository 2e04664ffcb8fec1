/*
 * Wraps a caught exception in an AppException tagged with one of the TYPE_ codes and turns that
 * code into a short toast for the user. The static e(Exception) sorts an exception into a type by
 * its class, falling back to TYPE_DEFINE with its message as the reason, and makeToast then picks
 * the text by type. The same class, created through getAppExceptionHandler, also serves as a
 * thread's uncaught exception handler. That handler closes the current activity or exits the app
 * through AppManager, and passes other throwables on to whatever handler was the default when it
 * was created.
 */
package com.solnoro.newsofxiangyang.app;

import android.content.Context;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class AppException extends Exception implements
		Thread.UncaughtExceptionHandler {

	private static final boolean Debug = false;

	private static final long serialVersionUID = 1L;

	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_SOCKET = 0x02;
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;
	public final static byte TYPE_XML = 0x05;
	public final static byte TYPE_IO = 0x06;
	public final static byte TYPE_RUN = 0x07;
	public final static byte TYPE_REFRESH = 0x08;
	public final static byte TYPE_JSON = 0x09;
	public final static byte TYPE_NULL = 0x0A;
	public final static byte TYPE_DEFINE = 0x0B;// 扩展类型

	private byte type;
	private int code;
	private String reason;

	/**
	 * Used only for the handler role: it remembers the default handler in place at creation, so
	 * uncaughtException can hand unhandled throwables over to it.
	 */
	private AppException() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/**
	 * reason is set only through this constructor, which only e(Exception, String) calls, so it
	 * stays null for every other type.
	 */
	private AppException(byte type, Exception excp, String reason) {
		super(excp);
		this.type = type;
		this.reason = reason;
	}

	public int getCode() {
		return this.code;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Shows one short toast chosen by type. TYPE_NULL shows the numeric type and the wrapped
	 * message, TYPE_DEFINE shows reason, and a type with no case, such as the handler instance's
	 * zero, shows nothing.
	 */
	public void makeToast(Context ctx) {
		switch (this.getType()) {
		case TYPE_HTTP_CODE:
			String err = String.format("网络异常", this.getCode());
			Toast.makeText(ctx, err, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_HTTP_ERROR:
			Toast.makeText(ctx, "网络异常，请求超时", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_NETWORK:
			Toast.makeText(ctx, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_SOCKET:
			Toast.makeText(ctx, "网络异常，读取数据超时", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_XML:
			Toast.makeText(ctx, "返回数据有误(XML)", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_IO:
			Toast.makeText(ctx, "读取文件失败", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_RUN:
			Toast.makeText(ctx, "应用程序运行时异常", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_REFRESH:
			Toast.makeText(ctx, "刷新界面时失败", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_JSON:
			Toast.makeText(ctx, "返回数据有误(JSON)", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_NULL:
			Toast.makeText(ctx, this.getType() + "--" + this.getMessage(),
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_DEFINE:
			// A reason equal to the class name of ConnectException gets a fixed network message
			// instead of the raw text.
			if ("java.net.ConnectException".equals(reason)) {
				Toast.makeText(ctx, "获取列表失败，请检查网络设置!", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(ctx, reason, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	private static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	private static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	private static AppException io(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		} else if (e instanceof IOException) {
			return new AppException(TYPE_IO, 0, e);
		}
		return run(e);
	}

	private static AppException xml(Exception e) {
		return new AppException(TYPE_XML, 0, e);
	}

	private static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	/**
	 * ConnectException is a subclass of SocketException, so it must be tested before the
	 * SocketException branch to be reported as TYPE_NETWORK rather than TYPE_SOCKET; anything that
	 * matches no branch becomes TYPE_HTTP_ERROR.
	 */
	private static AppException network(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		} else if (e instanceof HttpException) {
			return http(e);
		} else if (e instanceof SocketException) {
			return socket(e);
		}
		return http(e);
	}

	private static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

	public static AppException refresh(Exception e) {
		return new AppException(TYPE_REFRESH, 0, e);
	}

	private static AppException _null(Exception e) {
		return new AppException(TYPE_NULL, 0, e);
	}

	/**
	 * The order of checks matters: the network classes are tested before the IOException branch
	 * because UnknownHostException and SocketException are IOExceptions too. For example, a
	 * FileNotFoundException falls through to io() and becomes TYPE_IO, while an
	 * IllegalStateException matches nothing and becomes TYPE_DEFINE with its message as the
	 * reason.
	 */
	public static AppException e(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException
				|| e instanceof HttpException || e instanceof SocketException) {
			return network(e);
		} else if (e instanceof JSONException) {
			return json(e);
		} else if (e instanceof XmlPullParserException) {
			return xml(e);
		} else if (e instanceof NullPointerException) {
			return _null(e);
		} else if (e instanceof FileNotFoundException || e instanceof IOException) {
			return io(e);
		}
		return e(e, e.getMessage());
	}

	public static AppException e(Exception e, String reason) {
		return new AppException(TYPE_DEFINE, e, reason);
	}

	public static AppException getAppExceptionHandler() {
		return new AppException();
	}

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false for a null throwable and for one that is no
		// RuntimeException (an Error), so the previous handler runs in those cases.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * NullPointer, IndexOutOfBounds and IllegalArgument exceptions close only the current
	 * activity; any other RuntimeException exits the app. Any other throwable, such as an Error, is
	 * left to the previous handler.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null)
			return false;
		if (ex instanceof NullPointerException
				|| ex instanceof IndexOutOfBoundsException
				|| ex instanceof IllegalArgumentException) {

			AppManager.getAppManager().finishActivity(
					AppManager.getAppManager().currentActivity());
		} else if (ex instanceof RuntimeException) {
			AppManager.getAppManager().AppExit();
		} else {
			return false;
		}
		return true;
	}
}
