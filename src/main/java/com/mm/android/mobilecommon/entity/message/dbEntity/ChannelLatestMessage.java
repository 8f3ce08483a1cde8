package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.mm.android.mobilecommon.entity.DataInfo;

public class ChannelLatestMessage extends DataInfo {

}
