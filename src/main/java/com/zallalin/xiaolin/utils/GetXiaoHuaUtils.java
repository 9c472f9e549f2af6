/*
 * Fetches jokes page by page from a remote JSON service with Volley, appends them to the shared
 * Constant.xiaohuaList and reports the outcome to an optional listener. The paging state lives in
 * Constant: time is fixed on the first call so every page is asked for against the same timestamp,
 * and page moves forward once per call. When a response arrives, parseJsonObject turns each entry
 * of result.data into a XiaoHuaBean before onLoaded fires; on a network error the page is stepped
 * back and onFailed fires.
 */
package com.zallalin.xiaolin.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zallalin.xiaolin.Constant;
import com.zallalin.xiaolin.bean.XiaoHuaBean;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetXiaoHuaUtils {

    /**
     * Static, so it outlives any single caller; it is built from the application context, not the
     * caller's context.
     */
    private static RequestQueue mQueue;

    public static void getXiaoHuaList(final Context context, final GetXiaoHuaListener listener) {

        if (Constant.time == 0) {//只执行一次
            // Milliseconds divided by 1000 give whole seconds, the unit sent as the time query
            // parameter.
            Constant.time = Math.round(new Date().getTime() / 1000);
        }
        // The page advances before the request is sent; a failure steps it back, so a retry asks
        // for the same page again.
        Constant.page++;
        // Asks for ten jokes per page, newest first, anchored at the saved time so later pages
        // continue the same listing.
        String url = "http://japi.juhe.cn/joke/content/list.from?key=YOUR_JUHE_API_KEY&page="+Constant.page+"&pagesize=10&sort=desc&time="+Constant.time;
        // One request queue, made on the first call, serves every later one.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        /**
         * 第一个参数是url
         * 第二个参数是请求体，这里为null
         * 第三个参数是成功的响应
         * 第四个是出错的响应
         */
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //这里就是你请求完成后的响应了

                parseJsonObject(response);
                // Parsing runs even without a listener, so the shared list still grows.
                if(listener != null){
                    listener.onLoaded();
                }
            }
        }, new Response.ErrorListener() {//一旦出错，就会进入到onErrorResponse里面。
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the increment made before sending, so the next call asks for this page
                // again.
                Constant.page--;
                if(listener != null){
                    listener.onFailed();
                }

            }

        });
        // The request runs asynchronously; this method returns before either callback.
        mQueue.add(jsonObjectRequest);
    }

    private static void parseJsonObject(JSONObject response) {
        try {
            JSONObject resultJsonObject = response.getJSONObject("result");
            // Both values are discarded, but getString throws if either key is missing, which
            // skips every append.
            response.getString("reason");
            response.getString("error_code");
            JSONArray xiaohuaJsonArray = resultJsonObject.getJSONArray("data");

            // The list is created once and only appended to, so each page adds to the earlier
            // ones.
            if(Constant.xiaohuaList == null){
                Constant.xiaohuaList = new ArrayList<>();
            }

            int length = xiaohuaJsonArray.length();
            for(int i = 0; i < length;i++){
                JSONObject jsonObject = xiaohuaJsonArray.getJSONObject(i);
                XiaoHuaBean xiaoHuaBean = new XiaoHuaBean();
                xiaoHuaBean.setContent(jsonObject.getString("content"));
                xiaoHuaBean.setHashId(jsonObject.getString("hashId"));
                xiaoHuaBean.setUnixtime(jsonObject.getString("unixtime"));
                xiaoHuaBean.setUpdatetime(jsonObject.getString("updatetime"));
                Constant.xiaohuaList.add(xiaoHuaBean);
            }

        } catch (JSONException e) {
            // A parse error is only logged; entries added before the bad one stay, and the caller
            // still gets onLoaded.
            e.printStackTrace();
        }
    }

    /**
     * 获取笑话列表的回调
     */
    public interface GetXiaoHuaListener{
        //获取成功
        void onLoaded();
        //失败
        void onFailed();
    }
}
