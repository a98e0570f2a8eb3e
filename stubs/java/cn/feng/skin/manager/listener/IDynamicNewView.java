// Replacement of the skin loader library cn.feng.skin (not served by any registry): written from its callers.
package cn.feng.skin.manager.listener;

import android.view.View;

import java.util.List;

import cn.feng.skin.manager.entity.DynamicAttr;

/** A screen that takes views made in code into its skin. */
public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);
}
