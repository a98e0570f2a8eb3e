package cor.com.module.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.feng.skin.manager.listener.ISkinUpdate;
import cn.feng.skin.manager.loader.SkinManager;

/**
 * A tab of the home screen: its title and icons fill the tab bar, its layout is inflated and bound
 * (ButterKnife) before initView, and it hears skin changes.
 */
public abstract class TabFragment extends Fragment implements ISkinUpdate {
    private Unbinder mUnbinder;

    protected abstract int setLayoutId();

    protected abstract void initView(View root);

    public abstract String getTabTitle();

    public abstract int getTabSelectIcon();

    public abstract int getTabUnselectIcon();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(setLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, root);
        SkinManager.getInstance().attach(this);
        initView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        SkinManager.getInstance().detach(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * The back key, offered to the shown tab first; true when the tab used it.
     */
    public boolean onKeyDown() {
        return false;
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The skin changed; the activity re-skins the inflated views, a tab redraws what it coloured itself.
     */
    @Override
    public void onThemeUpdate() {
    }
}
