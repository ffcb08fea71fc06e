package com.ellaza.android.activity.recognition;

import java.util.concurrent.Callable;

abstract class TaskCallable
	implements Callable
{
	Object[] args;
}
