/*
 * Runs a subclass's doInBackground once on a pool thread and passes its result and progress to the
 * main thread through a Handler. One FutureTask per instance wraps the work: its call posts the
 * result, and its done posts a null result only when the task was cancelled before call began. The
 * cancelled flag, read when the posted runnable runs, decides between onPostExecute and
 * onCancelled.
 */
package com.ralbenix.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background task: doInBackground runs on a pool thread; onProgressUpdate, onPostExecute and
 * onCancelled run on the main thread. A cancelled task gets onCancelled instead of onPostExecute.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * Daemon threads, numbered from 1, so a pool thread never holds up a JVM exit.
	 */
	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncTask #" + count.getAndIncrement());
			t.setDaemon(true);
			return t;
		}
	};

	/**
	 * Threads are made as tasks arrive, so a slow download never holds back a request queued
	 * behind it; idle threads end after 30 s.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(0,
			Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory);

	/**
	 * Bound to the main looper, so callbacks reach the main thread whichever thread built the
	 * task.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set by cancel before the future is cancelled, so a result already posted but not yet run is
	 * still delivered as onCancelled.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Set on entry to call; done reads it to know whether call has posted a result already.
	 */
	private final AtomicBoolean taskInvoked = new AtomicBoolean();
	private final AtomicBoolean started = new AtomicBoolean();
	/**
	 * volatile because executeOnExecutor writes it on the caller's thread and call reads it on a
	 * pool thread.
	 */
	private volatile Params[] params;
	private final FutureTask<Result> future;

	public AsyncTask() {
		future = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				taskInvoked.set(true);
				Result result = null;
				try {
					result = doInBackground(params);
				} catch (Throwable t) {
					// The result stays null, so the main thread still hears of the task.
					t.printStackTrace();
				}
				postResult(result);
				return result;
			}
		}) {
			@Override
			protected void done() {
				// A task cancelled before it ran still gets its onCancelled.
				if (!taskInvoked.get()) {
					Result result = null;
					try {
						// The future was cancelled before it ran, so get throws
						// CancellationException, result stays null and onCancelled(null) follows.
						result = get();
					} catch (CancellationException e) {
					} catch (InterruptedException e) {
					} catch (ExecutionException e) {
					}
					postResult(result);
				}
			}
		};
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * Returns false when the future has already finished, yet the flag is still set, so a result
	 * still queued for the main thread arrives as onCancelled.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	/**
	 * Runs the task once on the given executor; a second call throws IllegalStateException.
	 */
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (!started.compareAndSet(false, true)) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		// Stored before execute so the pool thread sees these params when call runs.
		this.params = params;
		exec.execute(future);
		return this;
	}

	/**
	 * Called from the background work; the values reach onProgressUpdate on the main thread unless
	 * the task is cancelled.
	 */
	public final void publishProgress(final Progress... values) {
		// Checked only when posting: updates posted before cancel still reach onProgressUpdate.
		if (!isCancelled()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void postResult(final Result result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isCancelled()) {
					onCancelled(result);
				} else {
					onPostExecute(result);
				}
			}
		});
	}
}
