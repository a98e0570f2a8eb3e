package cor.com.moduleWorking.controller;

/**
 * Told when a change of the workspace database is saved.
 */
public interface UpdateDBCallback {
    void success();
}
