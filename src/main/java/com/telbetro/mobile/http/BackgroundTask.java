package com.telbetro.mobile.http;

import java.util.concurrent.FutureTask;

/**
 * <p>Asynchronous background task run on a named executor. Completion and
 * cancellation are reported back through a shared handler.</p>
 * 
 * Params - the type of the arguments passed to <method>doInBackground</method>.<br>
 * Progress - the progress information
 * Result - the type of object returned by <method>doInBackground</method>
 */
public abstract class BackgroundTask<Params, Progress, Result> {
	/**
	 * Volatile because the handler thread writes FINISHED while executeAsync reads the status on the
	 * caller's thread. A cancelled task never reaches FINISHED and stays RUNNING.
	 */
	volatile TaskStatus status = TaskStatus.PENDING;
	private final ArgsCallable<Params,Result> worker;
	private final FutureTask<Result> future;
	/**
	 * Shared by every task. A no-argument Handler binds to the looper of the thread that first
	 * loads this class, so completion and cancellation run on that thread.
	 */
	static final TaskHandler handler = new TaskHandler();
	final String name;
	
	/**
	 * Tasks built with the same name share one executor from ExecutorRegistry.
	 */
	public BackgroundTask(String name) {
		this.name = name;
        worker = new WorkerCallable(this);
        future = new FutureResultTask(this, worker);
	}

	/**
	 * <p>Hook run on the handler for progress messages; does nothing.</p>
	 */
	protected static void onProgressUpdate() {}
    
    /**
     * <p>Called on the handler when the task was cancelled.</p>
     * @see #cancel
     */
    protected void onCancelled() {}
    
    /**
     * <p>The method that is actually executed on the background thread.</p>
     * @param args The objects passed to the <method>executeAsync</method> method.
     * @return The result of the work.
     */
    protected abstract Result doInBackground(Params... args);

    /**
     * <p>Executes the task asynchronously in the background, passing the parameters to the
     * <code>doInBackground</code> method.</p>
     * 
     * <strong>Note:</strong> A task can only be run once.  Executing a task multiple times will
     * cause an <code>IllegalStateException</code> to be thrown. 
     * 
     * @param args The arguments to be passed to <code>doInBackground</code>.
     * @throws IllegalStateException If the task is already running or has already been executed.
     * @see #doInBackground
     */
	@SuppressWarnings("unchecked")
	public final BackgroundTask<Params,Progress,Result> executeAsync(Params... args) {
	    // Only a PENDING task may start. RUNNING and FINISHED both throw, so each instance runs at
	    // most once.
	    if (status != TaskStatus.PENDING) {
	        switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
	        }
	    }
        status = TaskStatus.RUNNING;
        // The arguments must be stored before the future is handed to the executor, because the
        // worker reads them on a pool thread.
        worker.args = args;
		ExecutorRegistry.obtainExecutor(name).execute(future);
		return this;
	}
	
    /**
     * <p>Attempts to cancel the BackgroundTask. The <method>cancel</method> causes an
     * <code>onCancelled</code> call to be made.
     * 
     * @return true if the API was able to stop the operation, otherwise false.
     * @see #onCancelled
     */
	public final boolean cancel() {
		// Any exception from the future is swallowed and reported as false, the same as when the
		// task has already completed or been cancelled.
		boolean result = false;
		try {
			// Passing true interrupts a worker that is already running. done() then reports the
			// cancellation through the handler.
			result = future.cancel(true);
		} catch (Exception e) {
		}
		return result;
	}
}
