/*
 * Carries a task and its payload from FutureResultTask to the handler.
 */
package com.telbetro.mobile.http;

final class TaskMessage<Data> {
    final BackgroundTask task;
    final Data[] data;

    TaskMessage(BackgroundTask task, Data... data) {
        this.task = task;
        this.data = data;
    }
}
