package cor.com.moduleWorking.banner.listener;

import com.solsavan.entity.MxmBennerResult;

import java.util.List;

/**
 * Told which picture of the banner was tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(List<MxmBennerResult> data, int position);
}
