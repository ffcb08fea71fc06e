/* Stand-in for the umeng feedback SDK (not served by any registry): only the members this app calls; sends nothing and opens no screen. */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    /** The app's one default conversation, whichever agent asks for it. */
    private static final Conversation defaultConversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }
}
