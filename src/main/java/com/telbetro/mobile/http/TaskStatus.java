package com.telbetro.mobile.http;

/**
 * <p>Indicates the current status of the task. Each status will be set only once
 * during the lifetime of a task.</p>
 */
public enum TaskStatus {

    /**
     * <p>Indicates that the task has not been executed yet.</p>
     */
    PENDING,
	
    /**
     * <p>Indicates that the task is running.</p>
     */
    RUNNING,
	
    /**
     * <p>Indicates that the task has finished.</p>
     */
    FINISHED;
}
