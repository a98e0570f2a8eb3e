/*
 * One tab's data: its title plus drawable resource ids for its selected and unselected icons.
 */
package cor.com.module.widget.tablayout.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
