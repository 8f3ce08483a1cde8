package app.message.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import base.module.message.provider.AppProvider;

import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * One page of alarm messages per day of the date bar: the last seven days, and tomorrow in date
 * mode 1. Each page shows the day of its position.
 */
public class MessagePagerAdapter extends FragmentStatePagerAdapter {
    private static final int DAYS = 7;

    private final String childId;
    private final String deviceId;
    private final String deviceType;
    private final String channelName;
    private Date date;
    private Fragment currentFragment;

    public MessagePagerAdapter(FragmentManager fm, String childId, String deviceId, String deviceType, String channelName) {
        super(fm);
        this.childId = childId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.channelName = channelName;
    }

    /**
     * The day of the page opened next.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        return DAYS + (AppProvider.getInstance().getDateMode() == 1 ? 1 : 0);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The pager also builds the page beside the current one before setDate names its day, so
        // each page takes the day of its own position, counted as the date bar lists them, from
        // its midnight (a page's alarms are those from the time it is given to the day's end).
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, position - (DAYS - 1));
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
        return AlarmMessageFragment.newInstance(day.getTime(), childId, deviceId, deviceType, channelName);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }
}
