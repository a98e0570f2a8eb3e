/*
 * Hosts the contact-picking screen and carries the caller's RouterCallback to it. A startMe call
 * stores the callback in a static field and starts this activity with the selection limits, user
 * lists and messages as intent extras. The activity then puts an AddressBookFragment in its
 * container. Back answers the callback with a cancel result, and onDestroy clears the static
 * callback under the rule described on the field.
 */
package com.selvono.module.address.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.cor.router.RouterCallback;
import com.selvono.module.address.R;
import com.selvono.module.address.fragment.AddressBookFragment;
import com.solsavan.entity.MemEntity;

import cor.com.module.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 通讯录Activity
 */
public class AddressBookActivity extends BaseActivity {

    /**
     * Static, so one callback is shared by all instances. Each startMe call replaces it, and
     * onDestroy clears it unless the screen is only being recreated or a newer launch replaced it.
     */
    public static RouterCallback routerCallback;
    /**
     * Taken when the instance is constructed, so it holds the callback set by the startMe that
     * launched this screen; onDestroy compares against it to tell whether a newer launch has
     * replaced the static field.
     */
    private final RouterCallback startCallback = routerCallback;

    /**
     * Keys for the extras written by startMe; any code reading the intent must use these same
     * constants.
     */
    public static final String EXTRA_MIN_COUNT = "minValue";
    public static final String EXTRA_MAX_COUNT = "maxValue";
    public static final String EXTRA_EXCLUDE_LIST = "excludeUsers";
    public static final String EXTRA_INIT_LIST = "initialUsers";
    public static final String EXTRA_MSGS = "msgs";
    public static final String EXTRA_ONLY_FREQUENTLY_CONTACTS = "onlyFrequentlyContacts";

    private AddressBookFragment addressBookFragment;

    /**
     * The callback is stored before startActivity, so the new instance captures it in
     * startCallback; the lists go in as Serializable, and null lists are stored as null.
     */
    public static void startMe(Context context,boolean onlyFrequentlyContacts, int minValue, int maxValue, ArrayList<MemEntity> excludeUsers
                                ,ArrayList<MemEntity> initialUsers, String msgs, RouterCallback callback){
        AddressBookActivity.routerCallback = callback;
        Intent intent = new Intent(context, AddressBookActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ONLY_FREQUENTLY_CONTACTS, onlyFrequentlyContacts);
        intent.putExtra(EXTRA_MIN_COUNT, minValue);
        intent.putExtra(EXTRA_MAX_COUNT, maxValue);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_EXCLUDE_LIST, excludeUsers);
        bundle.putSerializable(EXTRA_INIT_LIST, initialUsers);
        bundle.putString(EXTRA_MSGS, msgs);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Writes only the frequent-contacts flag, so the count, list and message extras are absent
     * from this intent.
     */
    public static void startMe(Context context, boolean onlyFrequentlyContacts, RouterCallback callback){
        AddressBookActivity.routerCallback = callback;
        Intent intent = new Intent(context, AddressBookActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ONLY_FREQUENTLY_CONTACTS, onlyFrequentlyContacts);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved support-fragment state keeps super.onCreate from restoring old
        // fragments, so the container holds only the fragment added in initContentView.
        if (null!=savedInstanceState){
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_contact_address_book);
    }

    @Override
    protected void initContentView() {
        // ADJUST_PAN moves the window up when the soft keyboard opens instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        addressBookFragment = new AddressBookFragment();
        // Each call adds a new fragment under the tag "addressbook".
        transaction.add(R.id.fragment_container,addressBookFragment,"addressbook");
        transaction.show(addressBookFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //让addressbook的fragment处理返回事件
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()){
            if (null!=routerCallback){
                // Back reports code -1, the cancel text and an empty JSON array "[]", once: the
                // fragment is then closed without a second answer, and the default key handling still runs.
                routerCallback.callback(new RouterCallback.Result(-1, getString(R.string.cancel), "[]"));
                routerCallback = null;
            }
            addressBookFragment.close(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // isChangingConfigurations is true during, for example, a rotation, when the callback must
        // survive for the recreated instance.
        if (!isChangingConfigurations() && routerCallback == startCallback) routerCallback = null;
        super.onDestroy();
    }
}
