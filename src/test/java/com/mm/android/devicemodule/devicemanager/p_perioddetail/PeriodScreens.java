package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The period tests' steps on the seeded camera's channel 0: a period list's loaded plan, and a plan saved from its setting screen. */
public final class PeriodScreens {
    private PeriodScreens() {
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static Intent camera() {
        return new Intent().putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0");
    }

    /** The plan the list screen loaded, as it hands it back when closed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ArrayList<TimeSlice> loadedPlan(Class<? extends PeriodListActivity> listScreen) throws InterruptedException {
        PeriodListActivity<?> list = Robolectric.buildActivity(listScreen, camera()).setup().get();
        settle();
        list.onBackPressed();
        return (ArrayList<TimeSlice>) shadowOf(list).getResultIntent().getSerializableExtra("TIME_SLICES_LIST");
    }

    /** Saves the slices from the setting screen; its result code. */
    @SuppressWarnings("rawtypes")
    public static int save(Class<? extends PeriodSettingActivity> settingScreen, List<TimeSlice> slices) throws InterruptedException {
        Intent intent = camera().putExtra("TIME_SLICES_LIST", new ArrayList<>(slices)).putExtra("PERIOD_POS", 0);
        PeriodSettingActivity<?> setting = Robolectric.buildActivity(settingScreen, intent).setup().get();
        settle();
        setting.findViewById(IdRes.period_save).performClick();
        for (int i = 0; i < 200 && !setting.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return shadowOf(setting).getResultCode();
    }
}
