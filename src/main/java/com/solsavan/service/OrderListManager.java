/*
 * Each change reads the stored set, edits a copy and writes the copy back asynchronously;
 * getOrderSize counts the stored set.
 */
package com.solsavan.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The orders whose trail is being recorded (light apps add and remove them); kept in the app's
 * preferences, so they last until removed.
 */
public class OrderListManager {
    private static final String KEY_ORDERS = "orderIds";
    private static OrderListManager sInstance;
    private final SharedPreferences mPreferences;

    private OrderListManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("order_trail", Context.MODE_PRIVATE);
    }

    public static synchronized OrderListManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OrderListManager(context);
        }
        return sInstance;
    }

    private Set<String> getOrders() {
        // The copy is needed because the set that getStringSet returns must not be modified, and
        // writing a new set lets the preferences see the change.
        return new HashSet<>(mPreferences.getStringSet(KEY_ORDERS, new HashSet<String>()));
    }

    public void saveOneOrderId(String orderId) {
        Set<String> orders = getOrders();
        // Adding an id that is already present, or removing one that is absent, leaves the set as
        // it was.
        orders.add(orderId);
        mPreferences.edit().putStringSet(KEY_ORDERS, orders).apply();
    }

    public void removeOneOrderId(String orderId) {
        Set<String> orders = getOrders();
        orders.remove(orderId);
        mPreferences.edit().putStringSet(KEY_ORDERS, orders).apply();
    }

    public int getOrderSize() {
        return getOrders().size();
    }
}
