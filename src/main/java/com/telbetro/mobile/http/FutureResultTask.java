/*
 * Turns the end of a BackgroundTask's future into a handler message: code 1 with the result after
 * normal completion, code 3 after cancellation.
 */
package com.telbetro.mobile.http;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class FutureResultTask extends FutureTask {
    final BackgroundTask task;
    
    FutureResultTask(BackgroundTask task, Callable callable) {
        super(callable);
        this.task = task;
    }
    
    /**
     * Runs on the thread that completes or cancels the future. An interrupt is logged under the
     * task name and still reported as code 1 with a null result, while a failure inside the
     * callable is rethrown as a RuntimeException.
     */
    protected final void done() {
        Object result = null;
        try {
            result = get();
        } catch (InterruptedException e) {
            Log.w(task.name, e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            BackgroundTask.handler.obtainMessage(3, new TaskMessage(task, null)).sendToTarget();
            return;
        } catch (Throwable t) {
            throw new RuntimeException("An error occured while executing doInBackground()", t);
        }
        BackgroundTask.handler.obtainMessage(1, new TaskMessage(task, result)).sendToTarget();
    }
}
