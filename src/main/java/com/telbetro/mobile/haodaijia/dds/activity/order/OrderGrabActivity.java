/*
 * Shows the orders a driver can grab, fetched page by page from the server and limited to a
 * distance range the driver picks. onCreate binds the views, restores the saved range and a
 * per-day file of order ids, and starts the first load. loadOrders sends one asynchronous request
 * at a time, guarded by isLoading, which stays set until hideProgressDlg or a range change clears
 * it. parseOrders merges each reply into the shared orders list without duplicates, adds the
 * distance from the current location, re-sorts it and refreshes the adapter. The header, footer,
 * menu and pull-to-refresh events are all routed back to this activity.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.helper.OrderComparator;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.FileUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;
import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, menu item clicks and pull-to-refresh, so onClick and
 * onItemClick tell their sources apart by view id.
 */
@SuppressWarnings("deprecation")
public class OrderGrabActivity extends AbstractBaseFrameActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnRefreshListener<ListView> {
    /**
     * These message codes are removed from handler when the range changes, so replies already
     * queued for the old range are dropped.
     */
    private final int msgOrdersLoaded = 1011;
    private final int msgLoadFailed = 1012;

    private Gson gson = new Gson();
    private RefreshCallback mapCallback;

    private Button menuButton;
    TextView titleText;
    private TextView tipText;
    TextView loadMoreText;
    private TextView loadingText;
    private ImageView customerTypeArrow;
    private ImageView pushMoneyArrow;
    private ImageView moneyArrow;
    private ImageView disArrow;

    private ImageView timeArrow;
    /**
     * Drawable id of the current sort direction, shared by every column; 0 until a header is first
     * clicked, and applySort reads any value other than the down arrow as ascending.
     */
    int sortArrowRes;

    private SharedPreferences prefs;

    PullToRefreshListView orderListView;
    HttpRequest httpRequest;
    private ListView menuListView;
    List<OrderInfo> orders = new ArrayList<OrderInfo>();
    View menuLayout;
    OrderGrabAdapter orderAdapter;
    private BaseAdapter distanceMenuAdapter;
    private View loadingProgress;
    View loadingLayout;
    private String selectIndexKey = "SHARED_SELECT_INDEX";
    boolean isLoading = false;
    /**
     * The last entry is the unlimited choice; every index below it is parsed as kilometres, and
     * the last index is mapped to distanceKm 0.
     */
    final String[] distanceOptions = new String[] { "2", "4", "6", "8", "10", "不限" };
    /**
     * The default 5 is the last, unlimited option, matching the preference default read in
     * onCreate.
     */
    int selectedIndex = 5;
    /**
     * Highest page requested so far; it goes back to 1 on refresh or a range change.
     */
    private int pageNo = 1;
    /**
     * 0 means no limit, and loadOrders then leaves the kilometerNumber parameter out.
     */
    private int distanceKm = 0;
    /**
     * True only for pull-to-refresh loads (firsttime 1); parseOrders then keeps the footer as it
     * is instead of deciding it from isMore.
     */
    boolean firstPage;
    /**
     * View id of the sort header last chosen, or 0 when the list has never been sorted.
     */
    int sortType = 0;

    /**
     * Registered with UnreceivedOrderStore in onResume and removed in onPause.
     */
    private OrderEventListener orderEventListener = new AutoFinishListener(this);
    /**
     * 86,400,000 ms, used to turn the age of a history date into whole days.
     */
    private final int millisPerDay = 60 * 60 * 24 * 1000;
    List<String> todayOrderIds;
    /**
     * Maps yyyy-MM-dd date strings to lists of order ids; it is read from orderGrab.txt in
     * onCreate and written back in onDestroy.
     */
    private HashMap<String, List<String>> historyByDate;
    /**
     * Set from outside; onResume removes the matching order from the list and then resets this to
     * empty.
     */
    public String removedOrderId = "";

