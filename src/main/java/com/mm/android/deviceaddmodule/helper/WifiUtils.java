package com.mm.android.deviceaddmodule.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresPermission;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.util.Hashtable;

import app.provider.ProviderLocator;

/**
 * Network helpers of the device-add flow: the phone's network state, the device's hotspot, Wi-Fi
 * passwords, the Wi-Fi QR code and the service call.
 */
public class WifiUtils {

    /** getNetworkState: Wi-Fi, mobile data, any other network, none. */
    public static final int STATE_WIFI = 0;
    public static final int STATE_MOBILE = 1;
    public static final int STATE_OTHER = 2;
    public static final int STATE_NONE = -1;

    private WifiUtils() {
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkState(context) == STATE_WIFI;
    }

    public static int getNetworkState(Context context) {
        if (context == null) {
            return STATE_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return STATE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return STATE_MOBILE;
        }
        return STATE_OTHER;
    }

    /**
     * True when the phone's Wi-Fi is the hotspot of the device being added: its SSID is the one
     * stored for the device or holds the device's serial.
     */
    public static boolean isConnectedToDeviceAp(Context context) {
        if (!isWifiConnected(context)) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return false;
        }
        String ssid = wifiInfo.getSSID().replace("\"", "");
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        if (!TextUtils.isEmpty(info.getSsid()) && ssid.equals(info.getSsid())) {
            return true;
        }
        return !TextUtils.isEmpty(info.getDeviceSn()) && ssid.contains(info.getDeviceSn());
    }

    /**
     * Keeps the printable ASCII characters a Wi-Fi password may hold.
     */
    public static String filterPassword(String password) {
        if (password == null) {
            return "";
        }
        StringBuilder filtered = new StringBuilder();
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= 0x20 && c <= 0x7e) {
                filtered.append(c);
            }
        }
        return filtered.toString();
    }

    /**
     * A black on white QR code of the content, width by height pixels; null for empty content or
     * when the content does not fit.
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, "0");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows the hint text in the view with the part from start on as a link that runs the
     * listener.
     */
    public static void setupCallAction(int start, int hintRes, final View.OnClickListener listener, final TextView view) {
        String text = view.getContext().getString(hintRes);
        SpannableString spannable = new SpannableString(text);
        int from = Math.max(0, Math.min(start, text.length()));
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, from, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Calls the service number; the caller holds the CALL_PHONE permission.
     */
    @RequiresPermission(Manifest.permission.CALL_PHONE)
    public static void dialPhone(Fragment fragment) {
        String number = ProviderLocator.getAppProvider().getPhoneNumber();
        if (fragment.getActivity() == null || TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        fragment.startActivity(intent);
    }
}
