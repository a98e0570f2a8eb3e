/*
 * Shows the signed-in member's profile header, app version and cache size, and routes taps to
 * settings, support, feedback, skin, collection and red-package screens. initView reads the user
 * from LogicEngine once and fills the header; onResume refills it from that same Member object.
 * Screens in other components are reached through CorRouter with CorUri routes, and a non-zero
 * result code shows the returned message as a toast. Clearing the cache and logging out both wait
 * for confirmation in a PromptDialog. When the fragment is destroyed, MyImage deletes the profile
 * image file.
 */
package cor.com.modulePersonal.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.ConfigUtil;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;

import cor.com.module.CoracleSdk;
import cor.com.module.ui.fragment.TabFragment;
import cor.com.module.util.PhoneUtil;
import cor.com.module.views.PromptDialog;
import cor.com.module.views.TitleBar;
import cor.com.modulePersonal.R;
import cor.com.modulePersonal.R2;
import cor.com.modulePersonal.activity.EmpInfoActivity;
import cor.com.modulePersonal.activity.FeedBackListActivity;
import cor.com.modulePersonal.activity.ServiceSupportActivity;
import cor.com.modulePersonal.activity.SettingActivity;
import cor.com.modulePersonal.activity.SettingNotifyActivity;
import cor.com.modulePersonal.activity.ShareActivity;
import cor.com.modulePersonal.activity.skin.view.SelectSkinActivity;
import cor.com.modulePersonal.entity.MyImage;

import cor.com.modulePersonal.util.DataCleanManager;
import xsimple.moduleExpression.widget.CircleTextImageView;

public class MeFragment extends TabFragment implements View.OnClickListener {
    /**
     * This row and the collection row are shown or hidden together by the IM presence check in
     * initView.
     */
    @BindView(R2.id.layout_pserson_center_my_red_package)
    LinearLayout layoutRedPackage;
    @BindView(R2.id.layout_pserson_center_my_collection)
    LinearLayout layoutMyCollection;

    @BindView(R2.id.iv_pserson_center_head)
    CircleTextImageView mEmpHead;
    @BindView(R2.id.tv_pserson_center_name)
    TextView mEmpName;
    @BindView(R2.id.tv_pserson_center_ogrization_name)
    TextView mEmpDepart;

    @BindView(R2.id.tv_setting_soft_version)
    TextView tvSoftVersion;
    @BindView(R2.id.tv_setting_cache_size)
    TextView tvCacheSize;

    @BindView(R2.id.title_setting)
    TitleBar titleBar;

    @BindView(R2.id.iv_update_tips)
    ImageView ivUpdateTips;

