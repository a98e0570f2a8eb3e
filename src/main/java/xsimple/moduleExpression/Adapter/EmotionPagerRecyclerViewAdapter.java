/*
 * Pages a ViewPager over a caller-supplied list of RecyclerViews, one page per entry:
 * instantiateItem attaches the indexed view and returns that same view as the page key,
 * isViewFromObject matches keys by identity, and destroyItem detaches the view again.
 */
package xsimple.moduleExpression.Adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EmotionPagerRecyclerViewAdapter extends PagerAdapter {

    // 界面列表
    private List<RecyclerView> gvs;

    public EmotionPagerRecyclerViewAdapter(List<RecyclerView> gvs) {
        this.gvs = gvs;
    }

    @Override
    public int getCount() {
        return gvs.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(gvs.get(position));
    }


    public Object instantiateItem(ViewGroup container, final int position) {
        ((ViewPager) container).addView(gvs.get(position));
        return gvs.get(position);
    }


}
