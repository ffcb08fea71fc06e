/* Stand-in for the umeng update SDK (not served by any registry): the app only passes this type along. */
package com.umeng.update;

public class UpdateResponse {
}
