/*
 * Wraps the feedback SDK's agent in static helpers. One agent is created lazily from the first
 * context passed and shared by every call; contexts passed later are not used.
 */
package com.ellaza.android.obd.umeng;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

public class FeedbackAgentEx {

	private static FeedbackAgent agent;
	
	public static void sync(Context context){
		if (agent == null) {
			agent = new FeedbackAgent(context);
		}
		agent.sync();
	}
	
	public static void startFeedbackActivity(Context context){
		if (agent == null) {
			agent = new FeedbackAgent(context);
		}
		agent.startFeedbackActivity();
	}
	
	public static void addUserReply(Context context, String message){
		try {
			if (agent == null) {
				agent = new FeedbackAgent(context);
			}
			// Failures while adding a reply are printed, not thrown.
			Conversation ct = agent.getDefaultConversation();
			ct.addUserReply(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
