/*
 * Runs doInBackground for a request on a shared pool of five threads and hands the outcome back
 * through a Handler, which calls onPreResult and then either onResult or an error toast. Each
 * execute wraps the request code what and its params in a Task. While it runs, a Task sits on
 * mRunnableStack, which is what cancel and cancel(what) walk. A null result counts as failure, and
 * isCancelled, checked when a task finishes, suppresses delivery.
 */
package com.solnoro.newsofxiangyang.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Stack;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class AsyncTask<Params, Result> {

	private Task mCurrentTask;
	/**
	 * Static, so all instances share one pool, which the first constructor call creates.
	 */
	private static Executor mPool;

	private boolean isCancelled;
	private boolean isToastException = true;

	private Stack<Task> mRunnableStack = new Stack<Task>();

	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that constructs
	 * this object; constructing on the main thread puts the callbacks on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 is -1 whenever doInBackground returned null or threw, since the thrown case
			// leaves result null.
			boolean isSuccess = msg.arg1 != -1;
			Task task = (Task) msg.obj;
			if (!isSuccess) {
				Log.w("AsyncTask", "this has a Exception in task [" + task.toString() + "]");
			}
			AsyncTask.this.onPreResult(isSuccess, msg.what);
			if (msg.arg1 == -1) {
				if (task.exception != null) {
					if (isToastException)
						task.exception.makeToast(BaseApplication.mApplication);
					Log.w("AsyncTask", task.exception.toString());
				} else {
					Log.e("AsyncTask", "Please check your code in the method of doInBackground"
							+ " whether it has returned with null");
				}
			} else {
				AsyncTask.this.onResult(task.what, task.result);
			}
		}

	};

	public AsyncTask() {
		if (mPool == null) {
			mPool = Executors.newFixedThreadPool(5);
		}
	}

	public final void execute() {
		execute(null);
	}

	public final void execute(int what) {
		execute(what, (Params[]) null);
	}

	@SuppressWarnings("unchecked")
	public final void execute(Params... params) {
		execute(0, params);
	}

	@SuppressWarnings("unchecked")
	public final void execute(int what, Params... params) {

		onPreExecute(what);
		// Resets the flags for the whole instance, so a new execute re-enables delivery after
		// cancel.
		isCancelled = false;
		isToastException = true;

		Task task = new Task(null, null, what, params);
		mPool.execute(task);
	}

	protected void onPreExecute(int what) {

	}

	abstract protected Result doInBackground(int what, Params... params) throws AppException;

	protected void onResult(int what, Result result) {

	}

	/**
	 * Sets isCancelled, which stops delivery of any task finishing afterwards until the next
	 * execute.
	 */
	public final void cancel() {
		isCancelled = true;
		while (!mRunnableStack.isEmpty()) {
			try {
				Task task = mRunnableStack.remove(0);
				if (task != null) {
					task.interrupt();
					onCancelled(task.what);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void cancel(int what) {
		// After a match is removed, i-- keeps the index on the element that slid into its slot.
		// Unlike cancel(), this does not set isCancelled, so a matched task that still finishes is
		// delivered.
		for (int i = 0; i < mRunnableStack.size(); i++) {

			try {
				Task task = mRunnableStack.get(i);
				if (task != null && task.what == what) {
					task.interrupt();
					mRunnableStack.remove(task)	;
					i--;
					onCancelled(task.what);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onCancelled(int what) {

	}

	public final AsyncTask<Params, Result> setToastException(boolean isToastException) {
		this.isToastException = isToastException;
		return this;
	}

	public final boolean isToastException() {
		return isToastException;
	}

	protected void onPreResult(boolean isSuccess, int what) {

	}

	public void setCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public final String toString() {
		return "CurrentTask:" + (mCurrentTask == null ? "null" : mCurrentTask.toString())
				+ " | Tasks:" + mRunnableStack.toString();

	}

	private class Task extends Thread {

		AppException exception;
		Result result;
		int what;
		Params[] params;

		public Task(AppException exception, Result result, int what, Params... params) {
			this.exception = exception;
			this.result = result;
			this.what = what;
			this.params = params;
		}

		@Override
		public void run() {
			// A task is on the stack only while doInBackground runs, so cancel sees only running
			// tasks.
			mRunnableStack.add(this);
			try {
				mCurrentTask = this;
				result = doInBackground(what, params);
			} catch (Exception e) {
				// Any exception is converted by AppException.e, so the handler always gets an
				// AppException to toast, and result stays null, which marks the task as failed.
				this.exception = AppException.e(e);
			}
			mRunnableStack.remove(this);
			mCurrentTask = null;
			Message msg = mHandler.obtainMessage();
			msg.obj = this;
			msg.arg1 = result == null ? -1 : this.what;
			msg.what = what;
			if (!isCancelled) {
				msg.sendToTarget();
			}
		}

		@Override
		public String toString() {
			return "Task [e=" + (exception == null ? "null" : exception.getMessage())
					+ ", t=" + result + ", what=" + what + "]";
		}

	}
}
