/*
 * Shows banner pictures in a ViewPager placed inside this FrameLayout and turns the pages on a
 * timer. Callers set the data and the image loader, then call start. start installs an adapter
 * that builds one ImageView per page, loads it through GlideImageLoader, and schedules mTurn.
 * mTurn reposts itself every DELAY until the view detaches from its window. A tap on a picture
 * passes the whole list and that page's position to the listener.
 */
package cor.com.moduleWorking.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solsavan.entity.MxmBennerResult;

import cor.com.moduleWorking.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The workspace's banner: its pictures in a pager that turns to the next one every few seconds; a
 * tap on a picture tells the listener.
 */
public class Banner extends FrameLayout {
    /**
     * Milliseconds between page turns, and before the first turn after start.
     */
    private static final long DELAY = 4000;

    private final ViewPager mPager;
    private List<MxmBennerResult> mData = new ArrayList<>();
    private GlideImageLoader mImageLoader;
    private OnBannerListener mListener;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // Turning wraps around: with 3 pictures on page 2, (2 + 1) % 3 gives 0, back to the
            // first. With zero or one picture the page does not move.
            if (mData.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mData.size());
            }
            // Reposts on every run, even without a turn, so turning resumes once data with several
            // pictures is shown.
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageData(List<MxmBennerResult> data) {
        // Keeps the caller's list itself, which the adapter reads on every call.
        mData = data;
        return this;
    }

    /**
     * instantiateItem calls this loader directly, so it must be set before start.
     */
    public Banner setImageLoader(GlideImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
    }

    /** Shows the pictures from the first and starts turning them. */
    public Banner start() {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageLoader.displayImage(getContext(), mData.get(position).getImage(), image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // position is captured per page, so each picture reports its own
                            // index.
                            mListener.OnBannerClick(mData, position);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removing first keeps a second start from running two timers, which would turn the pages
        // twice per DELAY.
        removeCallbacks(mTurn);
        postDelayed(mTurn, DELAY);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable so it does not outlive the view; after this, turning
        // starts again only through another call to start.
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
