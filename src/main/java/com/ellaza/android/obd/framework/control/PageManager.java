/*
 * Turns a page type into a PageObject: it inflates that type's layout and wraps the view in the
 * matching page class together with the activity interface. Only type 1 is handled, and it
 * produces a MainPage over layout_main.
 */
package com.ellaza.android.obd.framework.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.obd.framework.R;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.android.obd.framework.view.MainPage;

public class PageManager { 
    private Context mContext;

    private LayoutInflater mInflater;

    private ActivityInterface mActivityInterface;

    public PageManager(Context context, ActivityInterface activityInterface) {
        mContext = context;
        // The inflater is taken from the context once and reused for every page created.
        mInflater = LayoutInflater.from(context);
        mActivityInterface = activityInterface;
    }

    public PageObject createPage(int pageType, int pageActionSource, FilterObj filterObj) {
        MainPage rootPage = null;
        View rootView = null;
        switch (pageType) {
            case 1:
            	// Inflated with a null parent, so the view is not attached to anything; the caller
            	// places it.
            	rootView = mInflater.inflate(R.layout.layout_main, null);
            	rootPage = new MainPage(mContext, rootView, mActivityInterface);
                break;
            default:
                break;
        }
        // Any other type leaves both values null and ends here with IllegalArgumentException, so
        // callers must pass a known type.
        if (rootPage == null||rootView == null) {
            throw new IllegalArgumentException("the Page is null or the View is null.");
        }
        PageObject pageObject = new PageObject(pageType, rootView, rootPage);
        return pageObject;
    }

}
