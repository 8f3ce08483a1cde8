/*
 * Runs the paged record query for one day and feeds the results into RecordPlaybackFragment. Each
 * page reaches onPartialRecords, which appends it and redraws the timeline without seeking. A full
 * page makes onRecords ask for the next page, starting one second after the last record's end. A
 * short or empty last page, or an error, reaches onFailure, which caches the records, marks the
 * list complete and redraws with a seek to startTime.
 */
package com.mm.android.lc.ipDevice.play;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

class RecordQueryHandler extends RecordPlaybackFragment.RecordResultHandler<RecordInfo> {

        final RecordPlaybackFragment fragment;
        final DHChannel channel;
        /**
         * startTime is the seek target in seconds or a day-change marker; the day bounds are in
         * milliseconds.
         */
        final long startTime;
        final String deviceSn;
        final String channelId;
        final long dayEndTime;
        final long dayStartTime;

        RecordQueryHandler(RecordPlaybackFragment fragment, DHChannel channel, long startTime,String deviceSn, String channelId, long dayEndTime, long dayStartTime) {
            // The base handler is an inner class of the fragment, so it needs this qualified super
            // call.
            fragment.super();
            this.fragment=fragment;
            this.channel=channel;
            this.startTime=startTime;
            this.deviceSn = deviceSn;
            this.channelId = channelId;
            this.dayEndTime = dayEndTime;
            this.dayStartTime = dayStartTime;
        }

        @Override
        int getTotalCount() {
            return ProviderLocator.getRecordProvider().getPageSize();
        }

        @Override
        void onFailure(int errorCode) {

            String deviceUuid = channel.getUuid();
            fragment.cacheRecordList(deviceUuid, fragment.formatDate(fragment.selectedDay), fragment.records);
            fragment.hasRecords = true;
            fragment.onComplete();
            fragment.updateTimeline(fragment.records, startTime, false);
        }

        @Override
        void onPartialRecords(List<RecordInfo> result) {
            // Drops pages for a day that the seek bar no longer shows.
            if(null == fragment.dateSeekBar || fragment.dateSeekBar.getStartTime() > dayStartTime || fragment.dateSeekBar.getEndTime() < dayStartTime) {
                return;
            }
            fragment.records.addAll(result);
            // Keeps the list marked incomplete so that updateTimeline redraws without seeking.
            fragment.hasRecords = false;
            fragment.updateTimeline(fragment.records, startTime, false);
        }

        @Override
        void onRecords(List<RecordInfo> result) {
            RecordQuery query = new RecordQuery();
            query.setDeviceSn(deviceSn);
            query.setChannelIndex(Integer.valueOf(channelId));
            query.setStartTime(result.get(result.size() - 1).getEndTime() + 1000L);
            query.setEndTime(dayEndTime);
            query.setQueryCount(30);
            query.setPageSize(30);
            query.setAction("action_description_ip_record_data");
            query.setStreamType(!fragment.streamType.equals("main")?2:1);
            query.setLoginHandle(fragment.loginHandle);
            query.username = fragment.username;
            query.password = fragment.password;
            query.setEventType(RecordInfo.RecordEventType.All.getDescription());
            // Passes the fragment's current handler, which is this object unless a newer load has
            // replaced it.
            ProviderLocator.getRecordProvider().queryRecords(query, fragment.queryTask);

        }
    }
