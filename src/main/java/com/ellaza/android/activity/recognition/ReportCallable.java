package com.ellaza.android.activity.recognition;

import android.os.Process;

final class ReportCallable extends TaskCallable
{
  private AsyncJob task;

  ReportCallable(AsyncJob task)
  {
    this.task = task;
  }

  @Override
  public final Object call()
  {
    try
    {
      Process.setThreadPriority(10);    
      this.task.execute();
    } catch (Exception e) {
    }
    return null;
  }
  
}
