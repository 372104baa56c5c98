package com.telbetro.mobile.http;

import java.util.concurrent.Callable;

/**
 * Callable that is given its arguments through a field after construction. The write in executeAsync
 * happens before executor.execute, which makes it visible to the pool thread.
 */
abstract class ArgsCallable<Params, Result> implements Callable<Result> {
	Params[] args;
}