    View footerView;
    /**
     * Full width and 60 pixels high, applied to the footer each time a non-first-page reply says
     * more pages exist.
     */
    AbsListView.LayoutParams footerLayoutParams;
    View footerLoadingLayout;
    Handler handler = new OrderGrabHandler(this);

    /**
     * 排序方法
     * 
     * @param order
     *            排序依据
     */
    private void applySort(int order) {
        sortType = order;

        // Only the chosen column's arrow stays visible. onClick relies on that visibility to tell
        // a repeat click from a click on a new column.
        timeArrow.setVisibility(R.id.ll_time == order ? View.VISIBLE : View.GONE);
        disArrow.setVisibility(R.id.ll_dis == order ? View.VISIBLE : View.GONE);
        moneyArrow.setVisibility(R.id.ll_money == order ? View.VISIBLE : View.GONE);
        pushMoneyArrow.setVisibility(R.id.ll_pushmoney == order ? View.VISIBLE : View.GONE);
        customerTypeArrow.setVisibility(R.id.ll_customertype == order ? View.VISIBLE : View.GONE);

        // With no orders the arrows are still updated, but there is nothing to sort or redraw.
        if ((orders == null) || (orders.size() <= 0)) {
            return;
        }
        // The direction comes from sortArrowRes: the down arrow gives "desc", and anything else,
        // including 0, gives "asc".
        String sortOrder = (sortArrowRes == R.drawable.order_order_down) ? "desc" : "asc";
        Collections.sort(orders, new OrderComparator(order, sortOrder));

        if (orderAdapter != null) {
            orderAdapter.setOrders(orders);
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shown after the title as "(n)"; parseOrders sets n from the server's orderNum, while
     * removals set it from the local list size.
     */
    String orderCountLabel = "(0)";

    /** Returns whether the request went out. */
    final boolean loadOrders(int pageno, int firsttime) {
        // Only one request may be in flight. Returning false lets onClick skip advancing pageNo.
        if (isLoading) {
            return false;
        }
        else if (!ManagerUtil.isNetworkAvailable(this)) {
            orderListView.onRefreshComplete();
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingProgress.setVisibility(View.GONE);
                loadingText.setText("请检查网络连接是否正常");
            }
            else {
                DialogUtils.showMessage(this, "请检查网络连接是否正常");
            }
            return false;
        }
        else {
            isLoading = true;
            firstPage = (firsttime == 1);
            // While loading, the footer hides its load-more text, and on a pull refresh it also
            // hides its loading layout.
            if (footerView.getVisibility() == View.VISIBLE) {
                loadMoreText.setVisibility(View.GONE);
                if (firsttime == 1) {
                    footerLoadingLayout.setVisibility(View.GONE);
                }
            }

            // For example, with distanceKm 4 and page 2 the URL is host +
            // "/m/order/assign?driverImei=<imei>&pageNo=2&kilometerNumber=4".
            String host = app.getAppConfig().getApplicationUrl();
            String sessionId = app.getUserInfo().getSessionId();
            StringBuffer sb = new StringBuffer(host);
            sb.append("/m/order/assign");
            sb.append("?driverImei=").append(ManagerUtil.getDeviceImei(this));
            sb.append("&pageNo=").append(pageno);
            if (this.distanceKm > 0) {
                sb.append("&kilometerNumber=").append(this.distanceKm);
            }

            // A new request object is built for every load. It runs asynchronously without caching
            // and sends the session id as the Cookie header.
            httpRequest = new SessionHttpHandler(this);
            httpRequest.open(sb.toString(), HttpMethod.GET);
            httpRequest.setCachePolicy(CachePolicy.NOCACHE);
            httpRequest.setAsync(true);
            httpRequest.addHeader("BRCY-Mobile", "TRUE");
            httpRequest.addHeader("Cookie", sessionId);
            httpRequest.setCallback(new OrderGrabResponseCallback(this));
            httpRequest.execute();
            // isLoading stays true after this, so later calls are refused until hideProgressDlg or
            // a range change resets it.
            return true;
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.order_grab;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The list is emptied at once, and the adapter gets a fresh empty list so the screen
        // clears before the reply arrives.
        if (orders != null) {
            orders.clear();
            if (orderAdapter != null) {
                orderAdapter.setOrders(new ArrayList<OrderInfo>());
                orderAdapter.notifyDataSetChanged();
            }
        }
        // The reload starts again at page 1 in first-page mode. If a load is already running,
        // loadOrders refuses it, but the list has already been cleared.
        pageNo = 1;
        loadOrders(1, 1);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.txt_djdd;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, not the request code: one code closes this screen, the
        // other removes the returned order from the list.
        switch (resultCode) {
            case 100021: {
                finish();
                break;
            }
            case 100022: {
                String orderId = (data == null) ? "" : data.getStringExtra("BUNDLE_ORDER_ID");
                if (orders != null) {
                    int index = -1;
                    // The scan goes through the whole list, so if an id appears twice the last
                    // match is the one removed.
                    for (int i = 0; i < orders.size(); i++) {
                        String id = orders.get(i).getOrderId();
                        if (orderId.equals(id)) {
                            index = i;
                        }
                    }
                    if (index >= 0) {
                        orders.remove(index);
                    }

                    // An empty list brings back the loading area with the empty-range notice and
                    // no spinner.
                    if (orders.size() == 0) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingText.setText("当前无待接订单，请修改接单范围后重试");
                        loadingProgress.setVisibility(View.GONE);
                    }

                    // After a removal the count comes from the local list size, not from the
                    // server total.
                    orderCountLabel = "(" + orders.size() + ")";
                    titleText.setText(getString(R.string.txt_djdd) + orderCountLabel);
                    if (orderAdapter != null) {
                        orderAdapter.setOrders(orders);
                        orderAdapter.notifyDataSetChanged();
                    }
                }

                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_msg:
                // pageNo advances only when the next page's load goes out.
                if (loadOrders(pageNo + 1, 0)) {
                    pageNo++;
                }
                break;
            case R.id.ll_menu:
            case R.id.ll_tip:
            // All three views toggle the distance menu; opening it plays the slide-in animation,
            // and closing it hides it at once.
            case R.id.btn_phone: {
                if (menuLayout.getVisibility() == View.GONE) {
                    menuLayout.setVisibility(View.VISIBLE);
                    Animation slideBottom = AnimationUtils.loadAnimation(this,
                            R.anim.slide_bottom_in);
                    slideBottom.setFillAfter(true);
                    slideBottom.setAnimationListener(new FadeAnimationListener(this));
                    menuLayout.setAnimation(slideBottom);
                }
                else {
                    menuLayout.setVisibility(View.GONE);
                }

                break;
            }
            case R.id.ll_time:
            case R.id.ll_dis:
            case R.id.ll_money:
            case R.id.ll_pushmoney:
            case R.id.ll_customertype:
                // Each header flips its direction the same way. If its arrow is already visible
                // and not pointing up, it turns up; otherwise it turns down. So the first click on
                // a new column sorts descending, the second ascending and the third descending
                // again.
                if ((view.getId() == R.id.ll_time)) {
                    if ((this.timeArrow.getVisibility() != View.GONE) && (this.sortArrowRes != R.drawable.order_order_up)) {
                        this.sortArrowRes = R.drawable.order_order_up;
                    }
                    else {
                        this.sortArrowRes = R.drawable.order_order_down;
                    }
                    this.timeArrow.setImageResource(this.sortArrowRes);
                }
                else if ((view.getId() == R.id.ll_dis)) {
                    if ((this.disArrow.getVisibility() != View.GONE) && (this.sortArrowRes != R.drawable.order_order_up)) {
                        this.sortArrowRes = R.drawable.order_order_up;
                    }
                    else {
                        this.sortArrowRes = R.drawable.order_order_down;
                    }
                    this.disArrow.setImageResource(this.sortArrowRes);
                }
                else if ((view.getId() == R.id.ll_money)) {
                    if ((this.moneyArrow.getVisibility() != View.GONE) && (this.sortArrowRes != R.drawable.order_order_up)) {
                        this.sortArrowRes = R.drawable.order_order_up;
                    }
                    else {
                        this.sortArrowRes = R.drawable.order_order_down;
                    }
                    this.moneyArrow.setImageResource(this.sortArrowRes);
                }
                else if ((view.getId() == R.id.ll_pushmoney)) {
                    if ((this.pushMoneyArrow.getVisibility() != View.GONE) && (this.sortArrowRes != R.drawable.order_order_up)) {
                        this.sortArrowRes = R.drawable.order_order_up;
                    }
                    else {
                        this.sortArrowRes = R.drawable.order_order_down;
                    }
                    this.pushMoneyArrow.setImageResource(this.sortArrowRes);
                }
                else if ((view.getId() == R.id.ll_customertype)) {
                    if ((this.customerTypeArrow.getVisibility() != View.GONE) && (this.sortArrowRes != R.drawable.order_order_up)) {
                        this.sortArrowRes = R.drawable.order_order_up;
                    }
                    else {
                        this.sortArrowRes = R.drawable.order_order_down;
                    }
                    this.customerTypeArrow.setImageResource(this.sortArrowRes);
                }
                // Passes the header's view id, which becomes sortType and is matched by
                // OrderComparator.
                this.applySort(view.getId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingLayout = findViewById(R.id.ll_pb);
        menuLayout = findViewById(R.id.ll_menu);
        loadingProgress = findViewById(R.id.pb_loading);
        orderListView = ((PullToRefreshListView) findViewById(R.id.lv_order_infos));
        menuButton = ((Button) findViewById(R.id.btn_phone));
        loadingText = (TextView) findViewById(R.id.tv_loading);
        menuListView = ((ListView) findViewById(R.id.lv_menu));
        titleText = ((TextView) findViewById(R.id.tv_title));
        tipText = ((TextView) findViewById(R.id.tv_tip));
        customerTypeArrow = (ImageView) findViewById(R.id.iv_order_customertype);
        pushMoneyArrow = (ImageView) findViewById(R.id.iv_order_pushmoney);
        moneyArrow = (ImageView) findViewById(R.id.iv_order_money);
        disArrow = (ImageView) findViewById(R.id.iv_order_dis);
        timeArrow = (ImageView) findViewById(R.id.iv_order_time);

        // The distance menu adapter gets the activity, so it can read distanceOptions and
        // selectedIndex.
        distanceMenuAdapter = new MenuAdapter(this, this);
        menuListView.setAdapter(distanceMenuAdapter);
        menuButton.setText(R.string.title_setting);
        titleText.setText(getString(R.string.txt_djdd) + orderCountLabel);

        // The footer is inflated without a parent and added to the inner ListView wrapped by the
        // pull-to-refresh view.
        footerView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);

        ListView list = this.orderListView.getRefreshableView();
        list.addFooterView(footerView);
        this.footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 60);

        loadMoreText = (TextView) footerView.findViewById(R.id.tv_msg);
        footerLoadingLayout = footerView.findViewById(R.id.ll_loading);

        // The saved menu index is restored; for example, index 1 gives "4", so distanceKm is 4,
        // and index 5 gives 0.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        selectedIndex = prefs.getInt(selectIndexKey, 5);
        distanceKm = ((selectedIndex == (distanceOptions.length - 1)) ? 0
                : Integer.parseInt(distanceOptions[selectedIndex]));
        if (distanceKm != 0) {
            tipText.setText("当前接单范围为：" + distanceKm + "公里");
        }
        else {
            tipText.setText("当前可以接收任意距离范围的订单");
        }
        loadMoreText.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        menuListView.setOnItemClickListener(this);
        orderListView.setOnRefreshListener(this);
        findViewById(R.id.ll_tip).setOnClickListener(this);
        findViewById(R.id.ll_dis).setOnClickListener(this);
        findViewById(R.id.ll_time).setOnClickListener(this);
        findViewById(R.id.ll_money).setOnClickListener(this);
        findViewById(R.id.ll_pushmoney).setOnClickListener(this);
        findViewById(R.id.ll_customertype).setOnClickListener(this);

        // Handed to the app as the order detail view in onResume and taken back in onPause.
        mapCallback = new RefreshListener(this);
        orderListView.setOnItemClickListener(new GrabOrderItemClickListener(this));
        // orderGrab.txt holds historyByDate as JSON. An empty or missing text starts both
        // collections empty.
        String text = FileUtil.readFile(PathUtil.getAppDir(this) + "orderGrab.txt");
        if (!DataUtils.isEmpty(text)) {
            try {
                Date today = new Date();
                Type type = new OrderGrabTypeToken(this).getType();
                historyByDate = gson.fromJson(text, type);
                if (historyByDate == null) {
                    historyByDate = new HashMap<String, List<String>>();
                }
                // Today's ids are looked up under today's yyyy-MM-dd key, and a new list is used
                // if there are none.
                String todayStr = DataUtils.formatDate("yyyy-MM-dd", today);
                todayOrderIds = historyByDate.get(todayStr);
                if (todayOrderIds == null) {
                    todayOrderIds = new ArrayList<String>();
                }
                List<String> removeLater = new ArrayList<String>();
                // Age is counted in whole days, truncated: a key parsed to 2.5 days before now
                // gives 2 and is kept, while 3.2 days gives 3 and is pruned.
                for (String otherDate : historyByDate.keySet()) {
                    long delta = (today.getTime() - DataUtils.parseDate("yyyy-MM-dd", otherDate)
                            .getTime())
                            / millisPerDay;
                    if (delta > 2) {
                        removeLater.add(otherDate);
                    }
                }
                // Stale keys are removed only after the loop, because removing them while
                // iterating keySet would throw ConcurrentModificationException.
                for (int i = 0; i < removeLater.size(); i++) {
                    historyByDate.remove(removeLater.get(i));
                }
            }
            catch (com.google.gson.JsonSyntaxException e) {
                // Malformed JSON in the file is discarded, and the history starts empty.
                historyByDate = new HashMap<String, List<String>>();
                todayOrderIds = new ArrayList<String>();
            }
        }
        else {
            historyByDate = new HashMap<String, List<String>>();
            todayOrderIds = new ArrayList<String>();
        }
        // The first load is not in first-page mode, so parseOrders shows or hides the footer
        // according to isMore.
        loadOrders(pageNo, 0);
        super.registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        // Today's ids are stored only if there are any, but the whole map is always written back,
        // including the pruning done in onCreate.
        if ((todayOrderIds != null) && (todayOrderIds.size() > 0)) {
            historyByDate.put(DataUtils.formatDate("yyyy-MM-dd", new Date()), todayOrderIds);
        }
        FileUtil.writeFile(PathUtil.getAppDir(this) + "orderGrab.txt",
                gson.toJson(historyByDate));
        removedOrderId = "";
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the distance menu is handled here; order list clicks go to
        // GrabOrderItemClickListener.
        switch (parent.getId()) {
            case R.id.lv_menu:
                menuLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.txt_loading);

                // The range change restarts at page 1 with an empty list, which the adapter shows
                // only once the next reply is parsed.
                pageNo = 1;
                if (this.orders != null) {
                    this.orders.clear();
                }
                int distanceMax = distanceOptions.length - 1;
                // Uses the same index-to-kilometres mapping as onCreate; for example, position 2
                // gives 6 km.
                this.distanceKm = ((position == distanceMax) ? 0
                        : (Integer.parseInt(distanceOptions[position])));

                if (this.distanceKm != 0) {
                    tipText.setText("当前接单范围为：" + this.distanceKm + "公里");
                }
                else {
                    tipText.setText("当前可以接收任意距离范围的订单");
                }
                selectedIndex = position;
                // commit writes the preference synchronously, so the choice survives a restart.
                prefs.edit().putInt(selectIndexKey, selectedIndex).commit();
                distanceMenuAdapter.notifyDataSetChanged();
                // A reply of the old range already in is dropped here, one still out by its callback.
                handler.removeMessages(msgOrdersLoaded);
                handler.removeMessages(msgLoadFailed);
                // Clearing the flag forces a new request even if one for the old range is still
                // pending.
                isLoading = false;
                loadOrders(pageNo, 0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back closes the menu if it is open, otherwise it finishes the activity. Either way the
        // key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menuLayout.getVisibility() == View.VISIBLE) {
                menuLayout.setVisibility(View.GONE);
            }
            else {
                finish();
            }
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads page 1 without clearing the list; parseOrders skips orders already shown, so
        // only new ones are added.
        loadOrders(1, 0);
        super.onNewIntent(intent);
    }

    /**
     * Reloads the first page when a new grab order is announced.
     */
    final void autoRefresh() {
        // pageNo is left unchanged, and the merge in parseOrders keeps orders already listed.
        loadOrders(1, 0);
    }

    /**
     * Ends the running load, so the next loadOrders is sent, and closes the progress dialog.
     */
    final void hideProgressDlg() {
        isLoading = false;
        if (getProgressDialog() != null) {
            getProgressDialog().dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Detaching both listeners stops order events and map updates from reaching a paused
        // screen.
        UnreceivedOrderStore.getInstance().setListener(null);
        app.setOrderDetailView(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Works like the removal in onActivityResult, but the id is reset before the list is
        // changed.
        if ((!DataUtils.isEmpty(removedOrderId)) && (orders != null)) {
            int index = -1;
            for (int i = 0; i < orders.size(); i++) {
                String id = orders.get(i).getOrderId();
                if (removedOrderId.equals(id)) {
                    index = i;
                }
            }
            removedOrderId = "";
            if (index >= 0) {
                orders.remove(index);
            }

            if (orders.size() == 0) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText("当前无待接订单，请修改接单范围后重试");
                loadingProgress.setVisibility(View.GONE);
            }
            orderCountLabel = "(" + orders.size() + ")";
            titleText.setText(getString(R.string.txt_djdd) + orderCountLabel);
        }

        // The adapter is re-bound on every resume, so changes made while paused are shown.
        if (orderAdapter != null) {
            orderAdapter.setOrders(orders);
            orderAdapter.notifyDataSetChanged();
        }
        UnreceivedOrderStore.getInstance().setListener(orderEventListener);
        app.setOrderDetailView(mapCallback);
        super.onResume();
    }

    void showMessage(Message msg) {
        String txt = "加载失败，请稍后重试！";
        // msg.obj replaces the default failure text when it is not empty.
        if (!DataUtils.isEmpty(msg.obj)) {
            txt = msg.obj.toString();
        }
        orderListView.onRefreshComplete();
        loadingProgress.setVisibility(View.GONE);
        // The text goes inline when the loading area is showing, otherwise to a dialog.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingText.setText(txt);
            loadingProgress.setVisibility(View.GONE);
        }
        else {
            DialogUtils.showMessage(OrderGrabActivity.this, txt);
        }
    }

    /**
     * Parses the order list response, adds orders not yet listed (with their
     * distance to the current location) and refreshes the list.
     */
    void parseOrders(String json) throws JSONException {
        // The reply must hold an "orderInfos" array, or getJSONArray throws. "orderNum" and
        // "isMore" are optional and default to 0 and false.
        JSONObject object = new JSONObject(json);
        JSONArray orderArray = object.getJSONArray("orderInfos");
        Gson parser = new Gson();
        orderListView.onRefreshComplete();
        orderCountLabel = "(" + object.optInt("orderNum") + ")";
        titleText.setText(getString(R.string.txt_djdd) + orderCountLabel);
        // Non-first-page loads show the footer, with its 60-pixel layout, only when isMore is
        // true. Pull-refresh loads restore the footer's children only if the footer is already
        // visible.
        if (!firstPage) {
            if (object.optBoolean("isMore")) {
                loadMoreText.setVisibility(View.VISIBLE);
                footerLoadingLayout.setVisibility(View.VISIBLE);
                footerView.setLayoutParams(footerLayoutParams);
                footerView.requestLayout();
                footerView.setVisibility(View.VISIBLE);
            }
            else {
                footerView.setVisibility(View.GONE);
            }
        }
        else if (footerView.getVisibility() == View.VISIBLE) {
            loadMoreText.setVisibility(View.VISIBLE);
            footerLoadingLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < orderArray.length(); i++) {
            // Each element is mapped to OrderInfo by Gson, and "reservedCoordinate" is then copied
            // across as its raw string.
            OrderInfo info = parser.fromJson(orderArray.getString(i), OrderInfo.class);
            info.setReservedPlaceCoordinate(orderArray.getJSONObject(i).optString("reservedCoordinate"));
            boolean alreadyListed = false;
            // Duplicates are found by order id with a linear scan of the current list, so
            // reloading a page never adds an order twice.
            for (OrderInfo listed : orders) {
                if (listed.getOrderId().equals(info.getOrderId())) {
                    alreadyListed = true;
                    break;
                }
            }
            if (!alreadyListed) {
                if (!DataUtils.isEmpty(info.getReservedPlaceCoordinate())) {
                    // The coordinate is read as "lat,lng" in degrees and stored as E6 integers;
                    // for example, "31.5,121.25" becomes 31500000 and 121250000.
                    String[] parts = info.getReservedPlaceCoordinate().split(",");
                    GeoPoint point = new GeoPoint((int) (Double.parseDouble(parts[0]) * 1E6),
                            (int) (Double.parseDouble(parts[1]) * 1E6));
                    // Without a known current location the distance fields stay unset.
                    if (CurrentLocationOverlay.getLocation() != null) {
                        int distance = (int) ManagerUtil.distanceMeters(point.getLatitudeE6() / 1E6,
                                point.getLongitudeE6() / 1E6,
                                CurrentLocationOverlay.getLocation().getLatitudeE6() / 1E6,
                                CurrentLocationOverlay.getLocation().getLongitudeE6() / 1E6);
                        info.setDisByMap(distance);
                        // Under 1000 m the label is metres, for example "850M".
                        if (distance < 1000) {
                            info.setDisByMapStr(distance + "M");
                        }
                        else {
                            // The integer division truncates before conversion: 2750 m becomes 2,
                            // then "2.0", and the text after the dot is cut, giving "2KM".
                            String km = String.valueOf((double) (distance / 1000));
                            int dot = km.indexOf(".");
                            if (dot > 0 && dot + 1 < km.length()) {
                                km = km.substring(0, dot);
                            }
                            info.setDisByMapStr(km + "KM");
                        }
                    }
                }
                // Every newly added order starts unread and is appended after those already
                // listed.
                info.setRead(false);
                orders.add(info);
            }
        }
        // Once a column has been chosen, its sort is applied again so new entries move into place.
        if (sortType != 0 && sortArrowRes != 0 && orders != null && orders.size() > 0) {
            applySort(sortType);
            Collections.sort(orders, new OrderComparator(sortType,
                    sortArrowRes == R.drawable.order_order_down ? "desc" : "asc"));
        }
        if (orders.size() > 0) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
            // The adapter is created and attached on the first non-empty result; after that it
            // only gets the list and is told to redraw.
            if (orderAdapter == null) {
                orderAdapter = new OrderGrabAdapter(this, this, orders);
                orderListView.setAdapter(orderAdapter);
            }
            else {
                orderAdapter.setOrders(orders);
                orderAdapter.notifyDataSetChanged();
            }
        }
        else {
            // An empty result shows the empty-range notice, inline if the loading area is visible
            // and in a dialog otherwise.
            Message message = new Message();
            message.obj = "当前无待接订单，请修改接单范围后重试";
            showMessage(message);
        }
    }
}
