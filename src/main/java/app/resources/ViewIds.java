package app.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int addGroup = R.id.addGroup;
    public static final int deleteButton = R.id.deleteButton;
    public static final int firstList = R.id.firstList;
    public static final int groupName = R.id.groupName;
    public static final int nameEdit = R.id.nameEdit;
    public static final int nameLayout = R.id.nameLayout;
    public static final int recyclerView = R.id.recyclerView;
    public static final int secondList = R.id.secondList;
    public static final int title = R.id.title;
}
