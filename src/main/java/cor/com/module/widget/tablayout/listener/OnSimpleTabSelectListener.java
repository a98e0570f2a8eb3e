package cor.com.module.widget.tablayout.listener;

/**
 * An OnTabSelectListener that does nothing, for listeners that override only what they need.
 */
public abstract class OnSimpleTabSelectListener implements OnTabSelectListener {
    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {
    }
}
