package com.miritor.passionet.social.view.adapter;

/**
 * 子项选中监听器
 */
public interface OnItemCheckedListener {
        /**
         * 子项被点击
         *
         * @param position 子项位置
         */
        void onItemChecked(int position);
}
