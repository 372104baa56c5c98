/*
 * Holds process-wide session state: the user, configuration, notices, push messages and finished
 * orders, login, network and map flags, and the order screens that want live updates. Pending and
 * grab orders are not stored here; they are read from the ExecutingOrderInfoCache and
 * UnreceivedOrderStore singletons. setNotices and addNotices report each change synchronously to
 * one DataChangeListener. onCreate loads the default shared preferences first, because
 * getAppConfig builds its fallback config from them.
 */
package com.telbetro.mobile.haodaijia.dds;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.telbetro.mobile.client.xmpp.message.BizMessage;
import com.telbetro.mobile.haodaijia.dds.activity.order.ExecutingOrderInfoCache;
import com.telbetro.mobile.haodaijia.dds.activity.order.RefreshCallback;
import com.telbetro.mobile.haodaijia.dds.activity.order.TickListener;
import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;
import com.telbetro.mobile.haodaijia.dds.pojo.AppConfigInfo;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.pojo.UserInfo;
import com.telbetro.mobile.haodaijia.dds.util.AppPreferences;
import com.telbetro.mobile.haodaijia.dds.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class DdsApplication extends Application {
  /**
   * Created lazily by getUserInfo, so that getter never returns null; setUserInfo(null) makes the
   * next read build a fresh empty UserInfo.
   */
  private UserInfo userInfo;

  /**
   * Handed out by reference from getPushMessages, so callers add and remove messages directly;
   * finishedOrders is shared the same way.
   */
  private List<BizMessage> pushMessages = new ArrayList<BizMessage>();
  private List<OrderInfo> finishedOrders = new ArrayList<OrderInfo>();
  /**
   * Replaced, not copied, by setNotices; addNotices then appends into that caller-supplied list.
   */
  private List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
  private AppConfigInfo appConfig;
  /**
   * Assigned in onCreate; getAppConfig builds its fallback config from it, so that getter must not
   * run before onCreate.
   */
  private SharedPreferences preferences;
  /**
   * Only one listener is kept; setting another replaces it, and null turns notification off.
   */
  private DataChangeListener dataListener;
  /**
   * Both screen references stay null until a screen registers itself, so callers of the getters
   * must check for null.
   */
  private TickListener orderListView;
  private RefreshCallback orderDetailView;
  private boolean networkReady = false;
  private boolean hasNewNotices = false;
  private boolean mapReady = false;
  private int screenHeight;
  private int screenWidth;
  private boolean loggedIn = false;
  private boolean exiting = false;

  public final UserInfo getUserInfo() {
    if (userInfo == null) {
      userInfo = new UserInfo();
    }
    return userInfo;
  }

  public final void setScreenWidth(int screenWidth) {
    this.screenWidth = screenWidth;
  }

  public final void setDataListener(DataChangeListener dataListener) {
    this.dataListener = dataListener;
  }

  public final void setOrderListView(TickListener orderList) {
    this.orderListView = orderList;
  }

  public final void setOrderDetailView(RefreshCallback orderView) {
    this.orderDetailView = orderView;
  }

  public final void setAppConfig(AppConfigInfo appConfig) {
    this.appConfig = appConfig;
  }

  /**
   * 设置用户信息
   *
   * @param userInfo
   */
  public final void setUserInfo(UserInfo userInfo) {
    this.userInfo = userInfo;
  }

  /**
   * 设置公告
   *
   * @param notices 公告
   */
  public final void setNotices(List<NoticeInfo> notices) {
    this.notices = notices;
    if (this.dataListener != null) {
      // Runs after the new reference is stored, so the listener already sees the new list through
      // getNotices.
      this.dataListener.onNoticesChanged();
    }
  }

  public final void setNetworkReady(boolean ready) {
    this.networkReady = ready;
  }

  /**
   * 获取配置信息
   *
   * @return 配置信息
   */
  public final AppConfigInfo getAppConfig() {
    // Built on first use from the stored preferences unless setAppConfig already supplied one;
    // that instance is returned from then on.
    if (appConfig == null) {
      appConfig = new AppConfigInfo(preferences);
    }
    return appConfig;
  }

  /**
   * 设置屏幕高度
   *
   * @param height 屏幕高度（像素）
   */
  public final void setScreenHeight(int height) {
    screenHeight = height;
  }

  public final void setMapReady(boolean mapReady) {
    this.mapReady = mapReady;
  }

  public final void setLoggedIn(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }

  /**
   * 检查网络是否可用
   *
   * @return 网络可用则为true
   */
  public final boolean isNetworkReady() {
    return this.networkReady;
  }

  public final boolean isMapReady() {
    return mapReady;
  }

  /**
   * 获取推送过来的消息
   *
   * @return 消息列表
   */
  public final List<BizMessage> getPushMessages() {
    return pushMessages;
  }

  /**
   * 获取推送给司机的订单
   *
   * @return 订单列表
   */
  public final List<OrderInfo> getPendingOrders() {
    // Read from the singleton on every call; nothing is cached in this class.
    return ExecutingOrderInfoCache.getInstance().getOrders();
  }

  /**
   * 获取抢单的列表
   *
   * @return 抢单的列表
   */
  public final List<OrderInfo> getGrabOrders() {
    return UnreceivedOrderStore.getInstance().getOrders();
  }

  /**
   * 获取当前司机的登录状态
   *
   * @return 登录状态
   */
  public final boolean isLoggedIn() {
    return loggedIn;
  }

  /**
   * 获取公告
   *
   * @return 公告列表
   */
  public final List<NoticeInfo> getNotices() {
    return notices;
  }

  public final List<OrderInfo> getFinishedOrders() {
    return this.finishedOrders;
  }

  /**
   * Adds to the notices and, like setNotices, tells the listener afterwards.
   */
  public final void addNotices(List<NoticeInfo> newNotices) {
    // Appends in place; addAll throws NullPointerException for a null argument, and then the
    // listener is not called.
    this.notices.addAll(newNotices);
    if (this.dataListener != null) {
      this.dataListener.onNoticesChanged();
    }
  }

  /**
   * Marks that notices are waiting to be shown (the flag hasNewNotices reads).
   */
  public final void setHasNewNotices(boolean hasNewNotices) {
    this.hasNewNotices = hasNewNotices;
  }

  /**
   * Marks that the app is shutting down on purpose (set just before it exits).
   */
  public final void setExiting(boolean exiting) {
    this.exiting = exiting;
  }

  public final boolean hasNewNotices() {
    return this.hasNewNotices;
  }

  /**
   * 获取订单列表界面实时更新
   *
   * @return 订单列表界面
   */
  public final TickListener getOrderListView() {
    return this.orderListView;
  }

  /**
   * 获取订单详情界面，可以帮助刷新并更新内容
   *
   * @return 订单详情界面
   */
  public final RefreshCallback getOrderDetailView() {
    return this.orderDetailView;
  }

  @Override
  public void onCreate() {
    // Loaded before anything else in onCreate, so preferences is set by the time any later code
    // needs getAppConfig.
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    super.onCreate();
    // Preferences are restored before the crash handler is initialised, which may depend on
    // them.
    AppPreferences.restorePreferences(this);
    CrashHandler.getInstance().init(this);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // Shows a long toast that names the app through R.string.app_name, after the framework's own
    // handling has run.
    Toast.makeText(this,
        "您的设备内存不够用了，请手动关闭一些不常使用的应用程序后再运行“" + getString(R.string.app_name) + "”程序。",
        Toast.LENGTH_LONG).show();
  }

}
