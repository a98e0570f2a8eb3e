package com.lanlatec.im.activity.atpeople.function;

import com.lanlatec.im.activity.atpeople.adpater.IMSelectAdapter;
import com.selvono.xsimple.SideBar;

import java.util.HashMap;

/** What the select screen does with its rows: load, search, select all, confirm, count. */
public interface ModelFunction {

    void onSearch(String keyword, IMSelectAdapter adapter, SideBar sideBar);

    void onClickAll(boolean isNormalSelect);

    void onClickRiget(boolean isNormalSelect);

    void load(IMSelectAdapter adapter, SideBar sideBar, HashMap<String, String> selected);

    void onSelectModelAdd(int checkSize);

    void onSelectModelDelete(int checkSize);
}
