package com.ellaza.android.activity.recognition;

final class TaskMessage
{
	final AsyncJob target;
	final Object[] args;

	TaskMessage(AsyncJob target, Object... args)
	{
		this.target = target;
		this.args = args;
	}
}
