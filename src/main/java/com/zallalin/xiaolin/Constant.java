/*
 * Holds app-wide values: the package name, ad IDs, and the joke API address split where a page
 * number and a time value are inserted. It also holds mutable static paging state and the shared
 * joke list.
 */
package com.zallalin.xiaolin;

import com.zallalin.xiaolin.bean.XiaoHuaBean;

import java.util.ArrayList;

public class Constant {

    public static final String PKG_NAME = "com.zallalin.xiaolin";

    public static final String PRODUCT_ADS_DATE = "2016-03-17";

    public static final String APP_ID = "YOUR_APP_SID";
    public static final String AD_PLACE_ID = "YOUR_AD_PLACE_ID";

    //API接口提供的地址和KEY
    public static final String url1 = "http://japi.juhe.cn/joke/content/list.from?key=YOUR_API_KEY&page=";
    public static final String url2 = "&pagesize=10&sort=desc&time=";

    /**
     * Shared by the app; MainActivity treats null like empty, shuffles it in place and sets it to
     * null on exit.
     */
    public static ArrayList<XiaoHuaBean> xiaohuaList;
    public static long time = 0;//获取笑话的起始时间
    public static int page = 0;//笑话的页面

}
