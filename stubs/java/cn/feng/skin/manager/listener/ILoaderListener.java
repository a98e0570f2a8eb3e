// Replacement of the skin loader library cn.feng.skin (not served by any registry): written from its callers.
package cn.feng.skin.manager.listener;

/** Told how loading a skin package goes; onSuccess and onFailed come on the main thread. */
public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
