/*
 * A ViewPager that keeps the CreateContainerVO it was built with and returns it from
 * getContainerVO. @Keep stops shrinking tools from removing or renaming the class and getter.
 */
package com.selvono.corweengine.engine.container;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;

import com.selvono.corweengine.base.vo.CreateContainerVO;

@Keep
public class ContainerViewPager extends ViewPager{
    private CreateContainerVO mContainerVO;
    public ContainerViewPager(Context context,CreateContainerVO vo) {
        super(context);
        mContainerVO = vo;
    }

    @Keep
    public CreateContainerVO getContainerVO() {
        return mContainerVO;
    }
}
