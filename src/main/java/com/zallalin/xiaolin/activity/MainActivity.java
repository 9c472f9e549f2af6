/*
 * Shows jokes from the shared Constant.xiaohuaList in a RecyclerView, with a load-more footer, a
 * no-network panel, a banner ad and Umeng analytics. Scrolling down onto the last item reveals the
 * footer and sets isLoading, which blocks further footer handling until a GetXiaoHuaUtils load
 * started from the footer button succeeds or fails. On resume with an empty list, the no-network
 * panel replaces the list; the panel's button or a connectivity broadcast reloads it.
 * NetConnectReceiver also retries the ad after an offline-to-online change. A second back press
 * within three seconds exits.
 */
package com.zallalin.xiaolin.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallalin.ads.AdUtils;
import com.zallalin.ads.Utils;
import com.zallalin.xiaolin.Constant;
import com.zallalin.xiaolin.R;
import com.zallalin.xiaolin.adapter.MyAdapter;
import com.zallalin.xiaolin.utils.GetXiaoHuaUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

public class MainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;//显示数据的列表
    private View listViewBottomLayout;//列表底部布局
    private MyAdapter myAdapter;

    private TextView moreBtn;//加载更多按钮
    private View progressLayout;//加载更多进度布局

    private boolean isScrollDown;//是否向下滑
    private boolean isLoadAdSuccess;//广告是否加载成功
    private boolean isLoading;//是否正在加载数据
    private boolean networkStateBefore;//记录网络连接状态
    private boolean isQuit = false;//是否准备退出应用程序

    private RelativeLayout netInfoLayout;
    private ProgressBar netProgressBar;

    private NetConnectReceiver netConnectReceiver;


    /**
     * Works with onScrolled below: onScrolled records the direction of the latest scroll step, and
     * this handler acts only when scrolling stops after a downward step.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerview, int scrollState) {
            // isLoading becomes true as soon as the footer appears and stays so until a footer
            // load finishes, so the footer isn't reset while it waits for a tap or a response.
            if (isLoading) {
                return;
            }
            if (isScrollDown && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerview.getLayoutManager();
                int lastItem = lm.findLastCompletelyVisibleItemPosition();//最后一个可见行
                int total = lm.getItemCount();//总的item
                // Requires the last item to be completely visible: with 10 items lastItem must be
                // 9; a partly shown last row gives 8 and nothing happens.
                if (lastItem == (total - 1)) {
                    recyclerView.scrollToPosition(lastItem);
                    listViewBottomLayout.setVisibility(View.VISIBLE);
                    moreBtn.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.scrollToPosition(Constant.xiaohuaList.size() - 1);
                    isLoading = true;
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
            // A zero or upward step clears the flag, so only the final step before the list goes
            // idle decides.
            if (dy > 0) {
                isScrollDown = true;
            } else {
                isScrollDown = false;
            }
        }
    };

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Any menu item shuffles the shared list in place, since the item isn't checked; a
            // null list is skipped and the click is still consumed.
            if (Constant.xiaohuaList != null) {
                Collections.shuffle(Constant.xiaohuaList);
                myAdapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // 状态栏和导航栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Reset on each creation so that onResume requests an ad again whenever isLoadAds allows.
        isLoadAdSuccess = false;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.logo_small);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);

        netProgressBar = findViewById(R.id.netProgressBar);
        netInfoLayout = findViewById(R.id.netInfoLayout);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        listViewBottomLayout = findViewById(R.id.listViewBottomLayout);
        myAdapter = new MyAdapter(this);
        recyclerView.setAdapter(myAdapter);
        recyclerView.addOnScrollListener(onScrollListener);

        moreBtn = findViewById(R.id.moreBtn);
        progressLayout = findViewById(R.id.progressLayout);

        moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The footer swaps the button for the progress view; success hides the whole
                // footer, and failure restores the button with a retry label.
                moreBtn.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                GetXiaoHuaUtils.getXiaoHuaList(MainActivity.this, new GetXiaoHuaUtils.GetXiaoHuaListener() {

                    @Override
                    public void onLoaded() {//加载成功
                        // progressLayout stays visible here; the scroll handler hides it and shows
                        // moreBtn the next time the footer appears.
                        isLoading = false;
                        listViewBottomLayout.setVisibility(View.GONE);
                        moreBtn.setText("点击加载更多");

                        myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed() {//加载失败
                        // The toast shows only when the network is down; any other failure just
                        // shows the retry label.
                        if(!Utils.isNetworkConnected(MainActivity.this)) {
                            Toast.makeText(MainActivity.this, "加载失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                        progressLayout.setVisibility(View.GONE);
                        moreBtn.setVisibility(View.VISIBLE);
                        moreBtn.setText("加载失败，请点击重新加载");

                        // The footer stays, so tapping the retry label starts another load;
                        // scrolling to the bottom can also reset it.
                        isLoading = false;
                    }
                });
            }
        });

        findViewById(R.id.noNetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadXiaohuaList(MainActivity.this);
            }
        });

        //检查并记录网络是否启动
        networkStateBefore = Utils.isNetworkConnected(this);
        // Nothing in this class sets networkStateBefore back to false, so the receiver's ad retry
        // runs at most once, and never if the activity starts online.
        netConnectReceiver = new NetConnectReceiver();
        IntentFilter filter = new IntentFilter();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also runs right after
        // registration with the current state.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This receiver is unregistered on the confirmed back press in onBackPressed, else in onDestroy.
        registerReceiver(netConnectReceiver, filter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume because the hide-navigation flag is cleared once the user
        // interacts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recyclerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // Retried on each resume until onLoadSucess sets isLoadAdSuccess; makeAds empties adLayout
        // first, so the views of an earlier attempt are removed.
        if(!isLoadAdSuccess && com.zallalin.xiaolin.utils.Utils.isLoadAds()) {//广告加载
            AdUtils.makeAds(this, findViewById(R.id.adLayout), Constant.APP_ID, Constant.AD_PLACE_ID, new AdUtils.OnAdLoadListener() {
                @Override
                public void onLoadSucess() {
                    isLoadAdSuccess = true;
                }
            });
        }

        // This only shows the panel; nothing here hides it for a non-empty list, which is left to
        // reloadXiaohuaList.
        if(Constant.xiaohuaList == null || Constant.xiaohuaList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            netInfoLayout.setVisibility(View.VISIBLE);
        }

        //统计
        MobclickAgent.onPageStart(Constant.PKG_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // isQuit is true only within three seconds of an earlier press. A second press finishes
        // through super, drops the shared list so the next start fetches again, and unregisters
        // the receiver. It then nulls the receiver so onDestroy doesn't unregister it a second
        // time, which would throw.
        if(isQuit) {
            super.onBackPressed();
            Constant.xiaohuaList = null;
            Toast.makeText(MainActivity.this, "退出程序", Toast.LENGTH_SHORT).show();
            unregisterReceiver(netConnectReceiver);
            netConnectReceiver = null;
        } else {
            Toast.makeText(MainActivity.this, "请再次点击返回键以退出应用程序", Toast.LENGTH_SHORT).show();
            isQuit = true;
            // The Handler uses the main looper, since onBackPressed runs on it, so the reset runs
            // on the UI thread 3000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isQuit = false;
                }
            }, 3000);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null after a confirmed back press, which has already unregistered it.
        if (netConnectReceiver != null) {
            unregisterReceiver(netConnectReceiver);
        }
    }


    //重新载入笑话列表
    private void reloadXiaohuaList(Context context) {
        // Called from the panel's button and from the receiver; on failure only the spinner hides,
        // so the panel stays up for another try, and isLoading is never touched.
        netProgressBar.setVisibility(View.VISIBLE);
        GetXiaoHuaUtils.getXiaoHuaList(context, new GetXiaoHuaUtils.GetXiaoHuaListener() {
            @Override
            public void onLoaded() {
                netProgressBar.setVisibility(View.GONE);
                myAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                netInfoLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                netProgressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 网络连接状态监听
     */
    private class NetConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set before the ad call, so later broadcasts skip this branch even if the
            // ad fails.
            if(Utils.isNetworkConnected(context) && !networkStateBefore) {//没网变有网
                networkStateBefore = true;
                if(!isLoadAdSuccess && com.zallalin.xiaolin.utils.Utils.isLoadAds()) {//广告加载
                    AdUtils.makeAds(context, findViewById(R.id.adLayout), Constant.APP_ID, Constant.AD_PLACE_ID, new AdUtils.OnAdLoadListener() {
                        @Override
                        public void onLoadSucess() {
                            isLoadAdSuccess = true;
                        }
                    });
                }
            }

            // Independent of the ad branch: any broadcast that finds the network up and the list
            // null or empty starts a reload.
            if(Utils.isNetworkConnected(context) && (Constant.xiaohuaList == null || Constant.xiaohuaList.size() == 0)) {
                reloadXiaohuaList(context);
            }
        }
    }
}
