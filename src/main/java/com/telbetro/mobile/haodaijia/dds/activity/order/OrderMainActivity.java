/*
 * Drives the driver's order home screen. onCreate binds the views, adapter and click listeners.
 * Each onResume reloads the unreceived and executing order stores, attaches change listeners and
 * fires two GET requests to the configured application URL, each handled by its own callback. The
 * loading panel stays up until both djLoaded and lsLoaded are true; the reply-handling methods
 * below set these flags before showContentWhenLoaded swaps in the content and refreshViews redraws
 * the counts and the started-orders list. onPause detaches the listeners and saves the executing
 * cache, which the next onResume reads back.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the base frame activity, supplying its layout, title and order-button background through
 * the overrides below.
 */
public class OrderMainActivity extends AbstractBaseFrameActivity {
    LinearLayout pbLayout;
    ProgressBar loadingProgress;
    TextView loadingText;
    ListView startingList;
    TextView startingEmptyText;
    RelativeLayout djOrderLayout;
    TextView djOrderNum;
    RelativeLayout lsOrderLayout;
    TextView lsOrderNum;
    RelativeLayout newOrderLayout;
    private ImageView diverImage;
    private HttpRequest request;
    int lsOrderCount;
    private OrderEventListener djListener;
    private OrderEventListener lsListener;
    Handler syncHandler;
    /**
     * Both flags are reset in onResume before the requests go out and are set by setDjLoaded and
     * setLsLoaded; the content panel appears only when both are true.
     */
    boolean djLoaded = false;
    boolean lsLoaded = false;
    Handler refreshHandler = new MainHandler(this);
    private final int MSG_DELAY = 1000;
    private final int MSG_DJ_REFRESH = 3333;
    private final int MSG_LS_REFRESH = 4444;

    /**
     * Maps task status 0 to 5 to a display label, and any other value to the unknown-status label.
     * A cancel application that is not in the normal state overrides the result, so an order in
     * status 3 with a pending cancel shows the same label as status 5.
     */
    final static String describeOrderStatus(final OrderInfo order) {
        String status;
        switch (order.getOrderTaskStatus()) {
        case 0:
            status = "未接收";
            break;
        case 1:
            status = "已接收，正在前往出发地点";
            break;
        case 2:
            status = "到达出发地，等待开始服务";
            break;
        case 3:
            status = "已开始服务，前往目的地点";
            break;
        case 4:
            status = "到达目的地点，正在结算";
            break;
        case 5:
            status = "已申请取消订单，等待确认";
            break;
        default:
            status = "未知订单状态";
            break;
        }
        if (order.getApplyCancelTaskStatus() != OrderInfo.Apply_Cancel_Task_Status_Normal) {
            status = "已申请取消订单，等待确认";
        }
        return status;
    }

    /**
     * Shows the main content once both order requests have finished.
     */
    static void showContentWhenLoaded(OrderMainActivity activity) {
        // If only one flag is set, nothing changes and the progress panel stays. The history count
        // text takes whatever lsOrderCount holds at that moment.
        if (activity.djLoaded && activity.lsLoaded) {
            activity.pbLayout.setVisibility(View.GONE);
            activity.findViewById(R.id.ll_main_context).setVisibility(View.VISIBLE);
            activity.lsOrderNum.setText(String.valueOf(activity.lsOrderCount));
            activity.djOrderLayout.setVisibility(View.VISIBLE);
            activity.lsOrderLayout.setVisibility(View.VISIBLE);
            activity.newOrderLayout.setVisibility(View.VISIBLE);
            activity.refreshViews();
        }
    }

    static void scheduleOrderReminder(OrderMainActivity activity, OrderInfo order, long delay) {
        // values under 1000 are given in minutes
        long delayMillis = delay < 1000L ? 60L * delay * 1000L : delay;
        Handler handler = new OrderTimerHandler(activity, order, activity);
        handler.sendEmptyMessageDelayed(0, delayMillis);
        // delayedHandlers is created by the first onResume, so this must not be called before
        // then.
        activity.delayedHandlers.add(handler);
    }

