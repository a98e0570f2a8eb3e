/*
 * Builds a filter popup, 80% of the screen wide, that lists selectable labels grouped by product,
 * stock status, alarm type and, when any are supplied, map type. The constructor inflates the
 * layout, wires the confirm and reset buttons, then turns the four source lists into FilterBean
 * groups and hands them to the TypeLabelGridLayout. Confirm reads the selections back from the
 * grid, passes them to the SelectCallBack when they are non-null, and closes the popup. Reset
 * clears the grid and leaves the popup open.
 */
package xsimple.amap.android_place_choose;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavan.R;
import com.solsavan.entity.SearchData;
import com.solsavan.entity.SearchProData;
import com.solsavan.entity.SearchSelectData;

import java.util.ArrayList;
import java.util.List;

public class SortPopupWindow extends PopupWindow implements  View.OnClickListener {

    private   View mMenuView;
    TypeLabelGridLayout lglLabel;
    private TextView tvConfirm;
    private TextView tvReset;
    /**
     * Receives the grid's selections when confirm produces a non-null list.
     */
    private SelectCallBack  mSelectCallBack;

    /**
     * All four lists must be non-null because initData calls size() on each; an empty product,
     * stock or alarm list still yields a group with no labels.
     */
    public SortPopupWindow(Activity context, List<SearchProData>  productList,
                           List<SearchData>  stockList, List<SearchData> alarmList, List<SearchData>  mapTypeList,
                           SelectCallBack mSelectCallBack) {
        super(context);
        this.mSelectCallBack = mSelectCallBack;
        //设置布局文件
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.sort_popup_window, null);
        lglLabel = (TypeLabelGridLayout) mMenuView.findViewById(R.id.lgl_label);
        tvConfirm= (TextView) mMenuView.findViewById(R.id.tv_confirm);
        tvReset= (TextView) mMenuView.findViewById(R.id.tv_reset);
        tvConfirm.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Width is the default display's width in pixels; for example, a 1080-pixel display gives
        // a popup of (int)(1080*0.8) = 864 pixels.
        int width = wm.getDefaultDisplay().getWidth();
        //设置外部布局文件
        setContentView(mMenuView);
        setWidth((int) (width*0.8));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Integer.MIN_VALUE);

        setBackgroundDrawable(dw);
        // Runs last, after lglLabel has been bound, because setViewData pushes the groups into it.
        initData(productList,stockList,alarmList,mapTypeList);
    }
    /**
     * Clears the selections the same way the reset button does, but without a click.
     */
    public  void  clearData(){
        lglLabel.resetData();
    }
    /**
     * Holds the groups in display order and is rebuilt on each initData call.
     */
    private List<FilterBean>  typeLabelLists;
    private void  initData( List<SearchProData>  productList,
                            List<SearchData>  stockList, List<SearchData> alarmList, List<SearchData>  mapTypeList){
        typeLabelLists = new ArrayList<>();

          List<FilterBean.TableMode>  proModes = new ArrayList<>();
            for (int i = 0; i < productList.size(); i++) {
                SearchProData searchData = productList.get(i);
                proModes.add(new FilterBean.TableMode(searchData.getProdctName(), searchData.getId()));
            }
            // Each group's header mode carries "1" to "4" in the order the groups are added;
            // product labels pair the name with the id, while the later groups pair the name with
            // the skey.
            typeLabelLists.add(new FilterBean("产品名称", new FilterBean.TableMode("1", ""), proModes));

            List<FilterBean.TableMode>  stockModes = new ArrayList<>();
            for (int i = 0; i < stockList.size(); i++) {
                SearchData searchData = stockList.get(i);
                stockModes.add(new FilterBean.TableMode(searchData.getName(), searchData.getSkey()));
            }
            typeLabelLists.add(new FilterBean("库存状态", new FilterBean.TableMode("2", ""), stockModes));

            List<FilterBean.TableMode>  alarmModes = new ArrayList<>();
            for (int i = 0; i < alarmList.size(); i++) {
                SearchData searchData = alarmList.get(i);
                alarmModes.add(new FilterBean.TableMode(searchData.getName(), searchData.getSkey()));
            }
            typeLabelLists.add(new FilterBean("警告类型", new FilterBean.TableMode("3", ""), alarmModes));


        List<FilterBean.TableMode>  mapModes = new ArrayList<>();
        // Unlike the first three groups, map type is left out entirely when its list is empty, so
        // the grid shows either three or four groups.
        if(mapTypeList.size()>0){
            for (int i = 0; i < mapTypeList.size(); i++) {
                SearchData searchData = mapTypeList.get(i);
                mapModes.add(new FilterBean.TableMode(searchData.getName(), searchData.getSkey()));
            }
            typeLabelLists.add(new FilterBean("地图类型", new FilterBean.TableMode("4", ""), mapModes));
        }


        setViewData();
    }


    private  void setViewData(){
        // Allows several labels to be selected, laid out in two columns.
        lglLabel.setMulEnable(true);
        lglLabel.setColumnCount(2);
        lglLabel.setLabelBg(R.drawable.flow_popup);
        lglLabel.setGridData(typeLabelLists);
    }


    @Override
    public void onClick(View view) {
        int currId = view.getId();
        // Reset keeps the popup open, while confirm always dismisses it, whether or not anything
        // was delivered.
        if(currId == R.id.tv_reset){
            lglLabel.resetData();
        }else  if(currId == R.id.tv_confirm){
            lglLabel.getLabelData();
            // The callback fires only for non-null data, and an empty list still counts as
            // non-null.
            if(lglLabel.getLabelData()!=null){
                mSelectCallBack.success(lglLabel.getLabelData());
            }
            dismiss();
        }
    }
    public  interface SelectCallBack {
        void success( List<SearchSelectData>  selectData);
        void error(String  err);
    }
}
