package com.solralix.x89.http;

/**
 * android.os.AsyncTask whose executeA runs on the thread pool, so that tasks do not wait for each
 * other.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	/**
	 * Tasks run in parallel, so their onPostExecute calls come in order of finishing, not
	 * starting.
	 */
	@SafeVarargs
	public final android.os.AsyncTask<Params, Progress, Result> executeA(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
