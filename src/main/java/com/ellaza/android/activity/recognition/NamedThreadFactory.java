package com.ellaza.android.activity.recognition;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory
{
	private static final String threadNamePrefix;
	private final AtomicInteger threadCount;

	// Decodes the obfuscated thread name prefix.
	static
	{
		char[] arr = "".toCharArray();
		int pos = 0;
		do
		{
			int key;
			switch (pos % 5)
			{
			case 0:
				key = 72;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 17;
				break;
			}
			arr[pos] = (char)(key ^ arr[pos]);
			pos++;
		} while (pos < arr.length);

		threadNamePrefix = new String(arr).intern();
	}

	  NamedThreadFactory()
	  {
	    this.threadCount = new AtomicInteger(1);
	  }

	  @Override
	  public final Thread newThread(Runnable runnable) {
	    return new Thread(runnable, threadNamePrefix + this.threadCount.getAndIncrement());
	  }
}
