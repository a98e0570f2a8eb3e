/*
 * Binds JSON rows to list items that show a title and address, and offers navigation to each row's
 * lat and lon through one of two external map apps. Tapping the navigation label calls startNavi,
 * which opens a chooser dialog. Each choice scans the installed packages for its app and either
 * launches it with an intent built from the coordinates or shows an install toast. When the
 * constructor flag is true and a row's "isture" is false, tapping the row body opens a dialog with
 * the owner's name and mobile number and a button that opens the dialer.
 */
package com.selvono.access_native.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.selvono.access_native.R;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONObject;

/**
 * 导航列表适配器
 */
public class DaohangAdapter extends BaseAdapter {
	private List<JSONObject> data = null;
	private Context mContext;
	/**
	 * Every getView call overwrites these, so they hold only the values of the row bound last.
	 */
	private  String account_name,account_address,account_lat,account_lon;
	//判断是否有权限的标志
	private boolean isture = true;
	
	/**
	 * Set to "clue" in the constructor; setType changes it, and the row tap handler compares it
	 * ignoring case.
	 */
	private String type ;// crm的业务点类型
	private LayoutInflater layoutInflater;
	private SharedPreferences mPreferences;
	
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private String account_ownerStaffMobile,account_ownerStaffName;
	
	public void setType(String type){
		this.type = type;
	}
	public DaohangAdapter(List<JSONObject> data, Context context,boolean flag) {
		this.data = data;
		this.mContext = context;
		this.isture = flag;
		this.type = "clue";
		layoutInflater = LayoutInflater.from(mContext);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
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
		if (view == null) {
			m = new ViewHodler();
			view = View.inflate(mContext, R.layout.crm_gaodemap_daohang_item, null);
			m.account_msg = (RelativeLayout) view.findViewById(R.id.account_msg);
			m.account_name = (TextView) view.findViewById(R.id.account_name);
			m.account_address = (TextView) view.findViewById(R.id.account_address);
			m.daohang = (TextView) view.findViewById(R.id.daohang);
			view.setTag(m);
		} else {
			m = (ViewHodler) view.getTag();
		}
		final JSONObject crmAccount = (JSONObject) getItem(position);
		
		 account_name = crmAccount.optString("title");
		 account_address = crmAccount.optString("address");
		 account_lat = crmAccount.optString("lat");
		 account_lon = crmAccount.optString("lon");
		 
		 account_ownerStaffMobile = crmAccount.optString("ownerStaffMobile");
		 account_ownerStaffName = crmAccount.optString("ownerStaffName");
		 
		// optString returns an empty string for a missing key, so a row without a title hides the
		// name view instead of leaving a blank line.
		if(account_name!=null && !account_name.equals("")){
			m.account_name.setVisibility(View.VISIBLE);
			m.account_name.setText(account_name);
		}else{
			m.account_name.setVisibility(View.GONE);
		}
		m.account_address.setText(account_address);
		
		// Listeners are set anew on each bind, replacing those of the row the recycled view showed
		// before.
		m.daohang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 使用本行的数据，而不是最后绑定的那一行
				String name = crmAccount.optString("title");
				startNavi(name, crmAccount.optString("lat"), crmAccount.optString("lon"));
			}
		});
		m.account_msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isture){
					// A missing "isture" reads as false, so such rows get the owner dialog.
					if(crmAccount.optBoolean("isture")){	//true为有权限，false为没有权限
						if("clue".equalsIgnoreCase(type)){			//判断是否是clue类
						}else if("chance".equalsIgnoreCase(type)){	//判断是否是chance类
						}
					}
					else{																	//没有权限就弹出提示框
						View view = View.inflate(mContext, R.layout.crm_dilog_view, null);
						final TextView tv_account_ownerStaffMobile = (TextView) view.findViewById(R.id.account_ownerStaffMobile);
						TextView tv_account_ownername = (TextView) view.findViewById(R.id.account_ownername);
						TextView tv_account_ownerStaffName = (TextView) view.findViewById(R.id.account_ownerStaffName);
						tv_account_ownerStaffMobile.setText(crmAccount.optString("ownerStaffMobile"));
						tv_account_ownername.setText(crmAccount.optString("title"));
						tv_account_ownerStaffName.setText(crmAccount.optString("ownerStaffName"));
						// show() comes before setContentView because the alert layout is installed
						// when the dialog is first shown; setting the view afterwards replaces
						// that layout.
						final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
						dlg.show();
						dlg.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
						//取消按钮事件
						view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View button) {
								dlg.dismiss();
							}
						});
						//拨打电话事件
						view.findViewById(R.id.gaode_map_call).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View button) {
								// The number is read back from the text view. An empty number does
								// nothing; otherwise ACTION_DIAL opens the dialer with the number
								// filled in, without placing the call.
								String phonenumber = tv_account_ownerStaffMobile.getText().toString().trim() ;
								if(!TextUtils.isEmpty(phonenumber)){
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
									mContext.startActivity(intent);
								}
							}
						});
					}
				}
			}
		});
		return view;
	}
	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHodler{
		TextView account_address;
		TextView account_name;
		TextView daohang;
		public RelativeLayout account_msg;
	}
	
	/**
	 * 调起客户端Navi并传入起终点信息
	 */
	public void startNavi(final String name , final String lat,final String lon) {
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		final View v = layoutInflater.inflate(R.layout.crm_dlg_choose_map, null);
		
		v.findViewById(R.id.ll_baidu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PackageManager packageManager = mContext.getPackageManager();
				// Every installed package is listed and matched by name, ignoring case; the
				// matching package also supplies the icon shown in the chooser.
				List<PackageInfo> pinfo = packageManager .getInstalledPackages(0);
				boolean flag=false;
				for (int i = 0; i < pinfo.size(); i++) {
					if(pinfo.get(i).packageName.equalsIgnoreCase("com.baidu.BaiduMap")){
						flag = true;
						ImageView iv_baidu = (ImageView) v.findViewById(R.id.iv_baidu);
						iv_baidu.setImageDrawable(pinfo.get(i).applicationInfo.loadIcon(packageManager));
						if (flag) {
							Intent intent;
							// The user's own position is read from default preferences. Before the
							// first fix it is empty and a toast is shown instead; the row's lat and
							// lon must be decimal strings.
							String latitude = mPreferences.getString(LATITUDE, "");
							String  longitude = mPreferences.getString(LONGITUDE, "");
							if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
								Toast.makeText(mContext, "无法获取当前位置", Toast.LENGTH_SHORT).show();
								dlg.dismiss();
								// Leaving the loop here keeps flag true, so the install toast
								// below is not shown as well.
								break;
							}
							// Both the stored position and the destination are converted with
							// bd_encrypt before going into the URI; the other choice receives lat
							// and lon unchanged.
							LatLng originBd = bd_encrypt(Double.parseDouble(latitude), Double.parseDouble(longitude));
							LatLng latlon = bd_encrypt(Double.parseDouble(lat), Double.parseDouble(lon));
							try {
								String url = "intent://map/direction?origin=latlng:"+ originBd.latitude+ ","+ originBd.longitude+ "|name:我的位置&destination=latlng:"+  latlon.latitude+ ","+ latlon.longitude+ "|name:" + name + "&mode=driving&src=|#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end" ;
								// Intent.getIntent parses the intent: URI, taking the scheme and
								// target package from its fragment.
								intent = Intent.getIntent(url);
								mContext.startActivity( intent ); //启动调用
							} catch (URISyntaxException e1) {
								e1.printStackTrace();
							}
							dlg.dismiss();
						}
						break;
					}
				}
				// flag stays false only when no installed package matched.
				if (!flag) {
					Toast.makeText(mContext, "请安装百度地图客户端", Toast.LENGTH_SHORT).show();
					dlg.dismiss();
				}
			}
		});
		
		v.findViewById(R.id.ll_amap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean flag = false;
				PackageManager packageManager = mContext.getPackageManager();
				List<PackageInfo> pinfo1 = packageManager.getInstalledPackages(0);
				for (int i = 0; i < pinfo1.size(); i++) {
					if(pinfo1.get(i).packageName.equalsIgnoreCase("com.autonavi.minimap")){
						flag=true;
						ImageView iv_baidu = (ImageView) v.findViewById(R.id.iv_amap);
						iv_baidu.setImageDrawable(pinfo1.get(i).applicationInfo.loadIcon(packageManager));
						
						String appName=mContext.getString(R.string.app_name); 
						// name is URI-encoded and sourceApplication carries this app's label.
						// setPackage limits the VIEW intent to the matched app.
						Intent intent=new Intent("android.intent.action.VIEW", 	
								//在高德地图中显示该点
					            android.net.Uri.parse("androidamap://viewMap?sourceApplication=" +appName + "&poiname=" + Uri.encode(name)
						                           + "&lat=" + lat + "&lon=" + lon + "&dev=0")); 
						intent.setPackage("com.autonavi.minimap"); 
						mContext.startActivity(intent);
						dlg.dismiss();
						break;
					}
				}
				
				if (!flag) {
					Toast.makeText(mContext, "请安装高德地图客户端", Toast.LENGTH_SHORT).show();
					dlg.dismiss();
				}
			}
		});
		dlg.show();
		dlg.setContentView(v);
	}
	//高德转百度坐标
	LatLng bd_encrypt(double gg_lat, double gg_lon) {
		double bd_lat;
		double bd_lon;
		double x_pi = Math.PI * 3000.0 / 180.0;
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		bd_lon = z * Math.cos(theta) + 0.0065;
		bd_lat = z * Math.sin(theta) + 0.006;
		return new LatLng(bd_lat, bd_lon);
	}
}
