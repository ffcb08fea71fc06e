/* Stand-in for the umeng feedback SDK (not served by any registry): only the members this app calls; replies are kept on the device, never sent. */
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<>();

    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content));
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<>(replies);
    }
}
