/*
 * Loads a group's members through LoaderGroupUser and sorts them by section letter, then by name.
 * It keeps one ModelSelect per member in mRows, keyed by user id and pre-checked from the selected
 * map given to load. show builds the visible list from mMembers, adds a header wherever the letter
 * changes, and reuses the rows from mRows, so check states survive searches. Selecting all,
 * confirming and the button label all read or write those shared rows, so they only have rows to
 * work on after load has answered.
 */
package com.lanlatec.im.activity.atpeople.function;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMSelectActivity;
import com.lanlatec.im.activity.atpeople.adpater.IMSelectAdapter;
import com.lanlatec.im.activity.atpeople.loader.LoaderGroupUser;
import com.lanlatec.im.activity.atpeople.model.ModelSelect;
import com.selvono.xsimple.SideBar;
import com.solsavan.entity.MemEntity;
import com.solsavan.networkutil.util.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import xsimple.moduleExpression.utils.AtUtil;

/**
 * Picks group members, under their names' first letters: to @mention (the result, key
 * FUN_SELECT_GROUPUSER_RETURN_AITE, is the mentions in AtUtil's form; "@所有人" mentions all), or
 * as a selection (the result is a JSON map of id to name, "全选" checks all).
 */
public class FunSelectGroupUserAiTe implements ModelFunction {

    public static final String FUN_SELECT_GROUPUSER_RETURN_AITE = "FUN_SELECT_GROUPUSER_RETURN_AITE";

    private final IMSelectActivity mActivity;
    private final LoaderGroupUser mLoader;
    private final List<MemEntity> mMembers = new ArrayList<>();
    /**
     * Keyed by user id and filled in the sorted order, so iterating it in onClickAll and
     * onClickRiget follows the order shown on screen.
     */
    private final Map<String, ModelSelect> mRows = new LinkedHashMap<>();

    public FunSelectGroupUserAiTe(IMSelectActivity activity, LoaderGroupUser loader) {
        mActivity = activity;
        mLoader = loader;
    }

    /**
     * Maps a name to its section letter: a spell starting with "z" gives "Z". A null or empty
     * name, an empty spell, or a first character outside A–Z (a digit, say) gives "#".
     */
    private static String letter(String name) {
        String spell = name == null || name.isEmpty() ? "#" : PingYinUtil.converterToFirstSpell(name);
        char c = spell == null || spell.isEmpty() ? '#' : Character.toUpperCase(spell.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** The members whose name or its letters hold keyword, under their letters. */
    private void show(String keyword, IMSelectAdapter adapter, SideBar sideBar) {
        List<ModelSelect> list = new ArrayList<>();
        List<Character> letters = new ArrayList<>();
        String last = null;
        for (MemEntity member : mMembers) {
            String name = member.getUserName() == null ? "" : member.getUserName();
            String spell = PingYinUtil.converterToFirstSpell(name);
            // An empty keyword keeps every member. Otherwise a member is kept when the name
            // contains the keyword as typed, or when its letter spell contains it ignoring case;
            // e.g. "ZS" matches a spell starting "zs".
            if (!keyword.isEmpty() && !name.contains(keyword)
                    && (spell == null || !spell.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)))) {
                continue;
            }
            String letter = letter(name);
            // Members come sorted by letter, so a header is needed only where the letter differs
            // from the last kept member. Kept names under A, A, B give header A, two rows, header
            // B, one row, and side-bar letters A, B.
            if (!letter.equals(last)) {
                list.add(new ModelSelect(true, letter));
                letters.add(letter.charAt(0));
                last = letter;
            }
            // The same object stored in mRows, so a check made on this row is seen by onClickAll
            // and onClickRiget.
            list.add(mRows.get(member.getUserId()));
        }
        sideBar.setSideBar(letters);
        adapter.setNewData(list);
    }

