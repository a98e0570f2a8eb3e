package cor.com.module.widget.tablayout.listener;

/**
 * Told when a tab is tapped: a newly selected tab, or the tab that was already selected.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
