/* Stand-in for the umeng feedback SDK (not served by any registry): only the members this app calls; replies are dropped. */
package com.umeng.fb.model;

public class Conversation {

    public void addUserReply(String content) {
    }
}
