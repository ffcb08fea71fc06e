/* Stand-in for the umeng feedback SDK (not served by any registry): one reply of a conversation. */
package com.umeng.fb.model;

public class Reply {

    public final String content;

    public Reply(String content) {
        this.content = content;
    }
}
