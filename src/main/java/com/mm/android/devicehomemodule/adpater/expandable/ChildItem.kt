package com.mm.android.devicehomemodule.adpater.expandable

/**
 * 数据子类型
 */
class ChildItem(val dataInfo: Any)
