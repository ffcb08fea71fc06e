package com.ellaza.android.activity.recognition;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

  @Override
  public final void handleMessage(Message msg)
  {
      int flag = NetworkProvider.flag;
      TaskMessage message1 = (TaskMessage)msg.obj;
      switch (msg.what)
      {
      case 1:
          AsyncJob.deliverResult(message1.target, message1.args[0]);
          if (flag != 0)
              break;
          return;
      case 2:
          break;
      case 3:
          {
              AsyncJob.finish();
          }
          return;
      default:
          return;
      }
      AsyncJob.process();
      if (flag == 0)
          return;
      AsyncJob.finish();
  }
}
