// Stand-in for SmartRefreshLayout 1.x's api.RefreshKernel (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.api;

/** What a header may ask of the layout that holds it (nothing is asked here). */
public interface RefreshKernel {
}
