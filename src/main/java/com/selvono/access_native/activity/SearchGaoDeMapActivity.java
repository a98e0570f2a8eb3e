/*
 * Lets the user type a keyword, runs an asynchronous AMap POI search restricted to the city string
 * "深圳", and lists the hits through SearchMapAdapter. Tapping a row returns that PoiItem to the
 * caller as the "data" extra with RESULT_CODE_SEARCH, then finishes. The query field is shared
 * state: doSearchQuery replaces it, and onPoiSearched ignores any result whose query differs from
 * it. Non-success codes are turned into toast messages by showerror.
 */
package com.selvono.access_native.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selvono.access_native.R;

import cor.com.module.ui.activity.BaseActivity;

import java.util.List;

/**
 * @describe描述： 搜索地址，返回get到的poi对象
 */
public class SearchGaoDeMapActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener{

	/**
	 * Only set from a callback whose query matches the current one, so it always belongs to the
	 * latest search.
	 */
	private PoiResult poiResult;//poi返回的结果
	/**
	 * Result code handed to setResult when a row is picked, so the caller's onActivityResult can
	 * tell this result apart.
	 */
	public static int RESULT_CODE_SEARCH = 1;
	private Context mContext;
	private EditText mSearch_map_address;
	private ListView mSearch_data_list;
	private TextView mSearch_cancel;
	private TextView mSearch_ok;
	private PoiSearch poiSearch;
	/**
	 * The most recent query; onPoiSearched compares against it to discard late responses from
	 * earlier searches.
	 */
	private PoiSearch.Query query;
	/**
	 * Reset to 0 by every search and never advanced, so only the first page of up to 20 items is
	 * ever fetched.
	 */
	private int currentPage=0;//当前页面，从0开始计数
	
	@Override
	protected void initContentView() {
		// The layout must supply the four view ids looked up in initview, or findViewById returns
		// null and the listeners fail.
		setContentView(R.layout.crm_activity_search_gaode_map);
	}

