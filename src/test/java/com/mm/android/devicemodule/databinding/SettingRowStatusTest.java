/*
 * Checks that a data-bound settings row picks up a status set after it was first drawn. The row is
 * inflated, bound to a SimplePresenter that wraps an ApItemBuilder, and forced through a binding
 * pass, at which point it shows the default status string. The builder's status text is then
 * changed and a second binding pass must show the new text. The binding object is kept the same
 * throughout.
 */
package com.mm.android.devicemodule.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ApItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SimplePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A settings row whose status comes after it was first shown with the default status (a slow reply) shows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingRowStatusTest {
    @Test
    public void lateStatusIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent, because only the row's views and binding are needed, not its
        // placement in a layout.
        View row = activity.getLayoutInflater().inflate(R.layout.setting_item_binding, null);
        SettingBindingBase binding = DataBindingUtil.bind(row);
        ApItemBuilder state = new ApItemBuilder().setTitle("Voice interaction");
        // The presenter wraps the same ApItemBuilder instance that the test changes later, and its
        // first argument is null.
        binding.setSetting(new SimplePresenter<>(null, state));
        // executePendingBindings applies the binding at once instead of on the next frame, so the
        // text can be read on the next line.
        binding.executePendingBindings();
        TextView status = row.findViewById(R.id.setting_status);
        assertEquals(activity.getString(R.string.default_status), status.getText().toString());

        // Only the builder's state changes here, and the presenter is not set again. The row must
        // still show the new text after the next binding pass.
        state.setStatusText("Status on");
        binding.executePendingBindings();
        assertEquals("Status on", status.getText().toString());
    }
}
