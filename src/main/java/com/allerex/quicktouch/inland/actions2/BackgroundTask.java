/*
 * Runs one doInBackground2 call on a shared thread pool and delivers its result to onPostExecute
 * through a static Handler. execute moves status from PENDING to RUNNING and submits a FutureTask
 * that wraps a Callable. The callable posts the result itself, and the FutureTask's done hook
 * posts only when the callable never ran, as on cancellation before start, so at most one result
 * message is sent. ResultHandler then sets FINISHED, calling onPostExecute only if cancel() was
 * not called, and each instance can be executed once.
 */
package com.allerex.quicktouch.inland.actions2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calbevex.simpletools.common.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask<Params, Progress, Result> {

	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * Sized from the CPU count in the static block: with 4 processors there are 5 core and 9
	 * maximum threads.
	 */
	private static final int CORE_POOL_SIZE;
	private static final int MAXIMUM_POOL_SIZE;
	private static final int MESSAGE_POST_RESULT = 1;
	private static final int MESSAGE_POST_PROGRESS = 2;

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		public Thread newThread(Runnable runnable) {
			return new Thread(runnable, "AsyncTask #" + count.getAndIncrement());
		}
	};

	/**
	 * Holds at most 128 waiting tasks; threads above the core count are only added once this queue
	 * is full, and a submission beyond a full queue and maximum threads is rejected with
	 * RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(
			128);
	public static final Executor THREAD_POOL_EXECUTOR;
	/**
	 * Built in the static initializer with the no-argument Handler constructor, so it binds to the
	 * Looper of whichever thread first initializes this class, and that thread must have one.
	 */
	private static final ResultHandler handler;
	private static volatile Executor sDefaultExecutor;

	/**
	 * PENDING until execute, RUNNING after it, FINISHED once the result message is handled; it is
	 * written on the handler thread and read by callers of execute.
	 */
	private volatile int status = Status.PENDING;

	private final AtomicBoolean cancelled = new AtomicBoolean();

	/**
	 * Set at the start of call() so done() can tell whether the callable already posted the
	 * result.
	 */
	private final AtomicBoolean taskInvoked = new AtomicBoolean();

	private final TaskCallable<Params, Result> worker = new TaskCallable<Params, Result>() {

		public Result call() throws Exception {
			taskInvoked.set(true);
			android.os.Process.setThreadPriority(5);
			return postResult(doInBackground2());
		}
	};

	/**
	 * done() runs on whichever thread completes or cancels the future.
	 */
	private final FutureTask<Result> future = new FutureTask<Result>(worker) {
		@Override
		protected void done() {
			try {
				postResultIfNotInvoked(get());
			} catch (InterruptedException e) {
				Log.w("EasyTouchAsyncTask", e);
				Logger.logException("StaggeredGridLayoutManager",e);
			} catch (ExecutionException e) {
				Logger.logException("StaggeredGridLayoutManager",e);
				// A failure inside doInBackground2 is rethrown with its cause, and no result
				// message is posted for it.
				throw new RuntimeException(
						"An error occured while executing doInBackground()",
						e.getCause());
			} catch (CancellationException e) {
				Logger.logException("StaggeredGridLayoutManager",e);
				// A task cancelled before it started still gets a null result message, so its
				// status reaches FINISHED.
				postResultIfNotInvoked(null);
			}
		}
	};

	static {
			MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
			CORE_POOL_SIZE = CPU_COUNT + 1;
		THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
				MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE,
				THREAD_FACTORY);
		handler = new ResultHandler();
		sDefaultExecutor = THREAD_POOL_EXECUTOR;
	}

	private void postResultIfNotInvoked(Result result) {
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	/**
	 * Wraps the result with its task so the static handler can route it, and returns the same
	 * value so call() can pass it through.
	 */
	private Result postResult(Result result) {
		@SuppressWarnings("unchecked")
		Message message = handler.obtainMessage(MESSAGE_POST_RESULT,
				new TaskMessage<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	protected abstract Result doInBackground2();

	protected void onPostExecute(Result result) {

	}

	protected static void onCancelled() {

	}

	/**
	 * The flag is set first so that a result already queued is not given to onPostExecute;
	 * cancel(true) also interrupts the pool thread if the work is running.
	 */
	public final boolean cancel() {
		cancelled.set(true);
		return future.cancel(true);
	}

	/**
	 * Throws IllegalStateException when status is RUNNING or FINISHED; otherwise it stores the
	 * params on the callable before submitting.
	 */
	public final BackgroundTask<Params, Progress, Result> execute(
			Params... params) {
		Executor exec = sDefaultExecutor;
		if (status != Status.PENDING) {
			switch (status) {
			case Status.RUNNING:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task is already running.");
			case Status.FINISHED:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task has already been executed "
								+ "(a task can be executed only once)");
			}
		}

		status = Status.RUNNING;
		worker.params = params;
		exec.execute(future);
		return this;
	}

	public static final class Status {
		public static final int PENDING = 1;
		public static final int RUNNING = 2;
		public static final int FINISHED = 3;
		private static final int[] VALUES = { PENDING, RUNNING, FINISHED };

		/**
		 * Returns a copy so callers cannot change the shared array.
		 */
		public static int[] values() {
			return VALUES.clone();
		}

		protected Status() {
		}
	}

	private static final class ResultHandler extends Handler {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			TaskMessage<Object> task = (TaskMessage<Object>) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// onPostExecute is skipped for cancelled tasks, but status still becomes FINISHED.
				if (!task.task.cancelled.get()) {
					task.task.onPostExecute(task.data[0]);
				}
				task.task.status = Status.FINISHED;
				break;
			case MESSAGE_POST_PROGRESS:
				BackgroundTask.onCancelled();
				break;
			}
		}
	}

	@SuppressWarnings("hiding")
	private static final class TaskMessage<Data> {
		final BackgroundTask task;
		final Data[] data;

		TaskMessage(BackgroundTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	private static abstract class TaskCallable<Params, Result> implements
			Callable<Result> {
		Params[] params;
	}

}
