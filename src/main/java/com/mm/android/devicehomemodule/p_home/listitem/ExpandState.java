/*
 * Plain holder for one collapse calculation: a start position, a remaining count and a list of
 * ChildViewInfo entries, each pairing a view with its offset and position. All fields are public
 * and unset until the caller fills them.
 */
package com.mm.android.devicehomemodule.p_home.listitem;

import android.view.View;

import java.util.List;

/**
 * 保存折叠状态的计算结果
 */
public class ExpandState {

    /**
     * 起始First的位置
     */
    public int startPosition;

    /**
     * 折叠剩余个数
     */
    public int count;

    /**
     * 所有待折叠的view信息
     */
    public List<ChildViewInfo> children;

    /**
     * 待折叠的view信息
     */
    public static class ChildViewInfo {
        public ChildViewInfo() {
        }

        /**
         * view的属性信息
         */
        public View view;

        /**
         * view对于列表底部的Offset
         */
        public int offset;

        /**
         * view对于第一个元素的item的位置
         */
        public int position;
    }
}
