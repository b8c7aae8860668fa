package com.miritor.passionet.commonsdk.base;

import me.yokeyword.fragmentation.ISupportActivity;

/**
 * A BaseActivity that hosts Fragmentation fragments: loads several root fragments into a
 * container, shows one of them, starts a fragment on top and finds fragments by class
 * (the methods of ISupportActivity).
 */
@SuppressWarnings("rawtypes")
public abstract class SupportActivity extends BaseActivity implements ISupportActivity {
}
