/*
 * Playback view callbacks: a URL, and a range given as a name, a token and time text.
 */
package app.alarm.view;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface PlaybackView extends MvpView{

    void showPlaybackUrl(String uuid);

    void showPlaybackRange(String name, long token, String time);
}
