// Stand-in for SmartRefreshLayout 1.x's constant.SpinnerStyle (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind
}
