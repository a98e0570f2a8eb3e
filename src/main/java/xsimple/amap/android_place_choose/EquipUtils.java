/*
 * Static helpers that open a map app at a coordinate, route calls to the "CorComponentWork"
 * component through CorRouter, turn the counts in an MxmEquipNumResult into a list of labelled tab
 * entries, and build a blocking progress dialog. The methods keep no state between calls and need
 * no call order. Data moves one way in each: startNav hands the chosen coordinate to GoToMap,
 * startWeb and startCRM hand their three strings to the router, and initTitle reads only its
 * argument and returns a new list.
 */
package xsimple.amap.android_place_choose;

import android.content.Context;
import android.content.DialogInterface;

import com.amap.api.maps.model.LatLng;
import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.xsimple.MenuDialog;
import com.solsavan.entity.MxmEquipNumResult;

import cor.com.module.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import xsimple.amap.android_path_record.GoToMap;
import xsimple.amap.android_place_choose.entity.EquipTitleEntity;

/**
 * Every member is static and the class has no fields, so calls from different screens cannot
 * affect each other.
 */
public class EquipUtils {
    /**
     * The menu choice is resolved by comparing the clicked label with the same literals that were
     * added to menus. Renaming a label in one place but not the other makes that item do nothing
     * when tapped.
     */
    public static void startNav(LatLng latLng, final Context context){
        // gomap and menus are final so the anonymous listener can still read them when the user
        // taps, after startNav has returned.
        final GoToMap gomap = new GoToMap();
        final ArrayList<String> menus = new ArrayList<>();
        menus.add("高德地图");
        menus.add("百度地图");
        MenuDialog.builder(context).setMenus(menus).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the clicked row's position in menus. Turning it back into a label means
                // the order of the add calls does not matter to the outcome.
                String name = menus.get(which);
                if ("高德地图".equals(name)) {
                    gomap.OpenGaodeMap(latLng,context);
                } else if ("百度地图".equals(name)) {
                    gomap.OpenBaiduMap(latLng,context);
                }
            }
        }).show();
    }

    public static void startWeb(String key,String name,String url,Context context){
        // Builds a method-style route naming "startApp" on "CorComponentWork", with key, name and
        // url passed as named parameters in that order.
        CorUri corUri = new CorUri("CorComponentWork", CorUri.Patten.ENUM.method, "startApp", new CorUri.Param("key",key),new CorUri.Param("name",name),new CorUri.Param("url",url));
        // The callback body is empty, so the caller receives neither a result nor a failure signal
        // from the routed call.
        CorRouter.getCorRouter().getmClient().invoke(context, corUri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
            }
        });
    }

    /**
     * Identical to startWeb except that the routed method is "startCRM", so the two must be kept
     * in step if the parameter set changes.
     */
    public static void startCRM(String key,String name,String url,Context context){
        CorUri corUri = new CorUri("CorComponentWork", CorUri.Patten.ENUM.method, "startCRM", new CorUri.Param("key",key),new CorUri.Param("name",name),new CorUri.Param("url",url));
        CorRouter.getCorRouter().getmClient().invoke(context, corUri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
            }
        });
    }

    /**
     * Picks a fixed set of tab entries by result.getType(). Each entry carries a status code
     * string, the same type number, a title, and a proName that appends a count in parentheses.
     * For example, a type-1 result whose getOnActivateNumber() returns 7 gives a first entry with
     * proName "激活(7)". Entries appear in the order of the add calls. A null result throws on the
     * first getType() call.
     */
    public static List<EquipTitleEntity> initTitle(MxmEquipNumResult result) {
        List<EquipTitleEntity> titles = new ArrayList<>();
        // Type 1 is the only branch without an "all" entry. Its four entries use statuses "1" to
        // "4" in list order.
        if (result.getType() == 1) {
            EquipTitleEntity titleEntity = new EquipTitleEntity();
            titleEntity.setStatus("1");
            titleEntity.setType(1);
            titleEntity.setTitle("激活");
            titleEntity.setProName("激活(" + result.getOnActivateNumber() + ")");
            EquipTitleEntity unActiveTitleEntity = new EquipTitleEntity();
            unActiveTitleEntity.setStatus("2");
            unActiveTitleEntity.setType(1);
            unActiveTitleEntity.setTitle("未激活");
            unActiveTitleEntity.setProName("未激活(" + result.getOnUnActivateNum() + ")");
            EquipTitleEntity nouseTitleEntity = new EquipTitleEntity();
            nouseTitleEntity.setStatus("3");
            nouseTitleEntity.setType(1);
            nouseTitleEntity.setTitle("未使用");
            nouseTitleEntity.setProName("未使用(" + result.getOnNoInUseNum() + ")");
            EquipTitleEntity bpiredTitleEntity = new EquipTitleEntity();
            bpiredTitleEntity.setStatus("4");
            bpiredTitleEntity.setType(1);
            bpiredTitleEntity.setTitle("已过期");
            bpiredTitleEntity.setProName("已过期(" + result.getOnExpiredNumber() + ")");
            titles.add(titleEntity);
            titles.add(unActiveTitleEntity);
            titles.add(nouseTitleEntity);
            titles.add(bpiredTitleEntity);
        } else if (result.getType() == 2) {
            // Types 2, 3, 4 and 6 each start with a status "0" entry whose proName holds the total
            // count. These entries never call setTitle, so their title stays at whatever
            // EquipTitleEntity starts with.
            EquipTitleEntity titleEntity = new EquipTitleEntity();
            titleEntity.setStatus("0");
            titleEntity.setType(2);
            titleEntity.setProName("全部(" + result.getCustLineNum() + ")");
            EquipTitleEntity tenOffLineTitleEntity = new EquipTitleEntity();
            // Type 2 continues with four offline bands, from ten days or more down to 24 hours,
            // using statuses "5" to "8" in list order.
            tenOffLineTitleEntity.setStatus("5");
            tenOffLineTitleEntity.setType(2);
            tenOffLineTitleEntity.setTitle("10天以上离线");
            tenOffLineTitleEntity.setProName("10天以上离线(" + result.getTenWarningNum() + ")");
            EquipTitleEntity fiveOffLineTitleEntity = new EquipTitleEntity();
            fiveOffLineTitleEntity.setStatus("6");
            fiveOffLineTitleEntity.setType(2);
            fiveOffLineTitleEntity.setTitle("5-10天离线");
            fiveOffLineTitleEntity.setProName("5-10天离线(" + result.getFiveWarningNum() + ")");
            EquipTitleEntity oneOffLineTitleEntity = new EquipTitleEntity();
            oneOffLineTitleEntity.setStatus("7");
            oneOffLineTitleEntity.setType(2);
            oneOffLineTitleEntity.setTitle("1-5天离线");
            oneOffLineTitleEntity.setProName("1-5天离线(" + result.getOneWarningNum() + ")");
            EquipTitleEntity twozOffLineTitleEntity = new EquipTitleEntity();
            twozOffLineTitleEntity.setStatus("8");
            twozOffLineTitleEntity.setType(2);
            twozOffLineTitleEntity.setTitle("24小时离线");
            twozOffLineTitleEntity.setProName("24小时离线(" + result.getTwelveTimeWarningNum() + ")");
            titles.add(titleEntity);
            titles.add(tenOffLineTitleEntity);
            titles.add(fiveOffLineTitleEntity);
            titles.add(oneOffLineTitleEntity);
            titles.add(twozOffLineTitleEntity);
        } else if (result.getType() == 3) {
            EquipTitleEntity titleEntity = new EquipTitleEntity();
            titleEntity.setStatus("0");
            titleEntity.setType(3);
            titleEntity.setProName("全部(" + result.getOtherNumber() + ")");
            EquipTitleEntity backEntity = new EquipTitleEntity();
            backEntity.setStatus("9");
            backEntity.setType(3);
            backEntity.setTitle("已销售");
            backEntity.setProName("已销售(" + result.getOtherSaleNumber() + ")");
            EquipTitleEntity lenEntity = new EquipTitleEntity();
            // Status codes in this branch do not follow list position: this second entry uses "11"
            // while the next one uses "10". Code that maps a tab back to its status must read the
            // stored value rather than derive it from the index.
            lenEntity.setStatus("11");
            lenEntity.setType(3);
            lenEntity.setTitle("租赁中");
            lenEntity.setProName("租赁中(" + result.getOtherZLNumber() + ")");
            EquipTitleEntity gifEntity = new EquipTitleEntity();
            gifEntity.setStatus("10");
            gifEntity.setType(3);
            gifEntity.setTitle("已捐赠");
            gifEntity.setProName("已捐赠(" + result.getOtherJZNumber() + ")");
            EquipTitleEntity spOffLineEntity = new EquipTitleEntity();
            spOffLineEntity.setStatus("12");
            spOffLineEntity.setType(3);
            spOffLineEntity.setTitle("特殊离线");
            spOffLineEntity.setProName("特殊离线(" + result.getOtherTSNumber() + ")");
            titles.add(titleEntity);
            titles.add(backEntity);
            titles.add(lenEntity);
            titles.add(gifEntity);
            titles.add(spOffLineEntity);
        } else if (result.getType() == 4) {
            EquipTitleEntity titleEntity = new EquipTitleEntity();
            titleEntity.setStatus("0");
            titleEntity.setType(4);
            titleEntity.setProName("全部(" + result.getChainNumber() + ")");
            EquipTitleEntity onWayEntity = new EquipTitleEntity();
            // Type 4 entries after the total use statuses "14" to "17" in list order.
            onWayEntity.setStatus("14");
            onWayEntity.setType(4);
            onWayEntity.setTitle("在途");
            onWayEntity.setProName("在途(" + result.getChainWayNumber() + ")");
            EquipTitleEntity goodsEntity = new EquipTitleEntity();
            goodsEntity.setStatus("15");
            goodsEntity.setType(4);
            goodsEntity.setTitle("合格品");
            goodsEntity.setProName("合格品(" + result.getChainHGNumber() + ")");
            EquipTitleEntity missGoodsEntity = new EquipTitleEntity();
            missGoodsEntity.setStatus("16");
            missGoodsEntity.setType(4);
            missGoodsEntity.setTitle("不良品");
            missGoodsEntity.setProName("不良品(" + result.getChainBLNumber() + ")");
            EquipTitleEntity assembLineEntity = new EquipTitleEntity();
            assembLineEntity.setStatus("17");
            assembLineEntity.setType(4);
            assembLineEntity.setTitle("产线");
            assembLineEntity.setProName("产线(" + result.getChainCXNumber() + ")");
            titles.add(titleEntity);
            titles.add(onWayEntity);
            titles.add(goodsEntity);
            titles.add(missGoodsEntity);
            titles.add(assembLineEntity);
        } else if (result.getType() == 5) {

        }else if (result.getType() == 6) {
            // Type 6 is the largest set, with six entries: the total followed by statuses "20" to
            // "24". Its last two counts come from getOtherCLNumber and getOtherGZNumber, while the
            // others use the error getters.
            EquipTitleEntity titleEntity = new EquipTitleEntity();
            titleEntity.setStatus("0");
            titleEntity.setType(6);
            titleEntity.setProName("全部(" + result.getErrorNumber() + ")");
            EquipTitleEntity errorPositionEntity = new EquipTitleEntity();
            errorPositionEntity.setStatus("20");
            errorPositionEntity.setType(6);
            errorPositionEntity.setTitle("位置异常");
            errorPositionEntity.setProName("位置异常(" + result.getErrorWZSaleNumber() + ")");
            EquipTitleEntity flowEntity = new EquipTitleEntity();
            flowEntity.setStatus("21");
            flowEntity.setType(6);
            flowEntity.setTitle("流量异常");
            flowEntity.setProName("流量异常(" + result.getErrorLLSaleNumber() + ")");
            EquipTitleEntity offLineEntity = new EquipTitleEntity();
            offLineEntity.setStatus("22");
            offLineEntity.setType(6);
            offLineEntity.setTitle("3天以上离线");
            offLineEntity.setProName("3天以上离线(" + result.getErrorLXSaleNumber() + ")");
            EquipTitleEntity dealEntity = new EquipTitleEntity();
            dealEntity.setStatus("23");
            dealEntity.setType(6);
            dealEntity.setTitle("当日已处理异常");
            dealEntity.setProName("当日已处理异常(" + result.getOtherCLNumber() + ")");
            EquipTitleEntity entity = new EquipTitleEntity();
            entity.setStatus("24");
            entity.setType(6);
            entity.setTitle("故障离线异常");
            entity.setProName("故障离线异常(" + result.getOtherGZNumber() + ")");
            titles.add(titleEntity);
            titles.add(errorPositionEntity);
            titles.add(flowEntity);
            titles.add(offLineEntity);
            titles.add(dealEntity);
            titles.add(entity);
        }
        // Type 5, and any type outside 1 to 6, falls through with nothing added. In those cases
        // the method returns an empty list rather than null, so callers must cope with zero tabs.
        return titles;
    }

    /**
     * Both cancel flags are turned off, so neither a touch outside the dialog nor the back key
     * closes it. Only the caller's own dismiss call does, and the caller must make that call on
     * success and on failure alike, or the screen stays blocked.
     */
    public static ProgressDialog initProgressDialog(Context context) {
        ProgressDialog progressDialog = ProgressDialog.createDialog(context, null, false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

}
