// Replacement of the skin loader library cn.feng.skin (not served by any registry): written from its callers.
package cn.feng.skin.manager.listener;

/** A screen that redraws its skinned views when the skin changes. */
public interface ISkinUpdate {
    void onThemeUpdate();
}
