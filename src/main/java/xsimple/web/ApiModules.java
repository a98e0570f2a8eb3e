/*
 * Builds script-facing modules by name at run time. registeModule, which page JavaScript can call,
 * first has GetClassPath look the name up in the assets file modules.json. The matching class name
 * is left in the shared classPath field, and only then is it read, so the lookup must come first.
 * The class is then created by reflection, given the context, engine callback and handler, and
 * initialised; any failure is logged and the result is null.
 */
package xsimple.web;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.selvono.js.BaseModule;
import com.selvono.js.WebEngineCallBack;

import cor.com.module.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：ApiModules
 * <p>
 * 功能描述：注入模块
 */

public class ApiModules extends BaseModule {
    private Class<?> mClazz;
    private Context mContext;
    private Handler handler;
    private static final String TAG="ApiModules";
    private WebEngineCallBack mEngineCallBack;
    /**
     * Empty string means no entry matched; GetClassPath resets it on every call.
     */
    private String classPath;
    public ApiModules(Context context, Handler handler, WebEngineCallBack callBack) {
        this.mContext = context;
        this.mEngineCallBack = callBack;
        this.handler = handler;
    }

    /**
     * Exposed to page scripts through the JavaScript bridge.
     */
    @JavascriptInterface
    public BaseModule registeModule(String nameSpace) { //注入命名空间
            Log.e(TAG,"注册model 名字:"+nameSpace);
            GetClassPath(nameSpace);
            BaseModule obj = null;
            // An unknown name leaves classPath empty, so Class.forName throws and null is
            // returned. A class that is not a BaseModule fails the same way at the cast.
            try {
                mClazz = Class.forName(classPath);
                obj = (BaseModule) mClazz.newInstance();
                // Fields are filled before init() so that the module can use them during
                // initialisation.
                obj.mContext = mContext;
                obj.mEngineCallBack = mEngineCallBack;
                obj.mHandler = handler;
                obj.init();
            }catch (Exception e){
                LogUtil.e("ApiModules>>>>>"+e.getMessage());
            }
            return obj;
    }
    /**
     * 得到model name 的类路径
     * @param nameSpace*/
    public void GetClassPath(String nameSpace){
        // Reset so that a failed lookup cannot reuse the class found for a previous name.
        classPath = "";
        try {
            // Expected shape: {"modules":[{"name":"...","clazz":"fully.qualified.Class"}, ...]}.
            InputStream input = mContext.getResources().getAssets().open("modules.json");
            InputStreamReader inputReader = new InputStreamReader(input, "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder sb = new StringBuilder();
            try {
                String line = "";
                while((line = bufReader.readLine()) != null) sb.append(line);
                bufReader.close();
                input.close();
            } catch (IOException e) {
                LogUtil.e("ApiModules>>>>>"+e.getMessage());
            }
            Log.e(TAG,"model json :  "+sb.toString());
            try {
                JSONArray jsonArray = (new JSONObject(sb.toString())).getJSONArray("modules");
                for(int i =0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String jsonName = jsonObject.optString("name", "");
                    // First match wins: with two entries named "a", the second entry's clazz is
                    // never used.
                    if(jsonName.equals(nameSpace)){
                        classPath = jsonObject.optString("clazz", "");
                        Log.e(TAG,"注册类 名字:"+classPath);
                        return;
                    }
                }
            }
            catch (JSONException e) {
                LogUtil.e("ApiModules>>>>>"+e.getMessage());
            }
        }catch (IOException e){
            LogUtil.e("ApiModules>>>>>"+e.getMessage());
        }
    }
}
