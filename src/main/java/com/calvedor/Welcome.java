/*
 * Splash screen that fades in its layout and starts two background requests: the channel list, and
 * a token login when a token is saved. The channel reply is compared by MD5 with the hash stored
 * under PINDAO_MD5. That decides between reusing channels from ChannelManage's database and
 * rebuilding Global's channel lists from the server, with an added hot entry. Either path posts
 * message 2002 to the same handler, which opens MainActivity; only the channel reply leads there.
 * A failed login reply clears the saved user name and token.
 */
package com.calvedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.welnovel.news.R;
import com.calvedor.app.AppApplication;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqCategroyEvt;
import com.calvedor.event.ReqLoginEvt;
import com.calvedor.event.RspCategoryEvt;
import com.calvedor.event.RspLoginEvt;
import com.calvedor.grid.bean.ChannelItem;
import com.calvedor.grid.bean.ChannelManage;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.tool.SystemBarTintManager;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.calvedor.view.KeywordsFlow;

import java.util.ArrayList;

public class Welcome extends Activity {
    private AlphaAnimation start_anima;
    private Handler reqhandler = null;
    /**
     * Static reference to the latest splash instance, set in onCreate.
     */
    public static Welcome welcomeIns = null;
    /**
     * Reset before the channel request and set true only when cached channels are reused.
     */
    private boolean isUseCach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated before setContentView because initData animates this same view.
        view = View.inflate(this, R.layout.welcome, null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Hardware acceleration is requested only above API 10.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(view);
        welcomeIns = this;

        // 显示状态栏
        showStatusBar();
        setSystemBarColor(this);
        initHandler();
        initView();
        initData();
        // Global.getInstance().init runs in initView before the request whose reply fills Global's
        // channel lists.
        isUseCach = false;
        getDataformServer();

        // token进行免密码登录
        loginToken();
    }

    private void loginToken() {
        String token = Utils.getPreference(Welcome.this, Global.TOKEN_CHAOTAO, "");
        if (token != null) {
            // An empty token, the default on a fresh install, sends no login request at all.
            if (!"".equals(token)) {
                ReqLoginEvt loginEvt = new ReqLoginEvt(HttpEvent.Market_LOGIN_TOKEN);
                // The token is appended to the URL as is.
                loginEvt.url_ = Utils.getUrlByEventType(HttpEvent.Market_LOGIN_TOKEN) + token;
                loginEvt.mHandler = reqhandler;
                loginEvt.isShowProgress_ = false;
                DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(loginEvt, this);
            }
        }

    }

