/*
 * Declares callbacks for a motion detection screen: progress and dialogs, channel name and number,
 * picture data as an array of byte arrays, region info, and reading or replacing a CFG_MOTION_INFO
 * configuration.
 */
package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;
import android.content.DialogInterface;

import com.company.NetSDK.CFG_MOTION_INFO;

/**
 * showWaitDialog takes a DialogInterface.OnCancelListener, so the caller can react when the user
 * cancels the waiting dialog.
 */
public interface MotionDetectView {
    //显示进度
    void showProgress();
    //隐藏进度
    void hideProgress();
    //显示通道名称
    void showChannelName(String sChannelName);
    //获取通道
    int getChannel();
    //获取图片数据
    byte[][] getPictureData();
    //隐藏会话框
    void hideDialog();
    //显示区域信息
    void showRegionInfo(int type,int CurrArea,String sAreaInfo);
    //设置运动配置
    void setMotionConfig(int type,CFG_MOTION_INFO motion_info);
    //获取运动配置信息
    CFG_MOTION_INFO getMotionConfig();
    //显示等待窗口
    void showWaitDialog(int refType,boolean needWait,DialogInterface.OnCancelListener cancelListener);
    //显示会话
    void showDialog(Context context, int type);
    //获取设备名称
    String getDeviceName();
    //显示通道结果
    void showChannelResult(int result,int channel);
    /**
     * Returns the view's Context, the same type that showDialog takes as its first argument.
     */
    Context getContext();
}