    @Override
    public void load(final IMSelectAdapter adapter, final SideBar sideBar, final HashMap<String, String> selected) {
        mLoader.load(new LoaderGroupUser.OnLoaded() {
            @Override
            public void onLoaded(List<MemEntity> members) {
                mMembers.clear();
                mMembers.addAll(members);
                // Sorted with the same letter() that show uses for headers, so each letter's
                // members sit together. "#" compares below "A", so that section comes first.
                // String.valueOf turns a null name into "null" for the tie-break.
                Collections.sort(mMembers, new Comparator<MemEntity>() {
                    @Override
                    public int compare(MemEntity a, MemEntity b) {
                        int byLetter = letter(a.getUserName()).compareTo(letter(b.getUserName()));
                        return byLetter != 0 ? byLetter : String.valueOf(a.getUserName()).compareTo(String.valueOf(b.getUserName()));
                    }
                });
                int checked = 0;
                for (MemEntity member : mMembers) {
                    ModelSelect row = new ModelSelect(member);
                    // A member starts checked only if its id is a key of selected; a null map
                    // leaves everyone unchecked.
                    row.isChecked = selected != null && selected.containsKey(member.getUserId());
                    checked += row.isChecked ? 1 : 0;
                    mRows.put(member.getUserId(), row);
                }
                // The count and the confirm button are updated once every row exists, and the list
                // is then drawn unfiltered.
                mActivity.setCheckSize(checked);
                show("", adapter, sideBar);
                onSelectModelAdd(checked);
            }
        });
    }

    @Override
    public void onSearch(String keyword, IMSelectAdapter adapter, SideBar sideBar) {
        show(keyword.trim(), adapter, sideBar);
    }

    /** "全选" checks all (or none, when all are); "@所有人" returns the mention of all at once. */
    @Override
    public void onClickAll(boolean isNormalSelect) {
        // In mention mode the rows are left alone: one mention of everyone is returned, made from
        // the im_all_people string with id "all", and the screen closes.
        if (!isNormalSelect) {
            finish(AtUtil.encode(mActivity.getString(R.string.im_all_people), "all"));
            return;
        }
        // all stays true only when every row is checked (and also when there are none), so the
        // click toggles. With 3 of 5 checked, all five become checked and the count is 5; with 5
        // of 5, none stay checked and the count is 0.
        boolean all = true;
        for (ModelSelect row : mRows.values()) {
            all &= row.isChecked;
        }
        for (ModelSelect row : mRows.values()) {
            row.isChecked = !all;
        }
        int count = all ? 0 : mRows.size();
        mActivity.setCheckSize(count);
        onSelectModelAdd(count);
    }

    @Override
    public void onClickRiget(boolean isNormalSelect) {
        // A LinkedHashMap keeps the rows' sorted order in the JSON.
        HashMap<String, String> selected = new LinkedHashMap<>();
        StringBuilder mentions = new StringBuilder();
        for (ModelSelect row : mRows.values()) {
            if (row.isChecked) {
                selected.put(row.t.getUserId(), row.t.getUserName());
                // Mentions are joined by single spaces with none in front: two checked members
                // give "m1 m2", each part being AtUtil.encode of that member's name and id.
                mentions.append(mentions.length() == 0 ? "" : " ").append(AtUtil.encode(row.t.getUserName(), row.t.getUserId()));
            }
        }
        finish(isNormalSelect ? new Gson().toJson(selected) : mentions.toString());
    }

    /**
     * Both results are returned with RESULT_OK under the same extra key, and the screen closes at
     * once.
     */
    private void finish(String result) {
        mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(FUN_SELECT_GROUPUSER_RETURN_AITE, result));
        mActivity.finish();
    }

    @Override
    public void onSelectModelAdd(int checkSize) {
        mActivity.setRightBtText(mActivity.getString(R.string.im_select_confirm, checkSize));
        // The confirm button shows only while at least one member is checked; its text carries the
        // count.
        mActivity.setRightBtVisibility(checkSize > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSelectModelDelete(int checkSize) {
        // A removal updates the label the same way as an addition, from the new count.
        onSelectModelAdd(checkSize);
    }
}
