package com.selvono.xsimple.qrcode;

import android.content.Context;

import org.json.JSONObject;

/**
 * Handles the scanned QR codes of one method (see QRCodeHandleUtil); data is the code's JSON.
 */
public abstract class BaseQrCodeHandle {
    public abstract void handle(Context context, JSONObject data);
}
