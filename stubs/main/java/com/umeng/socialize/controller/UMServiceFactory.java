/* Stand-in for the umeng social share SDK (not served by any registry): only the members this app calls; shares nothing, no network. */
package com.umeng.socialize.controller;

public final class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
