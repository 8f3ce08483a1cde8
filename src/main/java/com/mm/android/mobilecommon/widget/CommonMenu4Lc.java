/*
 * Holds the settings of one menu button and carries them across a Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order (four ints, the float size, then the
 * margins array), because a Parcel is read back by position, not by name.
 */
package com.mm.android.mobilecommon.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of CommonMenuDialog: its text, text appearance, background, text colour, text size
 * (in px; -1 keeps the default) and margins (left, top, right, bottom). Resource ids of 0 keep the
 * layout's defaults. Parcelable, so the button list travels in the dialog's arguments.
 */
public class CommonMenu4Lc implements Parcelable {
    private int stringId;
    private int colorId;
    private int drawId;
    private int textAppearance;
    private float textSize = -1.0f;
    /**
     * Four entries in left, top, right, bottom order; they are zeros until setMargins replaces the
     * array.
     */
    private int[] margins = new int[4];

    public CommonMenu4Lc() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; changing either side
     * alone shifts every later value.
     */
    protected CommonMenu4Lc(Parcel in) {
        stringId = in.readInt();
        colorId = in.readInt();
        drawId = in.readInt();
        textAppearance = in.readInt();
        textSize = in.readFloat();
        // createIntArray rebuilds the array from the length-prefixed form that writeIntArray
        // produced.
        margins = in.createIntArray();
    }

    /**
     * Parcelable needs this public static field named CREATOR; the framework looks it up to
     * rebuild single instances and arrays of them.
     */
    public static final Creator<CommonMenu4Lc> CREATOR = new Creator<CommonMenu4Lc>() {
        @Override
        public CommonMenu4Lc createFromParcel(Parcel in) {
            return new CommonMenu4Lc(in);
        }

        @Override
        public CommonMenu4Lc[] newArray(int size) {
            return new CommonMenu4Lc[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stringId);
        dest.writeInt(colorId);
        dest.writeInt(drawId);
        dest.writeInt(textAppearance);
        dest.writeFloat(textSize);
        dest.writeIntArray(margins);
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public int getTextAppearance() {
        return textAppearance;
    }

    public void setTextAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Takes an int and widens it into the float field, so this setter cannot give a fractional
     * size.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Returns the live array, not a copy, so writing into it changes this button's margins.
     */
    public int[] getMargins() {
        return margins;
    }

    /**
     * Builds a new array instead of writing into the old one, so an array that getMargins handed
     * out earlier keeps its old values.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        this.margins = new int[]{left, top, right, bottom};
    }
}
