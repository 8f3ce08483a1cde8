/*
 * Binds one settings row to a BasePresenter and to the ApItemBuilder that its getBingViewData
 * returns. Observable fields of that builder are registered in eight numbered slots. A change in a
 * slot sets one bit in dirtyFlags, setSetting sets 0x100 and markDirty sets 0x400, and each of
 * these leads to a rebind request. executeBindings takes and clears those bits, reads only the
 * values the bits call for, and records each branch taken as an extra local bit that later steps
 * test. It then writes only the views whose masks match. The two click-listener objects are
 * created once and rebound to the current presenter on each matching pass.
 */
package com.mm.android.devicemodule.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.mm.android.devicemodule.BindingIds;
import com.mm.android.devicemodule.DimenRes;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ApItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.views.RedTipTextView;

public class SettingBindingImpl extends SettingBindingBase {
    /**
     * With no included layouts and no id-only views, mapBindings collects all nine views through
     * their binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    /**
     * Index 0 of the mapped views, the row's root; it is hidden with GONE when isItemVisible is
     * false.
     */
    private final RelativeLayout rootLayout;
    /**
     * Index 2 of the mapped views; it carries the SecondaryClickListener and a clickable state
     * that follows showArrow and enabled.
     */
    private final RelativeLayout itemLayout;
    private PrimaryClickListener primaryClickListener;
    private SecondaryClickListener secondaryClickListener;
    /**
     * Receives the status text, the enabled state, a right padding and red-tip visibility.
     */
    private final RedTipTextView statusView;
    private final ImageView iconView;
    private final ProgressBar loadingBar;
    private final TextView actionView;
    // Bit set of bindings that still have to be refreshed
    private long dirtyFlags;

    /**
     * Click handler for actionView, forwarded to onActionClick of the bound presenter.
     */
    public static class PrimaryClickListener implements View.OnClickListener {
        /**
         * Presenter from the latest bind; the listener object itself is reused, so only this field
         * changes between passes.
         */
        private BasePresenter item;

        /**
         * Returns null for a null presenter, so the caller hands null to the view and clears its
         * listener instead of keeping one that would call a null item.
         */
        public PrimaryClickListener bindItem(BasePresenter basePresenter) {
            this.item = basePresenter;
            if (basePresenter == null) {
                return null;
            }
            return this;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            this.item.onActionClick(view);
        }
    }

    /**
     * Click handler for itemLayout, forwarded to launchTarget of the bound presenter; it is bound
     * the same way as PrimaryClickListener.
     */
    public static class SecondaryClickListener implements View.OnClickListener {
        private BasePresenter item;

        public SecondaryClickListener bindItem(BasePresenter basePresenter) {
            this.item = basePresenter;
            if (basePresenter == null) {
                return null;
            }
            return this;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            this.item.launchTarget(view);
        }
    }