	@Override
	protected void init() { 
		// Kept for the adapter and the toasts shown from the search callbacks.
		mContext = this;
		initview();
	}
	/**
	 * @describe描述：初始化视图
	 */
	private void initview(){
		mSearch_map_address = (EditText) findViewById(R.id.search_map_address);//搜索内容
		mSearch_data_list = (ListView) findViewById(R.id.search_data_list);//结果展示
		mSearch_cancel = (TextView) findViewById(R.id.cancel);//取消
		mSearch_ok = (TextView) findViewById(R.id.search);//确定
		// The keyboard is hidden before searching so the result list is not covered.
		mSearch_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
		        .hideSoftInputFromWindow(SearchGaoDeMapActivity.this.getCurrentFocus()
		                .getWindowToken(),
		                InputMethodManager.HIDE_NOT_ALWAYS);
				
				//调用查询条件
				String content_addres = mSearch_map_address.getText().toString();
				// The city is fixed here, so results come only from that area whatever the user
				// types.
				doSearchQuery(content_addres,"深圳");
			}
		});
		// Fires on every key event, both down and up; only Enter (code 66) hides the keyboard, but
		// each event starts a new search with the current text.
		mSearch_map_address.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == 66){
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
			        .hideSoftInputFromWindow(SearchGaoDeMapActivity.this.getCurrentFocus()
			                .getWindowToken(),
			                InputMethodManager.HIDE_NOT_ALWAYS);
				}
				//调用查询条件
				String content_addres = mSearch_map_address.getText().toString();
				doSearchQuery(content_addres,"深圳");
				// Returning false leaves the event unconsumed so the EditText still receives the
				// typed characters.
				return false;
			}
		});
		//取消返回前一个页面
		mSearch_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(String keywords,String city) {
		currentPage = 0;
		// The empty type string applies no category filter.
		query = new PoiSearch.Query(keywords, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		// A fresh PoiSearch is built per query with this activity as listener, so results arrive
		// in onPoiSearched.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only code 1000 takes the result path; every other code goes to the error toasts.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// If the user searched again before this reply arrived, the query field was
				// replaced and this stale result is dropped.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					final List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					// A new adapter per result replaces the whole list rather than appending.
					SearchMapAdapter mMapadapter = new SearchMapAdapter(poiItems, mContext);
					mSearch_data_list.setAdapter(mMapadapter);
					// The listener captures this result's poiItems, so position indexes exactly
					// the list the adapter shows.
					mSearch_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							//如果有数据，则返回数据
							PoiItem poiItem = poiItems.get(position);
							Intent poi_data = new Intent();
							// PoiItem is Parcelable, so it travels whole in the Intent.
							poi_data.putExtra("data", poiItem);
							setResult(RESULT_CODE_SEARCH, poi_data);
							//销毁本页面
							finish();
							
						}
					});
					// The no-data toast appears only when there are neither POIs nor suggested
					// cities; with suggestions alone nothing is shown.
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					if ((poiItems != null && poiItems.size() > 0)) {
					}else if(suggestionCities != null && suggestionCities.size() > 0){
					}else{
						Toast.makeText(mContext, "无数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else {
			// The raw code is toasted first, then showerror adds its readable message as a second
			// toast.
			Toast.makeText(mContext, String.valueOf(rCode), Toast.LENGTH_SHORT).show();
			showerror(this, rCode);
		}
	}
	/* 展示错误提示
	 */
	public static void showerror(Context activity,int rCode){
		// Each known code throws an AMapException carrying its message, which the catch below
		// shows; for example rCode 1002 throws and its text is toasted for the long duration.
		try {
			switch (rCode) {
			case 1001:
				throw new AMapException("用户签名未通过");
			case 1002:
				throw new AMapException("用户key不正确或过期");
			case 1003:
				throw new AMapException("请求服务不存在");
			case 1004:
				throw new AMapException("访问已超出日访问量");
			case 1005:
				throw new AMapException("用户访问过于频繁");
			case 1006:
				throw new AMapException("用户IP无效");
			case 1007:
				throw new AMapException("用户域名无效");
			case 1008:
				throw new AMapException("用户MD5安全码未通过");
			case 1009:
				throw new AMapException("请求key与绑定平台不符");
			case 1010:
				throw new AMapException("IP访问超限");
			case 1011:
				throw new AMapException("服务不支持https请求");
			case 1012:
				throw new AMapException("权限不足，服务请求被拒绝");
			case 1013:
				throw new AMapException("开发者删除了key，key被删除后无法正常使用");
			case 1100:
				throw new AMapException("请求服务响应错误");
			case 1101:
				throw new AMapException("引擎返回数据异常");
			case 1102:
				throw new AMapException("服务端请求链接超时");
			case 1103:
				throw new AMapException("读取服务结果超时");
			case 1200:
				throw new AMapException("请求参数非法");
			case 1201:
				throw new AMapException("缺少必填参数");
			case 1202:
				throw new AMapException("请求协议非法");
			case 1203:
				throw new AMapException("其他未知错误");
			case 1800:
				throw new AMapException("没有对应的错误");
			case 1801:
				throw new AMapException("协议解析错误 - ProtocolException");
			case 1802:
				throw new AMapException("socket 连接超时 - SocketTimeoutException");
			case 1803:
				throw new AMapException("url异常 - MalformedURLException");
			case 1804:
				throw new AMapException("未知主机 - UnKnowHostException");
			case 1806:
				throw new AMapException("http或socket连接失败 - ConnectionException");
			case 1900:
				throw new AMapException("未知错误");
			case 1901:
				throw new AMapException("无效的参数 - IllegalArgumentException");
			case 1902:
				throw new AMapException("IO 操作异常 - IOException");
			case 1903:
				throw new AMapException("空指针异常 - NullPointException");
			case 2000:
				throw new AMapException("tableID格式不正确不存在");
			case 2001:
				throw new AMapException("ID不存在");
			case 2002:
				throw new AMapException("服务器维护中");
			case 2003:
				throw new AMapException("key对应的tableID不存在");
			case 2100:
				throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
			case 2101:
				throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
			case 2200:
				throw new AMapException("已开启自动上传");
			case 2201:
				throw new AMapException("USERID非法");
			case 2202:
				throw new AMapException("NearbyInfo对象为空");
			case 2203:
				throw new AMapException("两次单次上传的间隔低于7秒");
			case 2204:
				throw new AMapException("Point为空，或与前次上传的相同");
			case 3000:
				throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
			case 3001:
				throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
			case 3002:
				throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
			case 3003:
				throw new AMapException("起点终点距离过长");
			case 4000:
				throw new AMapException("短串分享认证失败");
			case 4001:
				throw new AMapException("短串请求失败");
			default:
				// Codes with no case fall through to a generic toast of the number without
				// throwing.
				Toast.makeText(activity, "错误" + rCode, Toast.LENGTH_LONG).show();
	        }
		} catch (Exception e) {
			// Catches the exceptions thrown above, so showerror never propagates them.
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Required by the listener interface; single-item searches are never started here, so it stays
	 * empty.
	 */
	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
		
	}
}
