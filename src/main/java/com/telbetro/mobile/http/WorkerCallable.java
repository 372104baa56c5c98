package com.telbetro.mobile.http;

/**
 * Runs doInBackground on a pool thread with the arguments that executeAsync stored in args.
 */
final class WorkerCallable extends ArgsCallable {
	final BackgroundTask task;
	
	WorkerCallable(BackgroundTask task) {
	    super();
	    this.task = task;
	}
	
	/**
	 * Exceptions from doInBackground are printed and turned into a null result, so done() sees a
	 * normal completion rather than an ExecutionException.
	 */
	public final Object call() {
	    Object result = null;
	    try {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	        result = task.doInBackground(args);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return result;
	}
}
