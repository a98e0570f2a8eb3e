/*
 * Binds a list of JSON rows to list items that show each row's title and address, and shows a
 * marker view only when the row's "select" flag is true. Row views are reused through a holder
 * kept in the view's tag.
 */
package com.selvono.access_native.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvono.access_native.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择列表适配器
 */
public class ChoseAdapter extends BaseAdapter {
	private List<JSONObject> data = null;
	private Context mContext;

	public ChoseAdapter(List<JSONObject> data, Context context) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHodler m;
		// Child views are looked up once for each newly inflated row and cached in the tag;
		// recycled rows reuse them.
		if (view == null) {
			m = new ViewHodler();
			view = View.inflate(mContext, R.layout.crm_gaodemap_chose_item, null);
			m.account_name = (TextView) view.findViewById(R.id.account_name);
		
			m.account_address = (TextView) view.findViewById(R.id.account_address);
			m.daohang = (TextView) view.findViewById(R.id.daohang);
			view.setTag(m);
		} else {
			m = (ViewHodler) view.getTag();
		}
		JSONObject crmAccount = (JSONObject) getItem(position);
		String account_name = null;
		String address = null;
		// A missing "title" leaves the name null; a missing "address" leaves the address null.
		// A null value shows as empty text.
		try {
			account_name = crmAccount.optString("title", null);
			address = crmAccount.getString("address");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// optBoolean gives false when "select" is missing, so the marker is hidden by default.
		// Both branches set visibility because a recycled row may still carry the other state.
		boolean selectdaohang = crmAccount.optBoolean("select");
		if(selectdaohang){
			m.daohang.setVisibility(View.VISIBLE);
		}else{
			m.daohang.setVisibility(View.GONE);
		}
		m.account_name.setText(account_name);
		m.account_address.setText(address);
		return view;
	}
	
	private class ViewHodler{
		TextView account_address;
		TextView account_name;
		TextView daohang;
	}
}