    /**
     * Set in initView and read without a null check by fillData and by the avatar tap, so initView
     * must have run before either of them.
     */
    Member user;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_person_center;
    }

    @Override
    protected void initView(View rootView) {
        user = LogicEngine.getInstance().getUser();
        fillData();

        // Asks the IM component, through the method pattern, whether it is present. Result code 0
        // shows the collection and red-package rows, and any other code hides them. Until the
        // callback runs, both rows keep the visibility their layout gives them.
        CorUri uri = new CorUri("CorComponentIM", CorUri.Patten.ENUM.method, "exist");
        CorRouter.getCorRouter().getmClient().invoke(this, uri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                if (result.getCode() == 0) {
                    layoutMyCollection.setVisibility(View.VISIBLE);
                    layoutRedPackage.setVisibility(View.VISIBLE);
                } else {
                    layoutMyCollection.setVisibility(View.GONE);
                    layoutRedPackage.setVisibility(View.GONE);
                }
            }
        });

        // The badge is only ever switched on here; when no new version is reported, it keeps its
        // layout visibility.
        if (LogicEngine.getInstance().hasNewVersion()) {
            ivUpdateTips.setVisibility(View.VISIBLE);
        }

        // Version text and cache size are filled once at view creation, not on resume; the cache
        // label is refreshed again only after a clear.
        getAppVersionCode();
        setCacheSize();
    }

    @Override
    public String getTabTitle() {
        // Tab slot 3 in ConfigUtil can supply a custom title. When that string is empty, the
        // default string resource is used instead.
        return !ConfigUtil.getTabContent(3).isEmpty() ? ConfigUtil.getTabContent(3) :
                CoracleSdk.getSelvonoSdk().getContext().getResources().getString(R.string.center_main_tab_me);
    }

    @Override
    public int getTabSelectIcon() {
        return R.drawable.ic_tab_personage_select;
    }

    @Override
    public int getTabUnselectIcon() {
        return R.drawable.ic_tab_personage_default;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the header each time the tab resumes, using the Member captured in initView
        // rather than fetching it again.
        fillData();
    }

    @OnClick({2131427590, 2131427613, 2131427612, 2131428070, 2131428068, 2131427614, 2131427620, 2131427621,
            2131427622, 2131427712, 2131427711, 2131428093, 2131427415, 2131427619, 2131428057, 2131428085
    })
    @Override
    public void onClick(View v) {
        // Matches the view id against R.id values in an if/else chain. The first match wins and an
        // unmatched id does nothing.
        int id = v.getId();
        if (id == R.id.iv_pserson_center_head) {
            // Opens the info page for the signed-in member, built from its id and user name.
            EmpInfoActivity.startMe(getActivity(), new MemEntity(user.getId(), user.getUserName(), 0));
        } else if (id == R.id.layout_pserson_center_my_red_package) {
            // Router failures only surface as a toast of the result message; a code of 0 shows
            // nothing here.
            CorRouter.getCorRouter().getmClient().invoke(getContext()
                    , new CorUri("CorComponentIM://activity/startMyRedPackageActivity")
                    , new RouterCallback() {
                        @Override
                        public void callback(RouterCallback.Result result) {
                            if (result.getCode() != 0) {
                                showToast(result.getMsg());
                            }
                        }
                    });

        } else if (id == R.id.layout_pserson_center_my_collection) {
            // Same route and query as the account-collect row below, so both entries open the same
            // collection screen.
            CorRouter.getCorRouter().getmClient().invoke(getContext()
                    , new CorUri("CorComponentIM://activity/startCollectionActivity?type_look=type_look")
                    , new RouterCallback() {
                        @Override
                        public void callback(RouterCallback.Result result) {
                            if (result.getCode() != 0) {
                                showToast(result.getMsg());
                            }
                        }
                    });
        } else if (id == R.id.layout_setting_account_security) {
            // Account security lives in the login component and is opened through the router, not
            // by a local Intent.
            setAccountSecurity();
        } else if (id == R.id.layout_setting_new_msg_notify) {
            startActivity(new Intent(getContext(), SettingNotifyActivity.class));
        } else if (id == R.id.layout_setting_theme_colors) {
            // Skin selection is a local activity; the skin tables it works with belong to this
            // module's database.
            startActivity(new Intent(getContext(), SelectSkinActivity.class));
        } else if (id == R.id.layout_setting_account_collect) {
            CorRouter.getCorRouter().getmClient().invoke(getContext()
                    , new CorUri("CorComponentIM://activity/startCollectionActivity?type_look=type_look")
                    , new RouterCallback() {
                        @Override
                        public void callback(RouterCallback.Result result) {
                            if (result.getCode() != 0) {
                                showToast(result.getMsg());
                            }
                        }
                    });
        } else if (id == R.id.ly_setting_clear_cache) {
            clearCache();
        } else if (id == R.id.ly_setting_check_update) {//版本更新
            LogicEngine.getInstance().getSystemController().checkUpdate(getContext(), true, null);
        } else if (id == R.id.tv_setting_share) {
            startActivity(new Intent(getContext(), ShareActivity.class));
        } else if (id == R.id.tv_pserson_center_service_and_support) {
            startActivity(new Intent(getActivity(), ServiceSupportActivity.class));
        } else if (id == R.id.tv_pserson_center_feedback) {
            startActivity(new Intent(getActivity(), FeedBackListActivity.class));
        } else if (id == R.id.layout_pserson_center_set) {
            startActivity(new Intent(getContext(), SettingActivity.class));
        } else if (id == R.id.btn_setting_log_out) {
            logOut();
        } else if (R.id.tv_service == id) {
            // Both agreement links load bundled asset HTML through the two-argument startWeb, each
            // with a display title.
            startWeb("file:///android_asset/agreement/user.html", "示例云服务协议");
        } else if (R.id.tv_privacy == id) {
            startWeb("file:///android_asset/agreement/privacy.html", "示例云隐私协议");
        }
    }


    private void startWeb(String loadUrl, String title) {
        final Intent intent = new Intent();
        // Builds an implicit intent from the package name plus .WebActivity. An activity must
        // declare that action, or startActivity throws ActivityNotFoundException.
        intent.setAction(getContext().getPackageName() + ".WebActivity");
        intent.putExtra("HTML_URL", loadUrl);
        intent.putExtra("Tile_Txt", title);
        startActivity(intent);
    }

    private void startWeb(String url) {
        String router = "CorComponentHome://activity/startWeb?HTML_URL=" + url;
        CorRouter.getCorRouter().getmClient().invoke(this, new CorUri(router), new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {

            }
        });
    }

    @BindView(R2.id.tv_service)
    TextView tvService;
    @BindView(R2.id.tv_privacy)
    TextView tvPrivacy;

    /**
     * 填充用户信息
     */
    private void fillData() {
        ImageDisplayUtil.setUserIcon(mEmpHead, user.getId(), user.getUserName());
        mEmpName.setText(user.getUserName());
        mEmpDepart.setText(user.getOrgName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the fixed-name profile picture that MyImage writes when this fragment is
        // destroyed.
        new MyImage ().deleteBitmap ();
    }

    /**
     * 客户端内部跳转  跳转到账号安全页
     */
    private void setAccountSecurity() {
        // Built from component, pattern and method parts instead of one URI string; a non-zero
        // result code shows the router's message.
        CorUri uri = new CorUri("CorComponentLogin",
                CorUri.Patten.ENUM.activity, "startAccountSecurityActivity");
        CorRouter.getCorRouter().getmClient().invoke(getContext(), uri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                if (result.getCode() != 0) {
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        // Clearing runs only after the user confirms. setCacheSize then recomputes the label
        // before the toast, so the shown size matches the emptied cache.
        new PromptDialog.Builder(getContext())
                .setMessage(getString(R.string.center_confirm_clean_cache))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCleanManager.clearAllCache(getContext());
                        setCacheSize();
                        showToast(getString(R.string.center_cache_have_been_cleaned_up));
                    }
                })
                .show();
    }

    private void setCacheSize() {
        try {
            // Any exception while sizing the cache is printed and leaves the label with its
            // previous text.
            tvCacheSize.setText(DataCleanManager.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示当前应用的版本号
     */
    private void getAppVersionCode() {
        // Example: a version name of 2.3.1 is shown as V2.3.1.
        String versionCode = "V" + PhoneUtil.getAppVersionName(getContext());
        tvSoftVersion.setText(versionCode);
    }

    private void logOut() {
        // Logout runs only from the confirm button; the cancel button just dismisses the dialog.
        new PromptDialog.Builder(getContext())
                .setMessage(R.string.center_sign_out)
                .setTitle(R.string.str_prompt)
                .setCancelable(false).setCanceledOnTouchOutside(true)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogicEngine.getInstance().getSystemController().logout(false);
                    }
                }).show();
    }
}
