/*
 * Hosts one WorkingFragment in R.id.fragment_container, and creates it fresh each time the content
 * view is built rather than restoring it.
 */
package cor.com.moduleWorking;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import cor.com.module.ui.activity.BaseActivity;

public class WorkSpaceActivity extends BaseActivity {

    private WorkingFragment addressBookFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the saved fragment state before super.onCreate stops the support library from
        // restoring the old fragment, so it cannot end up next to the new one added in
        // initContentView.
        if (savedInstanceState != null) {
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
        // 让键盘推动布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The field keeps the fragment instance that is added under the tag "addressbook".
        addressBookFragment = new WorkingFragment();
        ft.add(R.id.fragment_container, addressBookFragment, "addressbook");
        ft.show(addressBookFragment).commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
