// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.api.wrapper.NimToolBarOptions (title and back arrow of a UI tool bar).
package com.netease.nim.uikit.api.wrapper;

public class NimToolBarOptions {

    /** Title string resource; 0 keeps the activity title. */
    public int titleId = 0;
    public String titleString;
    /** Whether the tool bar shows a back arrow that finishes the activity. */
    public boolean isNeedNavigate = true;
}
