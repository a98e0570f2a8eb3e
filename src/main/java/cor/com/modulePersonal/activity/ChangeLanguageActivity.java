/*
 * Lets the user pick Chinese, English or the system language, and applies the choice by changing
 * the app's locale and restarting the main screen. Each tap on a row or its box stores the choice
 * under the "language" preference at once and keeps exactly one box checked. The confirm action in
 * the title bar reads that stored value back and passes it to switchLanguage. init must run before
 * any click, since it wires the six views to onClick and checks the box matching the stored value.
 */
package cor.com.modulePersonal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.selvono.xsimple.SystemUtil;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.TitleBar;
import cor.com.modulePersonal.R;

import java.util.Locale;

/**
 * 更换语言
 */
public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Exactly one of the three boxes is checked at a time: init sets the first one from the stored
     * value, and onClick keeps it that way.
     */
    private CheckBox cbChinese;

    private CheckBox cbEnglish;
    private TitleBar mTitleBar;
    private CheckBox cbSys;
    private RelativeLayout rlChinese;
    private RelativeLayout rlEnglish;
    private RelativeLayout rlSys;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, ChangeLanguageActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_setting_language);
    }

    @Override
    protected void init() {
        cbChinese = (CheckBox) findViewById(R.id.cb_chinese);
        cbEnglish = (CheckBox) findViewById(R.id.cb_english);
        cbSys = (CheckBox) findViewById(R.id.cb_sys);
        rlSys = (RelativeLayout) findViewById(R.id.rl_setting_sys);
        rlChinese = (RelativeLayout) findViewById(R.id.rl_setting_chinese);
        rlEnglish = (RelativeLayout) findViewById(R.id.rl_setting_english);
        mTitleBar = (TitleBar) findViewById(R.id.title);
        mTitleBar.setRightActionText(R.string.confirm);
        mTitleBar.setOnRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm applies what onClick last stored, not the box states. With nothing
                // stored it falls back to Chinese.
                String language = SharedPrefsHelper.get("language", "language_ch");
                switchLanguage(language);
            }
        });
        cbChinese.setOnClickListener(this);
        cbEnglish.setOnClickListener(this);
        cbSys.setOnClickListener(this);
        rlSys.setOnClickListener(this);
        rlChinese.setOnClickListener(this);
        rlEnglish.setOnClickListener(this);

         // A stored value other than the three known ones leaves all boxes unchecked.
         String language = SharedPrefsHelper.get("language", "language_ch");
        if(language.equals("language_sys")) {
            cbSys.setChecked(true);
            cbChinese.setChecked(false);
            cbEnglish.setChecked(false);
        } else if(language.equals("language_ch")) {
            cbSys.setChecked(false);
            cbChinese.setChecked(true);
            cbEnglish.setChecked(false);
        } else if(language.equals("language_en")) {
            cbSys.setChecked(false);
            cbChinese.setChecked(false);
            cbEnglish.setChecked(true);
        }
    }


    /**
     * Maps the stored choice to a locale, writes the choice back, updates this app's Resources and
     * restarts the main screen. An unknown value matches no branch, so the locale stays as it was
     * but the restart still happens.
     */
    private void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        if("language_ch".equals(language)) {
            //中文
            config.locale = Locale.SIMPLIFIED_CHINESE;
            SharedPrefsHelper.put("language", "language_ch");
        } else if("language_en".equals(language)) {
            //英文
            config.locale = Locale.ENGLISH;
            SharedPrefsHelper.put("language", "language_en");
        } else if("language_sys".equals(language)) {
            // For the system choice, Chinese is used when SystemUtil.IsSystemLanguage returns true
            // and English otherwise. Only the choice "language_sys" is stored, so this check runs
            // again each time the choice is applied.
            boolean isCh = SystemUtil.IsSystemLanguage(ChangeLanguageActivity.this);
            if(isCh){
                config.locale = Locale.SIMPLIFIED_CHINESE;
            }else{
                config.locale = Locale.ENGLISH;
            }

            SharedPrefsHelper.put("language", "language_sys");
        }
        // Strings and layouts resolved after this call use the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        Intent intent = new Intent();
        intent.setAction(this.getPackageName() + ".MainActivity");
        // CLEAR_TASK with NEW_TASK removes the existing task, including this screen. The activity
        // that answers to the package-name-plus-".MainActivity" action then starts fresh with the
        // new locale.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // The three rows and their boxes are handled here. A box has already toggled itself, so
        // that toggle is undone before it is treated like its row.
        int id = v.getId();
        if (v instanceof CheckBox) {
            ((CheckBox) v).toggle();
        }
        // Tapping the row or box that is already selected changes nothing and writes nothing, so
        // the single checked box never ends up unchecked.
        if (id == R.id.rl_setting_sys || id == R.id.cb_sys) {
            if(!cbSys.isChecked()) {
                cbSys.setChecked(true);
                cbChinese.setChecked(false);
                cbEnglish.setChecked(false);
                // The choice is saved here, before confirm. Leaving without confirming keeps the
                // new value stored but does not apply it to the locale.
                SharedPrefsHelper.put("language", "language_sys");
            }
        } else if(id == R.id.rl_setting_chinese || id == R.id.cb_chinese) {
            if(!cbChinese.isChecked()) {
                cbSys.setChecked(false);
                cbChinese.setChecked(true);
                cbEnglish.setChecked(false);
                SharedPrefsHelper.put("language", "language_ch");

            }
        } else if(id == R.id.rl_setting_english || id == R.id.cb_english) {
            if(!cbEnglish.isChecked()) {
                cbSys.setChecked(false);
                cbChinese.setChecked(false);
                cbEnglish.setChecked(true);
                SharedPrefsHelper.put("language", "language_en");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three boxes are recoloured each time the screen comes to the front, using whatever
        // theme colour ColorChangeUtil reports at that moment.
        final int themeColor = ColorChangeUtil.getThemeColor();
        ColorChangeUtil.changCheckBoxColor(cbChinese,themeColor);
        ColorChangeUtil.changCheckBoxColor(cbEnglish,themeColor);
        ColorChangeUtil.changCheckBoxColor(cbSys,themeColor);
    }
}