    /**
     * Static so other activities can reuse it; does nothing below API 19.
     */
    public static void setSystemBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent navigation bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setStatusBarTintColor(android.R.color.transparent);
        }
    }

    /**
     * 显示状态栏
     */
    private void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps the window's other flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    private void initData() {
        // Fades from 30% to full opacity over 2000 ms; the end callback is empty, so navigation
        // does not wait for the fade.
        start_anima = new AlphaAnimation(0.3f, 1.0f);
        start_anima.setDuration(2000);
        view.startAnimation(start_anima);
        start_anima.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

            }
        });

    }

    private void initView() {
        Global.getInstance().init(this);
    }


    private void initHandler() {
        reqhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int type = msg.what;
                if (type == HttpEvent.Market_GET_ZHONGLEI) {
                    RspCategoryEvt evt = (RspCategoryEvt) msg.obj;

                    // A non-zero result skips all channel setup but still reaches the delayed
                    // redirect below.
                    if (evt.getResultCode() == 0) {

                        String currentMd5 = "";
                        // 数据无误,开始加载
                        if (evt.categorysJson != null && evt.categorysJson.length() > 0) {
                            currentMd5 = Utils.md5(evt.categorysJson);
                        }
                        String preMd5 = Utils.getPreference(Welcome.this, Global.PINDAO_MD5, "");
                        // A changed hash is cleared rather than replaced, so the next launch sees
                        // no stored hash and saves the new one. For example, stored H1 and server
                        // H2 gives a rebuild now and saves H2 next time.
                        if (preMd5.length() > 0 && !preMd5.equals(currentMd5)) {
                            Utils.savePreference(Welcome.this, Global.PINDAO_MD5, "");
                        } else if (preMd5.length() > 0 && preMd5.equals(currentMd5)) {
                            // 使用缓存中的频道
                            ChannelManage channelManeger = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
                            Global.getInstance().userChannelList = (ArrayList<ChannelItem>) channelManeger.getUserChannel();
                            Global.getInstance().otherChannelList = (ArrayList<ChannelItem>) channelManeger.getOtherChannel();
                            // An empty cached user list falls through to rebuilding from the
                            // server data.
                            if (Global.getInstance().userChannelList.size() > 0) {
                                isUseCach = true;
                                Global.getInstance().categoryInfos.addAll(Global.getInstance().userChannelList);
                                // Redirects immediately; the return skips the 500 ms delayed
                                // message below.
                                reqhandler.sendEmptyMessage(2002);
                                return;
                            }
                        } else {
                            Utils.savePreference(Welcome.this, Global.PINDAO_MD5, currentMd5);
                        }
                        Global.getInstance().categoryInfos = evt.bannerList();
                        // 手动添加一个热点
                        ChannelItem hotInfo = new ChannelItem();
                        hotInfo.name = getResources().getString(R.string.not_news_info);
                        hotInfo.id = -1001;
                        hotInfo.orderId = -1;
                        // The hot item goes second, or first when the server list is empty.
                        Global.getInstance().categoryInfos.add(Math.min(1, Global.getInstance().categoryInfos.size()), hotInfo);
                        Global.getInstance().categoryInfosServer = evt.bannerList();
                        ChannelManage channelManeger = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
                        // Runs before the loop appends the server channels to
                        // ChannelManage.defaultUserChannels, and before the user and other lists
                        // are read back.
                        channelManeger.initDefaultChannel();
                        // 将服务器返回的频道加入默认用户频道
                        ArrayList<ChannelItem> info = Global.getInstance().categoryInfos;
                        for (int i = 0; i < info.size(); i++) {
                            int id = info.get(i).id;
                            int orderId = info.get(i).orderId;
                            String name = info.get(i).name;
                            // Every channel, the added hot entry included, is stored as selected.
                            int selected = 1;
                            ChannelItem cInfo = new ChannelItem(id, name, orderId, selected, "", "");
                            ChannelManage.defaultUserChannels.add(cInfo);
                        }
                        Global.getInstance().userChannelList = (ArrayList<ChannelItem>) channelManeger.getUserChannel();
                        Global.getInstance().otherChannelList = (ArrayList<ChannelItem>) channelManeger.getOtherChannel();
                    }
                    // Half a second passes before the redirect message is handled.
                    reqhandler.sendEmptyMessageDelayed(2002, 500);
                }
                if (type == HttpEvent.Market_LOGIN_TOKEN) {
                    RspLoginEvt evt = (RspLoginEvt) msg.obj;
                    // Clearing both values means the next launch finds an empty token and skips
                    // token login.
                    if (evt.getResultCode() != 0) {
                        Utils.savePreference(Welcome.this, Global.USER_NAME, "");
                        Utils.savePreference(Welcome.this, Global.TOKEN_CHAOTAO, "");
                    }
                }
                // 2002 is a local message code posted by this handler itself, not a server event
                // type.
                if (type == 2002) {
                    redirectTo();
                }

            }
        };
    }


    /**
     * 拉取频道数据,在此页面提前加载
     */
    private void getDataformServer() {
        String CUK = Utils.getPreference(this, Global.TOKEN_CHAOTAO, "1");
        ReqCategroyEvt category = new ReqCategroyEvt(HttpEvent.Market_GET_ZHONGLEI);
        category.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_ZHONGLEI);

        category.mHandler = reqhandler;
        category.isShowProgress_ = false;
        DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(category, this);
    }

    private void redirectTo() {
        String USERID = Utils.getPreference(this, Global.TOKEN_CHAOTAO, "");
        String USERNAME = Utils.getPreference(this, Global.USER_NAME, "");
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        // Passing 0, 0 disables the transition animation, and finish removes the splash from the
        // back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    public static ArrayList<String> keywords1 = new ArrayList<String>();
    static ArrayList<String> tem_ = new ArrayList<String>();
    private KeywordsFlow keywordsFlow;
    /**
     * Assigned in onCreate and animated in initData.
     */
    View view;
}
