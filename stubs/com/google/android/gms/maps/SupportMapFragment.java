/*
 * Stand-in for the Maps SDK's SupportMapFragment (a plain stand-in: Google Play services cannot
 * run here): shows a plain map surface (a grid) for a GoogleMap stand-in and hands that map to the
 * callbacks of getMapAsync once its view exists. Dragging the surface pans the camera when the
 * map's gestures are enabled.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This surface draws only a grid, where the Maps SDK draws map tiles, labels and markers.
        MapSurface surface = new MapSurface(inflater.getContext());
        map = new GoogleMap(surface);
        surface.map = map;
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /**
     * The calling thread is not checked here, while the Maps SDK requires this call on the main
     * thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            pending.add(callback);
            return;
        }
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (map != null) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    /** The map surface: a light background with grid lines, panned by dragging. */
    static final class MapSurface extends View {
        GoogleMap map;
        private final Paint gridPaint = new Paint();
        private float lastX;
        private float lastY;

        MapSurface(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xDC));
            gridPaint.setColor(Color.rgb(0xC8, 0xC4, 0xBC));
            gridPaint.setStrokeWidth(1f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float step = 64 * getResources().getDisplayMetrics().density;
            for (float x = 0; x < getWidth(); x += step) {
                canvas.drawLine(x, 0, x, getHeight(), gridPaint);
            }
            for (float y = 0; y < getHeight(); y += step) {
                canvas.drawLine(0, y, getWidth(), y, gridPaint);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (map == null || !map.getUiSettings().isScrollGesturesEnabled()) {
                return false;
            }
            // Only one-finger dragging moves the map: pinch, double-tap and rotate gestures of the
            // Maps SDK do nothing here, and a fling does not keep the map moving.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    float dx = lastX - event.getX();
                    float dy = lastY - event.getY();
                    lastX = event.getX();
                    lastY = event.getY();
                    if (dx != 0 || dy != 0) {
                        map.panBy(dx, dy);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