    /**
     * Refreshes the order counts and the list of started orders.
     */
    final void refreshViews() {
        // Both stores are reloaded from storage first, so the counts below reflect what was last
        // saved.
        UnreceivedOrderStore.getInstance().load(this);
        ExecutingOrderInfoCache.getInstance().load(this);
        int djNum = UnreceivedOrderStore.getInstance().getCount();
        djOrderNum.setText(String.valueOf(djNum));
        // A zero count hides the badge rather than showing 0.
        djOrderNum.setVisibility(djNum == 0 ? View.GONE : View.VISIBLE);
        if ((ExecutingOrderInfoCache.getInstance().getCount() > 0)) {
            startingList.setVisibility(View.VISIBLE);
            startingEmptyText.setVisibility(View.GONE);
            // The adapter is told to redraw only when rows exist; in the empty case the list is
            // simply swapped for the empty text.
            if (startingList.getAdapter() != null) {
                ((BaseAdapter) (startingList.getAdapter()))
                        .notifyDataSetChanged();
            }
        } else {
            startingList.setVisibility(View.GONE);
            startingEmptyText.setVisibility(View.VISIBLE);
        }
        // The list height is refitted after the rows or visibility may have changed.
        ManagerUtil.fitListViewHeight(startingList);
        diverImage.setVisibility(View.VISIBLE);
    }

    static void setDjLoaded(OrderMainActivity activity) {
        activity.djLoaded = true;
    }

    static void setLsLoaded(OrderMainActivity activity) {
        activity.lsLoaded = true;
    }

    /**
     * The completed-count reply is in, so the count's part of the loading is done.
     */
    final void stopGetHistoryOrderCount() {
        // Only the dj flag is set here; this method does not call showContentWhenLoaded itself.
        setDjLoaded(this);
    }

    /**
     * Drops a sync reply still queued from an earlier request, so only the newest one is merged.
     */
    final void cancelReloadOrderList() {
        // Message code 1000 is the one removed. syncHandler is created in onResume, so this needs
        // onResume to have run.
        syncHandler.removeMessages(1000);
    }

    /**
     * The sync reply is handled: later replies are dropped, and the content is shown once the
     * count is in too.
     */
    final void cancelGetNewAndExcutingOrders() {
        // synced stays true until the next onResume clears it.
        synced = true;
        setLsLoaded(this);
        showContentWhenLoaded(this);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.order_main;
    }

    @Override
    protected final void bindOrderButton(ImageView orderButton) {
        orderButton.setBackgroundResource(R.drawable.order_bg_2);
    }

    @Override
    final protected int getTitleResId() {
        return R.string.title_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pbLayout = (LinearLayout) findViewById(R.id.ll_pb);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        startingList = (ListView) findViewById(R.id.lv_order_starting_list);
        startingEmptyText = (TextView) findViewById(R.id.tv_loading_starting);
        djOrderLayout = (RelativeLayout) findViewById(R.id.rl_djdd);
        djOrderNum = (TextView) findViewById(R.id.tv_order_djnum);
        lsOrderLayout = (RelativeLayout) findViewById(R.id.rl_lsdd);
        lsOrderNum = (TextView) findViewById(R.id.tv_order_lsnum);
        diverImage = (ImageView) findViewById(R.id.im_diver);
        newOrderLayout = (RelativeLayout) findViewById(R.id.rl_newdd);
        // The adapter is attached once here; refreshViews later only notifies it of changes.
        final OrderListAdapter adapter = new OrderListAdapter(this, this);
        startingList.setAdapter(adapter);
        ManagerUtil.fitListViewHeight(startingList);
        // The app-wide unreceived and executing order lists are cleared and reloaded from storage
        // just below, so this screen starts from what was last saved.
        app.getGrabOrders().clear();
        app.getPendingOrders().clear();
        UnreceivedOrderStore.getInstance().load(this);
        ExecutingOrderInfoCache.getInstance().load(this);

        // bind views to actions
        djOrderLayout.setOnClickListener(new OrderEntryClickListener(this));
        lsOrderLayout
                .setOnClickListener(new OrderHistoryClickListener(this));
        newOrderLayout.setOnClickListener(new NewOrderClickListener(this));
        // The listeners are only created here; onResume attaches them to the stores and onPause
        // detaches them.
        djListener = new OrderCountBadgeListener(this);
        lsListener = new OrderListRefreshListener(this);
        super.registerNetworkReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns true, so the base class does not also handle the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listeners stops store changes from updating this screen's views while it
        // is paused.
        UnreceivedOrderStore.getInstance().setListener(null);
        ExecutingOrderInfoCache.getInstance().setListener(null);
        // Only the executing cache is saved here, while onResume reloads both stores from storage.
        ExecutingOrderInfoCache.getInstance().save(this);
    }

