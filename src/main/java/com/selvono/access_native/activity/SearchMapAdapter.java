/*
 * Binds a list of PoiItem objects to list rows, each showing the item's toString() text over its
 * snippet. Row views are recycled: a holder with both TextViews is stored as the view's tag on
 * first inflation and fetched back on reuse.
 */
package com.selvono.access_native.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.selvono.access_native.R;

import java.util.List;

/**
 * @describe描述： POI搜索结果列表适配器
 */
public class SearchMapAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports 0 and getItem is never called.
	 */
	private List<PoiItem> data = null;
	private Context mContext;

	public SearchMapAdapter(List<PoiItem> data, Context mContext) {
		super();
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		// Only called for positions below getCount, so the list is non-null here.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHodler viewHodler = null;
		// Inflates and looks up the TextViews only for a new row; recycled rows reuse the holder
		// from their tag.
		if(view == null){
			viewHodler = new ViewHodler();
			view = View.inflate(mContext, R.layout.crm_search_map_item, null);
			viewHodler.account_name = (TextView) view.findViewById(R.id.account_name_search);
			viewHodler.account_address = (TextView) view.findViewById(R.id.account_address_search);
			view.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) view.getTag();
		}
		PoiItem item = (PoiItem) getItem(position);
		// The row title is whatever PoiItem.toString() returns, and the second line is
		// getSnippet().
		String account_name = item.toString();
		String account_address = item.getSnippet();
		viewHodler.account_name.setText(account_name);
		viewHodler.account_address.setText(account_address);
		return view;
	}

	/**
	 * Caches both TextViews so rebinding a recycled row skips findViewById.
	 */
	private class ViewHodler{
		TextView account_name;
		TextView account_address;
	}
	
	
}
