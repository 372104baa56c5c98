package com.telbetro.mobile.http;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the looper that BackgroundTask.handler is bound to.
 */
final class TaskHandler extends Handler {
	TaskHandler() {
	}

    public final void handleMessage(Message msg) {
        TaskMessage result = (TaskMessage) msg.obj;
        // Code 1 marks the task FINISHED and ignores the payload. Code 2 calls the static
        // onProgressUpdate hook. Code 3 calls onCancelled. Any other code is ignored.
        switch (msg.what) {
            case 1:
            	result.task.status = TaskStatus.FINISHED;
                break;
            case 2:
            	BackgroundTask.onProgressUpdate();
                break;
            case 3:
                result.task.onCancelled();
                break;
        }
    }

}