    boolean synced;

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        UnreceivedOrderStore.getInstance().load(this);
        ExecutingOrderInfoCache.getInstance().load(this);
        UnreceivedOrderStore.getInstance().setListener(djListener);
        ExecutingOrderInfoCache.getInstance().setListener(lsListener);
        try {
            /**
             * 1、加载抢单数量
             */
            djLoaded = false;
            // Because djLoaded was just cleared, the content panel waits for this reply again. The
            // URL is the configured base plus the path and the device IMEI as a query parameter.
            String url = ((DdsApplication) getApplicationContext())
                    .getAppConfig().getApplicationUrl();
            StringBuffer sb = new StringBuffer(url);
            sb.append("/m/order/driverorder");
            sb.append("?imei=").append(ManagerUtil.getDeviceImei(this));

            // Each request gets a new handler with caching off and async set, and its reply is
            // handled by the callback.
            this.request = new SessionHttpHandler(this);
            this.request.setUrl(sb.toString(), HttpMethod.GET);
            this.request.setCachePolicy(CachePolicy.NOCACHE);
            this.request.setAsync(true);
            this.request.setCallback(new HistoryCountCallback(this));
            this.request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Draws the stored counts and list before either reply arrives. An exception here is
        // printed and does not stop the sync request below.
        try {
            this.refreshViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            /**
             * 3、加载进行中的订单
             */
            synced = false;
            // The sync handler and the delayed-handler list are created on the first resume only
            // and kept across later ones.
            if (syncHandler == null) {
                delayedHandlers = new ArrayList<Handler>(6);
                syncHandler = new OrderMainMessageHandler(this);
            }
            // Clearing lsLoaded together with synced above means this resume waits for, and
            // accepts, a fresh sync reply.
            lsLoaded = false;
            String url = ((DdsApplication) getApplicationContext())
                    .getAppConfig().getApplicationUrl();
            String cookie = ((DdsApplication) getApplicationContext()).getUserInfo()
                    .getSessionId();

            StringBuffer sb = new StringBuffer(url);
            sb.append("/m/order/driverordersyn");
            sb.append("?imei=").append(ManagerUtil.getDeviceImei(this));
            url = sb.toString();

            // The request field is overwritten with this second request; the first has already
            // been executed.
            this.request = new SessionHttpHandler(this);
            this.request.setUrl(url, HttpMethod.GET);
            this.request.setCachePolicy(CachePolicy.NOCACHE);
            this.request.setAsync(true);
            // Unlike the first request, this one also sends a mobile marker header and the session
            // id as the Cookie.
            this.request.addHeader("BRCY-Mobile", "TRUE");
            this.request.addHeader("Cookie", cookie);
            this.request.setCallback(new AllOrdersCallback(this));

            this.request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences shared = PreferenceManager
                .getDefaultSharedPreferences(this);
        // commit writes the removal synchronously before onResume returns.
        shared.edit().remove("isShowSynOrderInfoMsg").commit();
    }

    /**
     * Holds reminder handlers added by scheduleOrderReminder; it stays null until the first
     * onResume.
     */
    List<Handler> delayedHandlers;
    private final int MSG_DJ_LOAD = 1;
    private final int MSG_LS_LOAD = 2;
    private final int MSG_NEW_LOAD = 3;
    private final int MSG_RESET = 4;

}
