/* Stand-in for the umeng update SDK (not served by any registry): only the members this app calls. */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
