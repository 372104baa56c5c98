/*
 * Shows one month's account movements as two paged lists, income and outlay, switched by two
 * buttons. onCreate reads the month from the intent, attaches a "more" footer to each list, and
 * loads the first income page. loadIncome and loadOutlay request the current page with the month's
 * range and a type flag. Their callbacks report to incomeHandler or outlayHandler, which update
 * the lists and footers. The shared loading area serves whichever tab incomeSelected marks as
 * visible, and the first-load flags decide whether a tab switch fetches or only shows what is
 * held.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class AssetDetailActivity extends AbstractBaseFrameActivity implements
		View.OnClickListener{

	LinearLayout loadingLayout;
	ProgressBar loadingBar;
	TextView loadingText;
	private Button incomeButton;
	private Button outlayButton;
	private TextView timeText; 
	ListView incomeList;
	ListView outlayList;
	View incomeFooter;
	LinearLayout incomeFooterLoading;
	TextView incomeFooterMsg;
	View outlayFooter;
	LinearLayout outlayFooterLoading;
	TextView outlayFooterMsg;
    AssetDetailAdapter incomeAdapter; 
    AssetDetailAdapter outlayAdapter;
    List<String[]> incomeItems = new ArrayList<String[]>();
	List<String[]> outlayItems = new ArrayList<String[]>();
	
	//第一页
	private final int FIRST_PAGE = 1;
	private final int NO_PAGE = 0;
	private String month = "";
	/**
	 * incomePage and outlayPage are compared with the matching total page count. A footer is
	 * hidden once its page number exceeds its total.
	 */
	int incomePage = FIRST_PAGE;//第几页
	int outlayPage = FIRST_PAGE;
	int incomeTotalPages; // 收入总共页数
	int outlayTotalPages; // 支出总共页数
	/**
	 * Tracks the visible tab. The handlers check it before touching the shared loading area, so a
	 * late reply for the hidden tab cannot overwrite the visible tab's state.
	 */
	boolean incomeSelected = true;
	/**
	 * Each first-load flag stays true until that tab's handler processes MSG_LOADED. A failed
	 * first load therefore leaves it true, and the next press of that tab's button retries.
	 */
	boolean incomeFirstLoad = true;
	boolean outlayFirstLoad = true;
	
	static final int MSG_LOADED= 1;
	static final int MSG_LOAD_FAILED = 2;
	static final int MSG_EXTRA=3;
	
	/**
	 * Each data type has its own handler, so both share the same message codes without being
	 * confused.
	 */
	Handler incomeHandler =new AssetIncomeHandler(this);
	Handler outlayHandler=new AssetOutlayHandler(this);
	

	@Override
	protected final int getLayoutResId()
	{
		return R.layout.assetdetail_layout;
	}

	@Override
	protected final int getTitleResId() 
	{
		return R.string.title_account_detail;
	}
	
	@Override
	protected final void bindAccountButton(final ImageView v) {
		v.setBackgroundResource(R.drawable.account_bg_2);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//接受从帐户管理发来的消息
		if(getIntent() != null)
		{
			// month stays at its initial empty string when there is no intent. It is also
			// overwritten by getStringExtra, which returns null if the extra is absent.
			month = getIntent().getStringExtra("detail_time");
		}
		
		loadingLayout = (LinearLayout) this.findViewById(R.id.ll_pb);
		loadingBar = (ProgressBar) this.findViewById(R.id.pb_loading);
		loadingText = (TextView) this.findViewById(R.id.tv_loading);
		
		incomeButton =(Button) this.findViewById(R.id.btn_income);
		outlayButton=(Button) this.findViewById(R.id.btn_outlay);
		
		timeText = (TextView) findViewById(R.id.tv_time);
		
		incomeList = (ListView) this.findViewById(R.id.lv_deteil_income);
		outlayList = (ListView) this.findViewById(R.id.lv_deteil_expense);
		
		//收入
		final LayoutInflater inflater = LayoutInflater.from(this);
		// Both footers use the same list_footer layout, and each keeps its own references to the
		// message and loading views. They are added here, before any adapter is set, which older
		// Android versions require for footer views.
		incomeFooter = inflater.inflate(R.layout.list_footer, null);
		incomeFooterMsg = (TextView) incomeFooter.findViewById(R.id.tv_msg);
		incomeFooterLoading = (LinearLayout) incomeFooter.findViewById(R.id.ll_loading);
		incomeList.addFooterView(incomeFooter);
		
		//支出
		outlayFooter =  inflater.inflate(R.layout.list_footer, null);
		outlayFooterMsg = (TextView) outlayFooter.findViewById(R.id.tv_msg);
		outlayFooterLoading = (LinearLayout) outlayFooter.findViewById(R.id.ll_loading);
		outlayList.addFooterView(outlayFooter);
	
		//设置按钮
		incomeButton.setOnClickListener(this);
		outlayButton.setOnClickListener(this);
		
		// The footer message views act as "load more" buttons that take the request for the next
		// page.
		outlayFooterMsg.setOnClickListener(new AssetOutlayMoreClickListener(this));
		incomeFooterMsg.setOnClickListener(new AssetIncomeMoreClickListener(this));
		
		//设置时间
		timeText.setText(month);
		// Only income loads at start. Outlay waits for the first press of its button.
		loadIncome();
		super.setupFrame();
	}
	

	/**
	 * Appends the month with the fixed day suffixes "-01" and "-31" to make the range. It requests
	 * page incomePage, with the recharge callback handling the reply.
	 */
	final void loadIncome() {
		final String url = ((DdsApplication) this.getApplicationContext()).getAppConfig().getApplicationUrl();
		StringBuffer sb = new StringBuffer(url);
		sb.append("/m/driveraccount/monthhistory");
		sb.append("?imei=").append(ManagerUtil.getDeviceImei(this));
		String startDate = month + "-01";
		String endDate = month + "-31";
		sb.append("&startDate=").append(startDate);
		sb.append("&endDate=").append(endDate);
		sb.append("&pageNo=").append(incomePage);
		sb.append("&exchangeType=").append(1);//类型 1 收入 0 支出
		
		HttpRequest request = new SessionHttpHandler(this);
		request.setUrl(sb.toString(), HttpMethod.GET);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setAsync(true);
		request.setCallback(new AssetRechargeCallback(this));
		request.execute();
	 	
	}
	/**
	 * Mirrors loadIncome for outlay, using outlayPage, the type flag 0 and the withdraw callback.
	 */
	final void loadOutlay() {
		final String url = ((DdsApplication) this.getApplicationContext()).getAppConfig().getApplicationUrl();
		StringBuffer sb = new StringBuffer(url);
		sb.append("/m/driveraccount/monthhistory");
		sb.append("?imei=").append(ManagerUtil.getDeviceImei(this));
		String startDate = month + "-01";
		String endDate = month + "-31";
		sb.append("&startDate=").append(startDate);
		sb.append("&endDate=").append(endDate);
		sb.append("&pageNo=").append(outlayPage);
		sb.append("&exchangeType=").append(0);//类型 1 收入 0 支出
		
		HttpRequest request = new SessionHttpHandler(this);
		request.setUrl(sb.toString(), HttpMethod.GET);
		request.setCachePolicy(CachePolicy.NOCACHE);
		request.setAsync(true);
		request.setCallback(new AssetWithdrawCallback(this));
		request.execute();
	 	
	}

	/**
	 * Switching tabs first hides the other tab's list. It then chooses one of three states for the
	 * selected tab: load it for the first time, show the items already held, or show the
	 * no-more-data text.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_income:
			incomeSelected = true;
			outlayList.setVisibility(View.GONE);
			// A fetch happens only if the tab has never completed a successful load and holds no
			// items. A second press after a successful but empty load goes to the else branch and
			// shows the empty text without another request.
			if(incomeFirstLoad && (incomeItems == null || incomeItems.size() <= 0))
			{
			    //首次加载
				loadingLayout.setVisibility(View.VISIBLE);
				incomeList.setVisibility(View.GONE);
				loadIncome(); //加载收入
			}
			else 
			{
				if(incomeItems != null && incomeItems.size() > 0)
	    		{
	    			loadingLayout.setVisibility(View.GONE);
	    			//设置listview可见
	    			incomeList.setVisibility(View.VISIBLE);
	    			//显示、隐藏列表底部
	    			if(incomeTotalPages < incomePage)
	    			{
	    				// The footer is hidden when the current page already exceeds the total.
	    				// For example, with 3 total pages and incomePage at 4, nothing is left to
	    				// load.
	    				incomeFooter.setVisibility(View.GONE);
	    			}
	    			else
	    			{
	    				incomeFooter.setVisibility(View.VISIBLE);
	    			}
	    		}
	    		else
	    		{
	    			// No items after a completed load means an empty result. The loading area is
	    			// reused to show the no-more-data text without the spinner.
	    			incomeList.setVisibility(View.GONE);
	    			//设置加载页面可见，与加载成功没有数据的状态一致
	    			loadingLayout.setVisibility(View.VISIBLE);
	    			loadingBar.setVisibility(View.GONE);
	    			loadingText.setText(R.string.txt_not_more);
	    		}
			}
			
			//设置按钮背景
			incomeButton.setBackgroundResource(R.drawable.shouru_pressed);
			outlayButton.setBackgroundResource(R.drawable.zhichu_normal);
			break;
		case R.id.btn_outlay:
			incomeSelected = false;
			incomeList.setVisibility(View.GONE);
			
			// Same three-way choice as the income branch, using the outlay list, pages and flag.
			if(outlayFirstLoad && (outlayItems == null || outlayItems.size() <= 0))
			{
				loadingLayout.setVisibility(View.VISIBLE);
				outlayList.setVisibility(View.GONE);
			    loadOutlay(); //加载支出
			}
			else 
			{
				if(outlayItems != null && outlayItems.size() > 0)
	    		{
	    			loadingLayout.setVisibility(View.GONE);
	    			//设置listview可见
	    			outlayList.setVisibility(View.VISIBLE);
	    			//显示、隐藏列表底部
	    			if(outlayTotalPages < outlayPage)
	    			{
	    				outlayFooter.setVisibility(View.GONE);
	    			}
	    			else
	    			{
	    				outlayFooter.setVisibility(View.VISIBLE);
	    			}
	    		}
	    		else
	    		{
	    			outlayList.setVisibility(View.GONE);
	    			//设置加载页面可见，与加载成功没有数据的状态一致
	    			loadingLayout.setVisibility(View.VISIBLE);
	    			loadingBar.setVisibility(View.GONE);
	    			loadingText.setText(R.string.txt_not_more);
	    		}
			}
			
			//设置按钮背景
			incomeButton.setBackgroundResource(R.drawable.shouru_normal);
			outlayButton.setBackgroundResource(R.drawable.zhichu_pressed);
			
			break;
		}
	}

	

}