    /**
     * Collects nine views in a fixed order that the private constructor relies on: 0 root, 1
     * title, 2 item layout, 3 content, 4 arrow, 5 status, 6 icon, 7 loading bar, 8 action view.
     */
    public SettingBindingImpl(DataBindingComponent eVar, View view) {
        this(eVar, view, ViewDataBinding.mapBindings(eVar, view, 9, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
    }

    /**
     * Slot 7 holds iconUrl, and bit 0x80 reloads the icon. Any property id other than
     * BindingIds.all returns false, so the library requests no rebind for it.
     */
    private boolean onChangeSubtitle(ObservableField<String> observableField, int i) {
        if (i != BindingIds.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 128;
        }
        return true;
    }

    /**
     * Slot 1 holds showRedTip; bit 0x2 refreshes the red tip and the status view's right padding.
     */
    private boolean onChangeRedTipEnabled(ObservableBoolean observableBoolean, int i) {
        if (i != BindingIds.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Slot 6 holds loaded; bit 0x40 refreshes the visibility of the status view, the loading bar
     * and the action view.
     */
    private boolean onChangeGroupVisible(ObservableBoolean observableBoolean, int i) {
        if (i != BindingIds.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 64;
        }
        return true;
    }

    /**
     * Slot 4 holds enabled. Bit 0x10 refreshes the enabled state of the status and action views,
     * as well as the arrow, the item click and the red tip.
     */
    private boolean onChangeEnabledState(ObservableBoolean observableBoolean, int i) {
        if (i != BindingIds.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Slot 3 holds showArrow; bit 0x8 refreshes the arrow image and whether the item is clickable.
     */
    private boolean onChangeIconState(ObservableBoolean observableBoolean, int i) {
        if (i != BindingIds.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Slot 0 holds checked; bit 0x1 redraws the action view's right drawable.
     */
    private boolean onChangeIconVisible(ObservableBoolean observableBoolean, int i) {
        if (i != BindingIds.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 5 holds statusText; bit 0x20 re-evaluates useDefaultStatus and the status text.
     */
    private boolean onChangeTitle(ObservableField<String> observableField, int i) {
        if (i != BindingIds.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Slot 2 holds content; bit 0x4 rewrites the content view's text.
     */
    private boolean onChangeValue(ObservableField<String> observableField, int i) {
        if (i != BindingIds.all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    @Override
    public void setSetting(BasePresenter basePresenter) {
        // Bit 0x100 is part of every view mask in executeBindings, so a new presenter re-reads
        // every value on the pass that requestRebind schedules.
        this.setting = basePresenter;
        synchronized (this) {
            this.dirtyFlags |= 256;
        }
        notifyPropertyChanged(BindingIds.setting);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long flags;
        // Reading and clearing under the same lock the change handlers use means that a change
        // arriving mid-pass sets new bits for another pass instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        BasePresenter basePresenter = this.setting;
        float redTipOffset = 0.0F;
        String statusText = null;
        ApItemBuilder viewData;
        String title;
        int iconVisibility;
        boolean showRedTip;
        String content;
        boolean enabled;
        boolean disabled;
        boolean useDefaultStatus;
        boolean loaded;
        SecondaryClickListener itemClickListener;
        PrimaryClickListener actionClickListener;
        String iconUrl;
        int rootVisibility;
        Drawable actionBackground;
        int titleVisibility;
        int loadingVisibility;
        ObservableBoolean showRedTipField;
        int statusVisibility;
        // 0x5ff covers every slot bit plus the presenter and full-refresh bits. Each view write
        // below is gated by a mask inside this set.
        if ((0x5ffL & flags) != 0L) {
            if (basePresenter != null) {
                // A null presenter leaves viewData null. Every read below then falls back to null,
                // false or 0, and each updateRegistration call receives null.
                viewData = basePresenter.getBingViewData();
            } else {
                viewData = null;
            }
            long checkedFlags = flags & 0x501L;
            if (checkedFlags != 0L) {
                ObservableBoolean checkedField;
                if (viewData != null) {
                    checkedField = viewData.checked;
                } else {
                    checkedField = null;
                }
                // Registering slot 0 ties later changes of checked to bit 0x1; passing null drops
                // the slot's earlier registration.
                updateRegistration(0, checkedField);
                boolean checked;
                if (checkedField != null) {
                    checked = checkedField.get();
                } else {
                    checked = false;
                }
                if (checkedFlags != 0L) {
                    flags |= checked ? 65536L : 32768L;
                }
                // The checked value picks one of two drawables, which is later set as the right
                // drawable of actionView.
                actionBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.actionView.getContext(), checked ? DrawableRes.action_checked : DrawableRes.action_unchecked);
            } else {
                actionBackground = null;
            }
            // These are plain method calls rather than observables, so they are re-read only for a
            // new presenter or a full refresh.
            long visibilityFlags = flags & 0x500L;
            if (visibilityFlags != 0L) {
                boolean iconVisible;
                boolean itemVisible;
                if (viewData != null) {
                    iconVisible = viewData.isIconVisible();
                    title = viewData.getTitle();
                    itemVisible = viewData.isItemVisible();
                } else {
                    title = null;
                    iconVisible = false;
                    itemVisible = false;
                }
                if (visibilityFlags != 0L) {
                    flags |= iconVisible ? 1073741824L : 536870912L;
                }
                if ((flags & 0x500L) != 0L) {
                    flags |= itemVisible ? 4096L : 2048L;
                }
                // 0 and 8 are View.VISIBLE and View.GONE. For example, a null title gives
                // titleVisibility 8 and removes the title view from the layout.
                iconVisibility = iconVisible ? 0 : 8;
                boolean hasTitle = title != null;
                // When isItemVisible is false, the whole row, rootLayout, is set to GONE.
                rootVisibility = itemVisible ? 0 : 8;
                if ((flags & 0x500L) != 0L) {
                    flags |= hasTitle ? 4194304L : 2097152L;
                }
                titleVisibility = hasTitle ? 0 : 8;
            } else {
                // These defaults never reach a view, because the title and visibility writes below
                // use the same 0x500 mask.
                title = null;
                iconVisibility = 0;
                titleVisibility = 0;
                rootVisibility = 0;
            }
            long redTipFlags = flags & 0x502L;
            if (redTipFlags != 0L) {
                if (viewData != null) {
                    showRedTipField = viewData.showRedTip;
                } else {
                    showRedTipField = null;
                }
                updateRegistration(1, showRedTipField);
                if (showRedTipField != null) {
                    showRedTip = showRedTipField.get();
                } else {
                    showRedTip = false;
                }
                if (redTipFlags != 0L) {
                    if (showRedTip) {
                        flags |= 0x100000L;
                    } else {
                        flags |= 0x80000L;
                    }
                }
                // The offset is nonzero only while the red tip shows. It becomes the status view's
                // right padding, so a row without the tip gets padding 0.
                if (showRedTip) {
                    redTipOffset = this.statusView.getResources().getDimension(DimenRes.red_tip_offset);
                }
            } else {
                showRedTipField = null;
                showRedTip = false;
            }
            if ((flags & 0x504L) != 0L) {
                ObservableField<String> contentField;
                if (viewData != null) {
                    contentField = viewData.content;
                } else {
                    contentField = null;
                }
                updateRegistration(2, contentField);
                if (contentField != null) {
                    content = contentField.get();
                } else {
                    content = null;
                }
            } else {
                content = null;
            }
            // 0x51a adds the arrow, enabled and red-tip bits to the presenter and full-refresh
            // bits. enabled feeds the arrow, the item click and the red-tip results.
            if ((flags & 0x51aL) != 0L) {
                ObservableBoolean enabledField;
                if (viewData != null) {
                    enabledField = viewData.enabled;
                } else {
                    enabledField = null;
                }
                updateRegistration(4, enabledField);
                if (enabledField != null) {
                    enabled = enabledField.get();
                } else {
                    enabled = false;
                }
                if ((flags & 0x518L) != 0L) {
                    flags |= enabled ? 16384L : 8192L;
                }
                // 0x400000000 marks an enabled row for the red-tip pass after this block.
                if ((flags & 0x512L) != 0L) {
                    if (enabled) {
                        flags |= 0x400000000L;
                    } else {
                        flags |= 0x200000000L;
                    }
                }
                // 0x20000 marks a row that is not disabled. Together with 0x4000 it decides
                // whether showArrow is read and whether the arrow drawable is loaded.
                long arrowFlags = flags & 0x518L;
                if (arrowFlags != 0L) {
                    disabled = !enabled;
                    if (arrowFlags != 0L) {
                        if (disabled) {
                            flags |= 0x40000L;
                        } else {
                            flags |= 0x20000L;
                        }
                    }
                } else {
                    disabled = false;
                }
            } else {
                enabled = false;
                disabled = false;
            }
            // useDefaultStatus is a method, so it is re-evaluated only when statusText, the
            // presenter or a full refresh is pending. A false result marks 0x8000000, the only
            // case in which the statusText field's value is read below.
            long statusTextFlags = flags & 0x520L;
            if (statusTextFlags != 0L) {
                // statusText is watched from here, so a text that comes after the default one shows
                updateRegistration(5, viewData != null ? viewData.statusText : null);
                if (viewData != null) {
                    useDefaultStatus = viewData.useDefaultStatus();
                } else {
                    useDefaultStatus = false;
                }
                if (statusTextFlags != 0L) {
                    if (useDefaultStatus) {
                        flags |= 0x10000000L;
                    } else {
                        flags |= 0x8000000L;
                    }
                }
            } else {
                useDefaultStatus = false;
            }
            long loadedFlags = flags & 0x540L;
            if (loadedFlags != 0L) {
                ObservableBoolean loadedField;
                if (viewData != null) {
                    loadedField = viewData.loaded;
                } else {
                    loadedField = null;
                }
                updateRegistration(6, loadedField);
                if (loadedField != null) {
                    loaded = loadedField.get();
                } else {
                    loaded = false;
                }
                if (loadedFlags != 0L) {
                    long stateFlags;
                    long extraFlag;
                    // 0x1000000 marks a loaded row, the only case in which isActionVisible is read
                    // further down.
                    if (loaded) {
                        stateFlags = flags | 0x1000000L | 0x4000000L;
                        extraFlag = 4294967296L;
                    } else {
                        stateFlags = flags | 0x800000L | 0x2000000L;
                        extraFlag = 2147483648L;
                    }
                    flags = stateFlags | extraFlag;
                }
                // While loading, the progress bar shows and the status view is GONE. Once loaded
                // this is reversed, and the action view is further gated by isActionVisible.
                loadingVisibility = loaded ? 8 : 0;
                if (!loaded) {
                    statusVisibility = 8;
                } else {
                    statusVisibility = 0;
                }
            } else {
                loaded = false;
                loadingVisibility = 0;
                statusVisibility = 0;
            }
            if ((flags & 0x580L) != 0L) {
                ObservableField<String> iconUrlField;
                if (viewData != null) {
                    iconUrlField = viewData.iconUrl;
                } else {
                    iconUrlField = null;
                }
                updateRegistration(7, iconUrlField);
                if (iconUrlField != null) {
                    iconUrl = iconUrlField.get();
                } else {
                    iconUrl = null;
                }
            } else {
                iconUrl = null;
            }
            // The item listener is rebound whenever the arrow mask matches. Without a presenter it
            // stays null, and itemLayout loses its listener.
            if ((flags & 0x518L) != 0L && basePresenter != null) {
                SecondaryClickListener listener = this.secondaryClickListener;
                if (listener == null) {
                    listener = new SecondaryClickListener();
                    this.secondaryClickListener = listener;
                }
                itemClickListener = listener.bindItem(basePresenter);
            } else {
                itemClickListener = null;
            }
            // The action listener changes only for a new presenter or a full refresh, because the
            // presenter is the only thing it depends on.
            if ((flags & 0x500L) != 0L && basePresenter != null) {
                PrimaryClickListener listener = this.primaryClickListener;
                if (listener == null) {
                    listener = new PrimaryClickListener();
                    this.primaryClickListener = listener;
                }
                actionClickListener = listener.bindItem(basePresenter);
            } else {
                actionClickListener = null;
            }
        } else {
            // Reached only when no slot, presenter or refresh bit is pending; every view write
            // below is then skipped by its mask.
            actionClickListener = null;
            itemClickListener = null;
            viewData = null;
            title = null;
            content = null;
            showRedTipField = null;
            actionBackground = null;
            iconUrl = null;
            rootVisibility = 0;
            titleVisibility = 0;
            enabled = false;
            redTipOffset = 0.0F;
            loaded = false;
            loadingVisibility = 0;
            iconVisibility = 0;
            statusVisibility = 0;
            showRedTip = false;
            disabled = false;
            useDefaultStatus = false;
        }
        // A change to enabled alone (bit 0x10) skips the red-tip block above. The field is
        // therefore read here, because redTipVisible needs it whenever the row is enabled.
        if ((flags & 0x400000000L) != 0L) {
            if (viewData != null) {
                showRedTipField = viewData.showRedTip;
            }
            updateRegistration(1, showRedTipField);
            if (showRedTipField != null) {
                showRedTip = showRedTipField.get();
            }
            if ((flags & 0x502L) != 0L) {
                if (showRedTip) {
                    flags |= 0x100000L;
                } else {
                    flags |= 0x80000L;
                }
            }
        }
        boolean showArrow;
        Drawable arrowDrawable;
        // 0x4000 and 0x20000 are both set from the same enabled value under mask 0x518, so
        // showArrow is read only for an enabled row.
        if ((0x24000L & flags) != 0L) {
            ObservableBoolean showArrowField;
            if (viewData != null) {
                showArrowField = viewData.showArrow;
            } else {
                showArrowField = null;
            }
            updateRegistration(3, showArrowField);
            if (showArrowField != null) {
                showArrow = showArrowField.get();
            } else {
                showArrow = false;
            }
            if ((flags & 0x20000L) != 0L) {
                flags |= showArrow ? 274877906944L : 137438953472L;
            }
            // The arrow drawable is loaded only when showArrow is true; otherwise the arrow view
            // gets no image.
            if ((flags & 0x20000L) != 0L) {
                if (showArrow) {
                    arrowDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.arrowView.getContext(), DrawableRes.arrow);
                } else {
                    arrowDrawable = null;
                }
            } else {
                arrowDrawable = null;
            }
        } else {
            arrowDrawable = null;
            showArrow = false;
        }
        // Bit 0x1000000 is set only when loaded is true, so isActionVisible is never called for a
        // row that is still loading.
        long actionFlags = flags & 0x1000000L;
        int actionVisibility;
        if (actionFlags != 0L) {
            boolean actionVisible;
            if (viewData != null) {
                actionVisible = viewData.isActionVisible();
            } else {
                actionVisible = false;
            }
            if (actionFlags != 0L) {
                flags |= actionVisible ? 68719476736L : 34359738368L;
            }
            if (!actionVisible) {
                actionVisibility = 8;
            } else {
                actionVisibility = 0;
            }
        } else {
            actionVisibility = 0;
        }
        String customStatusText;
        if ((flags & 0x8000000L) != 0L) {
            ObservableField<String> statusTextField;
            if (viewData != null) {
                statusTextField = viewData.statusText;
            } else {
                statusTextField = null;
            }
            updateRegistration(5, statusTextField);
            if (statusTextField != null) {
                customStatusText = statusTextField.get();
            } else {
                customStatusText = null;
            }
        } else {
            customStatusText = null;
        }
        long arrowUpdate = flags & 0x518L;
        Drawable arrowImage;
        // Example: enabled true with showArrow false gives clickable false and no arrow image.
        // Enabled false forces both off, whatever showArrow holds.
        if (arrowUpdate != 0L) {
            if (!enabled) {
                showArrow = false;
            }
            arrowImage = disabled ? null : arrowDrawable;
        } else {
            arrowImage = null;
            showArrow = false;
        }
        long loadedUpdate = flags & 0x540L;
        int actionViewVisibility;
        if (loadedUpdate != 0L) {
            // A row that is not loaded gets 8 (GONE) whatever isActionVisible returns; a loaded
            // row passes actionVisibility through.
            actionViewVisibility = !loaded ? 8 : actionVisibility;
        } else {
            actionViewVisibility = 0;
        }
        long statusTextUpdate = flags & 0x520L;
        // Example: useDefaultStatus true shows the default_status string and ignores statusText.
        // False shows the field's value, or null text when the field or the builder is absent.
        if (statusTextUpdate != 0L) {
            if (useDefaultStatus) {
                statusText = this.statusView.getResources().getString(StringRes.default_status);
            } else {
                statusText = customStatusText;
            }
        }
        long redTipUpdate = flags & 0x512L;
        // The red tip shows only when enabled and showRedTip are both true, so a disabled row
        // never shows it.
        boolean redTipVisible = redTipUpdate != 0L ? (enabled ? showRedTip : false) : false;
        if ((flags & 0x500L) != 0L) {
            // Title, row, icon visibility and the action listener share mask 0x500, because they
            // change only with the presenter or a full refresh.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
            this.titleView.setVisibility(titleVisibility);
            this.rootLayout.setVisibility(rootVisibility);
            this.iconView.setVisibility(iconVisibility);
            this.actionView.setOnClickListener(actionClickListener);
        }
        if ((flags & 0x504L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentView, content);
        }
        if (arrowUpdate != 0L) {
            // setOnClick sets the listener and then the clickable flag. The item keeps its
            // listener but takes clicks only when showArrow survives the enabled check.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.itemLayout, itemClickListener, showArrow);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.arrowView, arrowImage);
        }
        if (statusTextUpdate != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusView, statusText);
        }
        if ((0x510L & flags) != 0L) {
            this.statusView.setEnabled(enabled);
            this.actionView.setEnabled(enabled);
        }
        if ((flags & 0x502L) != 0L) {
            // Uses redTipOffset from above: the red-tip dimension while the tip shows, 0
            // otherwise.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingRight(this.statusView, redTipOffset);
        }
        if (loadedUpdate != 0L) {
            this.statusView.setVisibility(statusVisibility);
            this.loadingBar.setVisibility(loadingVisibility);
            this.actionView.setVisibility(actionViewVisibility);
        }
        if (redTipUpdate != 0L) {
            this.statusView.setRedTipVisible(redTipVisible);
        }
        if ((0x580L & flags) != 0L) {
            // iconUrl is null when the field or the builder is absent; that value is passed to
            // BasePresenter.loadIcon as it is.
            BasePresenter.loadIcon(this.iconView, iconUrl);
        }
        if ((flags & 0x501L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.actionView, actionBackground);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        // Any pending bit counts; there are no included bindings to consult.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void markDirty() {
        synchronized (this) {
            // Assigns rather than ORs: 0x400 alone is enough, because every view mask in
            // executeBindings includes it.
            this.dirtyFlags = 1024;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeIconVisible((ObservableBoolean) obj, i2);
            case 1:
                return onChangeRedTipEnabled((ObservableBoolean) obj, i2);
            case 2:
                return onChangeValue((ObservableField) obj, i2);
            case 3:
                return onChangeIconState((ObservableBoolean) obj, i2);
            case 4:
                return onChangeEnabledState((ObservableBoolean) obj, i2);
            case 5:
                return onChangeTitle((ObservableField) obj, i2);
            case 6:
                return onChangeGroupVisible((ObservableBoolean) obj, i2);
            case 7:
                return onChangeSubtitle((ObservableField) obj, i2);
            default:
                return false;
        }
    }

    private SettingBindingImpl(DataBindingComponent eVar, View view, Object[] objArr) {
        // 8 is the number of observable slots, matching the eight cases of onFieldChange. Mapped
        // indices 1, 3 and 4 become the base class's title, content and arrow views.
        super(eVar, view, 8, (TextView) objArr[1], (TextView) objArr[3], (ImageView) objArr[4]);
        this.dirtyFlags = -1;
        // Clearing each view's tag removes the binding marker that mapBindings used to find it.
        this.titleView.setTag(null);
        this.contentView.setTag(null);
        RelativeLayout relativeLayout = (RelativeLayout) objArr[0];
        this.rootLayout = relativeLayout;
        relativeLayout.setTag(null);
        RelativeLayout relativeLayout2 = (RelativeLayout) objArr[2];
        this.itemLayout = relativeLayout2;
        relativeLayout2.setTag(null);
        RedTipTextView redTipTextView = (RedTipTextView) objArr[5];
        this.statusView = redTipTextView;
        redTipTextView.setTag(null);
        ImageView imageView = (ImageView) objArr[6];
        this.iconView = imageView;
        imageView.setTag(null);
        ProgressBar progressBar = (ProgressBar) objArr[7];
        this.loadingBar = progressBar;
        progressBar.setTag(null);
        TextView textView = (TextView) objArr[8];
        this.actionView = textView;
        textView.setTag(null);
        this.arrowView.setTag(null);
        // Links the root view back to this binding, so the library can find the binding from the
        // view.
        setRootTag(view);
        // markDirty replaces the -1 with 0x400 and schedules the first full bind.
        markDirty();
    }
}
