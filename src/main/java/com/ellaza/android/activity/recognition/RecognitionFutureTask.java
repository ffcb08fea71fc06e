/*
 * Wraps a Callable so that, once it finishes, its outcome is posted as a message on the handler
 * from ConfigFlags.getHandler(), with the dispatcher and the result packed in a TaskMessage.
 */
package com.ellaza.android.activity.recognition;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class RecognitionFutureTask extends FutureTask {

	private ConfigFlags dispatcher;

	RecognitionFutureTask(ConfigFlags dispatcher, Callable callable) {
		super(callable);
		this.dispatcher = dispatcher;
	}

	/**
	 * Normal completion sends code 1 with the result. An interrupt is only logged and still sends
	 * code 1, with a null result. Cancellation sends code 3 with no result. A failure inside the
	 * callable is rethrown as a RuntimeException wrapping its cause.
	 */
	@Override
	protected final void done() {
		Object result = null;
		try {
			result = get();
		} catch (InterruptedException e) {
			Log.w("", e);
		} catch (ExecutionException e) {
			throw new RuntimeException("", e.getCause());
		} catch (CancellationException e) {
			ConfigFlags.getHandler().obtainMessage(3, new TaskMessage(this.dispatcher, null)).sendToTarget();
			return;
		} catch(Throwable t){
			throw new RuntimeException("", t);
		}
		ConfigFlags.getHandler().obtainMessage(1, new TaskMessage(this.dispatcher, result)).sendToTarget();
	}
	
}
