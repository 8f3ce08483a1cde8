package app.device.ui.listener;

/**
 * A switch in a list of options was turned on or off.
 */
public interface OptionSelectListener {
    void onSwitchChanged(int position, boolean checked);
}
