/*
 * Holds one order's data as a Serializable bean: the JSON constructor or init copies keys of a
 * JSONObject into the fields through the setters, and toString writes most of them back out as
 * JSON-shaped text under the same key names. Most values are kept as the strings optString
 * returns, so a missing key becomes an empty string rather than null, while statuses, flags and
 * times go into int, long, boolean or boxed fields. The integer constants give the meanings of
 * orderTaskStatus, applyCancelTaskStatus, customerDeductType and startWaitTimeFlag. Some fields,
 * such as the read mark and the phone-booking amounts, change only through their setters.
 */
package com.telbetro.mobile.haodaijia.dds.pojo;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接单信息
 */
public class OrderInfo implements Serializable{
	
	/**
	 * 未接单
	 */
	public static final int OrderTaskStatus_Unreceived = 0;
	/**
	 * 已接单
	 */
	public static final int OrderTaskStatus_Received = 1;
	/**
	 * 到达客户位置
	 */
	public static final int OrderTaskStatus_Arrived = 2;
	/**
	 * 开始服务
	 */
	public static final int OrderTaskStatus_StartService = 3;
	/**
	 * 结束服务
	 */
	public static final int OrderTaskStatus_EndService = 4;
	/**
	 * 取消服务
	 */
	public static final int OrderTaskStatus_Canceled = 5;
	
	/** 用于计算等待时间的起始时间是接单时间 */
	public static int START_WAIT_TIME_FLAG_RECEIVETIME = 0;
	/** 用于计算等待时间的起始时间是点火时间 */
	public static int START_WAIT_TIME_FLAG_SERVICESTARTTIME = 1;
	
	/**
	 * 百分比客户奖励扣款类型
	 */
	public static final int CustomerDeductType_Percent= 0;
	/**
	 * 货币客户奖励扣款类型
	 */
	public static final int CustomerDeductType_Money= 1;
	/**
	 * 未设置客户奖励扣款类型
	 */
	public static final int CustomerDeductType_None= -1;
	
	/**
	 * Used by Java serialization; stored instances can be read back only while this value matches
	 * and the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Local read mark: init never sets it and toString never writes it, so it holds whatever
	 * setRead last stored, false on a new object.
	 */
	private boolean isRead;
    
    private String customerUserPhone;
    /**
     * Set by init only when the incoming value is non-empty, so a second init with a blank value
     * keeps the earlier number.
     */
    private String tableOrderNo;
    private String arriveTime;
    private String realMoney;
    private String way;
    private String targetAddress; // 目的地
    private String orderNo;// 打车订单号
    private String kilometerNumber;//公里数
    private String serviceEndTime;//服务结束时间
    private String customerUserName;
    private String cardMoney; // 卡费 
    /**
     * 等待时间
     */
    private String waitTime;
    /**
     * 补贴金额
     */
    private String supplyMoney;
    
    private String useTime;
	private String carType;
	private String useCloudCall;
    // 云呼叫号码
    private String cloudCallNumber;
    private String customerName;
    private String discountMoney; // 折扣金额
    private String targetAddressCoordinate;
    private String waitMoney; // 等待费
    private String serviceStartTime;
    /**
     * 优惠费用
     */
    private String promotionCardMoney;
    // -1为未设置，0为百分比，1为货币
    private Integer customerDeductType;
    /**
     * Filled by init through optDouble narrowed to float; a missing or non-numeric key gives NaN
     * here rather than null.
     */
    private Float customerDeductNumber;
    /**
     * 取消任务时间
     */
    private String cancelTime;
    private String smsToCustomer;
    /**
     * Boxed so that no value stays null; init stores only 1 to 99, and getOfferDiscount reports
     * null or 0 as 100.
     */
    private Integer offerDiscount;
    
    /**
     * 取消任务的状态 0 正常 1 申请 2 通过
     */
    private int applyCancelTaskStatus;
    private String carNumber; // 车牌号
    
    private String reservedMoney;
    
    /**
     * Copied from JSON only while applyCancelTaskStatus is Apply; in every other status init
     * leaves it as it was.
     */
    private long applyCancelTaskMillisecond;
    
    /**
     * Neither init nor toString touches this pair; they change only through their setters.
     */
    private int disByMap;
    private String disByMapStr;
    
    /**
     * 电话预约 等待费
     */
    private String phoneWaitMoney;
    /**
     * 电话预约 卡费
     */
    private String phoneCardMoney;
    /**
     * 电话预约 里程费
     */
    private String phoneRealMoney;
    /**
     * 电话预约 等待时间
     */
    private String phoneWaitTime;
   
    private String userMemoInfo;
    private String accountMoneyBalance;//账户余额
    private String driverDeductMoney;//索要单费用
    private String driverDeductScale;//抽成比例
    private String driverAdditionalCompensationMoney;//司机奖励补偿金
    private String driverCompensationMoney;//司机补偿金
    private String fromCompanyServicePhone;//来源代驾公司电话
    private String fromCompanyName;//来源公司名称
    private String driverPhone;//派单司机手机
    private String reservedPlace; // 接单地址
	private String reservedTime;//预约时间
	private String receiveTime;//接单时间
	private String reservedPlaceCoordinate;
	private String userPhone;
	private String memoInfo;
	private String userName;
	private String receiveMoneyTypeName;
	private String receiveMoneyTypeId;
	/**
	 * Not read by init nor written by toString; only setPushId fills it.
	 */
	private String pushId;
	private String orderId;
	/**
	 * One String[2] per entry of the JSON dicts array, dictId at index 0 and dictName at index 1,
	 * the order toString relies on; null until init or the setter runs.
	 */
	private List<String[]> receiveMoneyTypeList;
	/**
	 * Copied from JSON only when applyCancelTaskStatus is Apply, and toString writes it back only
	 * in that same case.
	 */
	private long timeForAutoAllowedCancelOrder;
	private long receivedPushOrderTime;
	private long timeout;
	/**
	 * 服务状态：未接单、已接单、到达客户、开始服务、结束服务、取消服务
	 */
	private int orderTaskStatus;
	/**
	 * Set only through its setter; init and toString ignore it.
	 */
	private boolean hasOrderPicture;
	
	/**
	 * Read by init with optBoolean, so a missing key gives false.
	 */
	private boolean isTeamOrder;
	private String teamDriverId;
	private String teamDriverName;
	private String teamDriverPhone;
	/**
	 * Raw text of the JSON teamOrderDrivers value; when that value is an array, init also parses
	 * it into teamOrderDriver, and toString writes this text unquoted so the array shape survives.
	 */
	private String teamOrderDrivers;
	/**
	 * Its values match START_WAIT_TIME_FLAG_RECEIVETIME (0) and
	 * START_WAIT_TIME_FLAG_SERVICESTARTTIME (1); init reads it with optInt, so a missing key gives
	 * 0, the receive-time start.
	 */
	private int startWaitTimeFlag;
	/**
	 * One String[2] per team driver, name at index 0 and phone at index 1; it starts as an empty
	 * list so init can clear and add to it directly.
	 */
	private List<String[]> teamOrderDriver = new ArrayList<String[]>();
	/**
	 * 取消任务的状态 0 正常 
	 */
	public static final Integer Apply_Cancel_Task_Status_Normal = 0;
	/**
	 * 取消任务的状态 1 申请 
	 */
	public static final Integer Apply_Cancel_Task_Status_Apply = 1;
	/**
	 * 取消任务的状态 2 通过 
	 */
	public static final Integer Apply_Cancel_Task_Status_Passed = 2;
	/**
	 * 取消任务的状态 3 拒绝 
	 */
	public static final Integer Apply_Cancel_Task_Status_Deny = 3;
	/**
	 * 取消任务的状态 4 系统通过 
	 */
	public static final Integer Apply_Cancel_Task_Status_Sys = 4;
	
	public OrderInfo () {
	    // Starts with no cancel request; the int field takes the unboxed value 0.
	    applyCancelTaskStatus = Apply_Cancel_Task_Status_Normal;
	}
	
    public OrderInfo (JSONObject order) throws JSONException {
        // init overwrites this with the JSON applyCancelTaskStatus; optInt gives 0 for a missing
        // key, so the result is Normal in that case too.
        applyCancelTaskStatus = Apply_Cancel_Task_Status_Normal;
        // If init throws JSONException, the constructor throws it as well and no object is
        // returned.
        init(order);
    }
	    
    public String getAccountMoneyBalance() {
		return accountMoneyBalance;
	}

	public long getApplyCancelTaskMillisecond() {
		return applyCancelTaskMillisecond;
	}

	public int getApplyCancelTaskStatus() {
		return applyCancelTaskStatus;
	}

	public String getArriveTime() {
        return arriveTime;
    }

	public String getCancelTime() {
		return cancelTime;
	}
	
	public String getCarNumber() {
		return carNumber;
	}
	
	public String getCarType() {
		return carType;
	}
	
	public String getCardMoney() {
		return cardMoney;
	}
	
	public String getCloudCallNumber() {
	    return cloudCallNumber;
	} 
	
	public Float getCustomerDeductNumber() {
		return customerDeductNumber;
	}
	
	public Integer getCustomerDeductType() {
		return customerDeductType;
	}
	
	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerUserName() {
		return customerUserName;
	}

	public String getCustomerUserPhone() {
	    return customerUserPhone;
	}
	
	public int getDisByMap() {
		return disByMap;
	}

	public String getDisByMapStr() {
		return disByMapStr;
	}

	public String getDiscountMoney() {
		return discountMoney;
	}
	
	/**
	 * @return 司机奖励补偿金
	 */
	public String getDriverAdditionalCompensationMoney() {
		return driverAdditionalCompensationMoney;
	}
	/**
	 * @return 司机补偿金
	 */
	public String getDriverCompensationMoney() {
		return driverCompensationMoney;
	}
	/**
	 * @return 索要单费用
	 */
	public String getDriverDeductMoney() {
		return driverDeductMoney;
	}
	
	public String getDriverDeductScale() {
		return driverDeductScale;
	}

	public String getDriverPhone() {
		return driverPhone;
	}
	
	/**
	 * @return 来源公司名称
	 */
	public String getFromCompanyName() {
		return fromCompanyName;
	}
	
	/**
	 * @return 来源代驾公司电话
	 */
	public String getFromCompanyServicePhone() {
		return fromCompanyServicePhone;
	}
	
	public String getKilometerNumber() {
		return kilometerNumber;
	}
	
	public String getMemoInfo() {
		return memoInfo;
	}

	public Integer getOfferDiscount() {
		// Treats no discount as full price: null or 0 both return 100, any other stored value is
		// returned as is. E.g. after init with offerDiscount 85 this returns 85; with 0, 100 or a
		// missing key on a new object it returns 100.
		return offerDiscount==null || offerDiscount ==0?100:offerDiscount;
	}

	public String getOrderId () {
        return orderId;
    }

	public String getOrderNo() {
		return orderNo;
	}

	public int getOrderTaskStatus() {
		return orderTaskStatus;
	}

	public String getPhoneCardMoney() {
		return phoneCardMoney;
	}

	public String getPhoneRealMoney() {
		return phoneRealMoney;
	}

	public String getPhoneWaitMoney() {
		return phoneWaitMoney;
	}
	
	public String getPhoneWaitTime() {
		return phoneWaitTime;
	}
	
	public String getPromotionCardMoney() {
		return promotionCardMoney;
	}

	public String getPushId() {
	    return pushId;
	}
	
    public String getRealMoney() {
        return realMoney;
    }

	public String getReceiveMoneyTypeId() {
		return receiveMoneyTypeId;
	}

	/**
	 * Returns the list object itself; init assigns a new list, so a list fetched before a later
	 * init keeps the old entries.
	 */
	public List<String[]> getReceiveMoneyTypeList() {
		return receiveMoneyTypeList;
	}

	public String getReceiveMoneyTypeName() {
		return receiveMoneyTypeName;
	}

	public String getReceiveTime() {
        return receiveTime;
    }

	public long getReceivedPushOrderTime() {
		return receivedPushOrderTime;
	}

    public String getReservedMoney() {
        return reservedMoney;
    }
    
    public String getReservedPlace() {
        return reservedPlace;
    }
    
    public String getReservedPlaceCoordinate() {
    	return reservedPlaceCoordinate;
    }

    public String getReservedTime() {
        return reservedTime;
    }
    
    public String getServiceEndTime() {
        return serviceEndTime;
    }
    
    public String getServiceStartTime() {
		return serviceStartTime;
	}
	
    public String getSmsToCustomer() {
		return smsToCustomer;
	}
    
    public int getStartWaitTimeFlag() {
		return startWaitTimeFlag;
	}
	
	public String getSupplyMoney() {
		return supplyMoney;
	}

	public String getTableOrderNo() {
		return tableOrderNo;
	}

	public String getTargetAddress() {
        return targetAddress;
    }
    
    public String getTargetAddressCoordinate () {
		return targetAddressCoordinate;
	}
    
    public String getTeamDriverId() {
		return teamDriverId;
	}

	public String getTeamDriverName() {
        return teamDriverName;
    }
        
    public String getTeamDriverPhone() {
		return teamDriverPhone;
	}

	/**
	 * Returns the live list; init clears and refills this same object when new team drivers
	 * arrive.
	 */
	public List<String[]> getTeamOrderDriver() {
    	return teamOrderDriver;
    }
    
    public String getTeamOrderDrivers() {
		return teamOrderDrivers;
	}
    
    public long getTimeForAutoAllowedCancelOrder() {
		return timeForAutoAllowedCancelOrder;
	}

	public long getTimeout() {
		return timeout;
	}
	
	public String getUseCloudCall() {
		return useCloudCall;
	}
	
    public String getUseTime() {
        return useTime;
    }
    
    public String getUserMemoInfo() {
		return userMemoInfo;
	}

    public String getUserName() {
		return userName;
	}

    public String getUserPhone() {
		return userPhone;
	}
    
    public String getWaitMoney() {
        return waitMoney;
    }
    
    public String getWaitTime() {
        return waitTime;
    }
    
    public String getWay() {
        return way;
    }
    
    /**
     * 是否加入组队
     */
    public boolean isTeamOrder() {
		return isTeamOrder;
	}
	
	public boolean isHasOrderPicture() {
		return hasOrderPicture;
	}
    
	public boolean isRead() {
        return isRead;
    }

	public void setAccountMoneyBalance(String accountMoneyBalance) {
		this.accountMoneyBalance = accountMoneyBalance;
	}

	public void setApplyCancelTaskMillisecond(long applyCancelTaskMillisecond) {
		this.applyCancelTaskMillisecond = applyCancelTaskMillisecond;
	}

	public void setApplyCancelTaskStatus(int applyCancelTaskStatus) {
		this.applyCancelTaskStatus = applyCancelTaskStatus;
	}

	public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }
	
	public void setCancelTime(String cancelTime) {
	    this.cancelTime = cancelTime;
	}

	public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setCardMoney(String cardMoney) {
        this.cardMoney = cardMoney;
    }
	
	public void setCloudCallNumber(String cloudCallNumber) {
	    this.cloudCallNumber = cloudCallNumber;
	}
	
	public void setCustomerDeductNumber(Float customerDeductNumber) {
		this.customerDeductNumber = customerDeductNumber;
	}

	public void setCustomerDeductType(Integer customerDeductType) {
		this.customerDeductType = customerDeductType;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerUserName(String customerUserName) {
	    this.customerUserName = customerUserName;
	}

	public void setCustomerUserPhone(String customerUserPhone) {
	    this.customerUserPhone = customerUserPhone;
	}

	public void setDisByMap(int disByMap) {
		this.disByMap = disByMap;
	}

	public void setDisByMapStr(String disByMapStr) {
		this.disByMapStr = disByMapStr;
	}

	public void setDiscountMoney(String discountMoney) {
	    this.discountMoney = discountMoney;
	}

	/**
	 * @param 设置司机奖励补偿金
	 */
	public void setDriverAdditionalCompensationMoney(
			String driverAdditionalCompensationMoney) {
		this.driverAdditionalCompensationMoney = driverAdditionalCompensationMoney;
	}
	/**
	 * @param 设置 司机补偿金
	 */
	public void setDriverCompensationMoney(String driverCompensationMoney) {
		this.driverCompensationMoney = driverCompensationMoney;
	}
	
	public void setDriverDeductMoney(String driverDeductMoney) {
		this.driverDeductMoney = driverDeductMoney;
	}

	public void setDriverDeductScale(String driverDeductScale) {
		this.driverDeductScale = driverDeductScale;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}
	
	/**
	 * @param 设置 来源公司名称
	 */
	public void setFromCompanyName(String fromCompanyName) {
		this.fromCompanyName = fromCompanyName;
	}
	
	/**
	 * @param 设置来源代驾公司电话
	 */
	public void setFromCompanyServicePhone(String fromCompanyServicePhone) {
		this.fromCompanyServicePhone = fromCompanyServicePhone;
	}
	public void setHasOrderPicture(boolean hasOrderPicture) {
		this.hasOrderPicture = hasOrderPicture;
	}
	
	public void setKilometerNumber(String kilometerNumber) {
        this.kilometerNumber = kilometerNumber;
    }
	
	public void setMemoInfo(String memoInfo) {
		this.memoInfo = memoInfo;
	}

	/**
	 * Stores the value without the 1 to 99 check that init applies; e.g. setOfferDiscount(150)
	 * makes getOfferDiscount return 150.
	 */
	public void setOfferDiscount(Integer offerDiscount) {
		this.offerDiscount = offerDiscount;
	}

	public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

	public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

	public void setOrderTaskStatus(int orderTaskStatus) {
        this.orderTaskStatus = orderTaskStatus;
    }
	
	public void setPhoneCardMoney(String phoneCardMoney) {
		this.phoneCardMoney = phoneCardMoney;
	}

	public void setPhoneRealMoney(String phoneRealMoney) {
		this.phoneRealMoney = phoneRealMoney;
	}

	public void setPhoneWaitMoney(String phoneWaitMoney) {
		this.phoneWaitMoney = phoneWaitMoney;
	}
	
	public void setPhoneWaitTime(String phoneWaitTime) {
		this.phoneWaitTime = phoneWaitTime;
	}

	public void setPromotionCardMoney(String promotionCardMoney) {
		this.promotionCardMoney = promotionCardMoney;
	}

	public void setPushId(String pushId) {
	    this.pushId = pushId;
	}
	
	public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

	public void setReceiveMoneyTypeId(String receiveMoneyTypeId) {
		this.receiveMoneyTypeId = receiveMoneyTypeId;
	}
	
	public void setReceiveMoneyTypeList(List<String[]> receiveMoneyTypeList) {
		this.receiveMoneyTypeList = receiveMoneyTypeList;
	}

	public void setReceiveMoneyTypeName(String receiveMoneyTypeName) {
		this.receiveMoneyTypeName = receiveMoneyTypeName;
	}
	
	public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

	public void setReceivedPushOrderTime(long receivedPushOrderTime) {
		this.receivedPushOrderTime = receivedPushOrderTime;
	}

	public void setReservedMoney(String reservedMoney) {
        this.reservedMoney = reservedMoney;
    }

	public void setReservedPlace(String reservedPlace) {
	    this.reservedPlace = reservedPlace;
	}

	public void setReservedPlaceCoordinate(String reservedPlaceCoordinate) {
		this.reservedPlaceCoordinate = reservedPlaceCoordinate;
	}

	public void setReservedTime(String reservedTime) {
        this.reservedTime = reservedTime;
    }
    
	public void setServiceEndTime(String serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }
	
	public void setServiceStartTime(String serviceStartTime) {
		this.serviceStartTime = serviceStartTime;
	}
	
	public void setSmsToCustomer(String smsToCustomer) {
		this.smsToCustomer = smsToCustomer;
	}
	
	public void setStartWaitTimeFlag(int startWaitTimeFlag) {
		this.startWaitTimeFlag = startWaitTimeFlag;
	}

	public void setSupplyMoney(String supplyMoney) {
		this.supplyMoney = supplyMoney;
	}
	
	public void setTableOrderNo(String tableOrderNo) {
		this.tableOrderNo = tableOrderNo;
	}

	public void setTargetAddress (String targetAddress) {
        this.targetAddress = targetAddress;
    }

	public void setTargetAddressCoordinate(String targetAddressCoordinate) {
		this.targetAddressCoordinate = targetAddressCoordinate;
	}

	public void setTeamDriverId(String teamDriverId) {
		this.teamDriverId = teamDriverId;
	}
    
	public void setTeamDriverName(String teamDriverName) {
        this.teamDriverName = teamDriverName;
    }
    
	public void setTeamDriverPhone(String teamDriverPhone) {
		this.teamDriverPhone = teamDriverPhone;
	}
    
	public void setTeamOrder(boolean isTeamOrder) {
		this.isTeamOrder = isTeamOrder;
	}
    
	/**
	 * Keeps the caller's list itself, so a later init clears and adds to that very list.
	 */
	public void setTeamOrderDriver(List<String[]> teamOrderDriver) {
		this.teamOrderDriver = teamOrderDriver;
	}
	
	public void setTeamOrderDrivers(String teamOrderDrivers) {
		this.teamOrderDrivers = teamOrderDrivers;
	}
    
	public void setTimeForAutoAllowedCancelOrder(
			long timeForAutoAllowedCancelOrder) {
		this.timeForAutoAllowedCancelOrder = timeForAutoAllowedCancelOrder;
	}
	
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
	public void setUseCloudCall(String useCloudCall) {
		this.useCloudCall = useCloudCall;
	}
 	
	public void setUseTime(String useTime) {
        this.useTime = useTime;
    }
	
	public void setUserMemoInfo(String userMemoInfo) {
		this.userMemoInfo = userMemoInfo;
	}
    
	public void setUserName(String userName) {
		this.userName = userName;
	}
    
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
   
    public void setWaitMoney(String waitMoney) {
        this.waitMoney = waitMoney;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }
    
    public void setWay(String way) {
        this.way = way;
    }
    
	/**
	 * Copies values from order into this object through the setters. Missing keys yield empty
	 * strings, 0, false or NaN depending on the opt method used, and tableOrderNo, offerDiscount,
	 * the two cancel countdown values and teamOrderDriver keep their previous contents when the
	 * JSON does not qualify, so calling init again on a used object merges rather than resets.
	 * Only getJSONObject throws, when an element of dicts or teamOrderDrivers is not an object.
	 */
	public void init (JSONObject order) throws JSONException {
		// optInt yields 0 for a missing key, which is OrderTaskStatus_Unreceived.
		setOrderTaskStatus(order.optInt("orderTaskStatus"));
		setOrderId(order.optString("orderId"));
		setOrderNo(order.optString("orderNo"));
	    setReservedPlaceCoordinate(order.optString("reservedPlaceCoordinate"));
	    setTargetAddressCoordinate(order.optString("targetAddressCoordinate"));
	    setUserName(order.optString("userName"));
	    setUserPhone(order.optString("userPhone"));
	    
	    // Skips blank values so an existing tableOrderNo survives; the value is fetched a second
	    // time to store it.
	    if(!DataUtils.isEmpty(order.optString("tableOrderNo"))){
	    	setTableOrderNo(order.optString("tableOrderNo"));
	    }
	    setTargetAddress(order.optString("targetAddress"));
	    setReservedPlace(order.optString("reservedPlace"));
	    setReservedTime(order.optString("reservedTime"));
	    setReceiveTime(order.optString("receiveTime"));
	    setArriveTime(order.optString("arriveTime"));
	    setServiceStartTime(order.optString("serviceStartTime"));
	    setServiceEndTime(order.optString("serviceEndTime"));
	    setCancelTime(order.optString("cancelTime"));
	    setUseTime(order.optString("useTime"));

	    setKilometerNumber(order.optString("kilometerNumber"));
	    setReservedMoney(order.optString("reservedMoney"));
	    setCardMoney(order.optString("cardMoney"));
	    setWaitMoney(order.optString("waitMoney"));
	    setSupplyMoney(order.optString("supplyMoney"));
	
	    setRealMoney(order.optString("realMoney"));
	    setCustomerName(order.optString("customerName"));
	    
	    setCustomerUserName(order.optString("customerUserName"));
	    setCustomerUserPhone(order.optString("customerUserPhone"));
	    setCarType(order.optString("carType"));
	    setCarNumber(order.optString("carNumber"));
	    setMemoInfo(order.optString("memoInfo"));
	    setWay(order.optString("way"));
	    setDiscountMoney(order.optString("discountMoney"));
	    setWaitTime(order.optString("waitTime"));
	    // A missing key gives 0, which equals CustomerDeductType_Percent rather than
	    // CustomerDeductType_None (-1).
	    setCustomerDeductType(order.optInt("customerDeductType"));
	    // optDouble returns NaN when the key is missing or not numeric, and the float cast keeps
	    // NaN.
	    setCustomerDeductNumber((float)order.optDouble("customerDeductNumber"));
	    // Only 1 to 99 are stored; 0, 100 and larger values leave the field untouched, which on a
	    // new object means null and a getter result of 100. E.g. 80 is stored, 100 is not.
	    int offerDiscount = order.optInt("offerDiscount");
	    if (offerDiscount > 0 && offerDiscount < 100) {
	    	setOfferDiscount(offerDiscount);
	    }
	    
	    // This value decides below whether the cancel countdown fields are read.
	    setApplyCancelTaskStatus(order.optInt("applyCancelTaskStatus"));
	    setReceiveMoneyTypeId(order.optString("receiveMoneyTypeId"));
	    setReceiveMoneyTypeName(order.optString("receiveMoneyTypeName"));
	    // Read as a long, so a time in milliseconds comes through unchanged.
	    setReceivedPushOrderTime(order.optLong("receivedPushOrderTime"));
	    // optInt gives 0 when missing; the int is widened to long by setTimeout.
	    setTimeout(order.optInt("timeout"));
	
	    // optJSONArray gives null when dicts is missing or not an array; length then stays 0 and
	    // the list is built empty, never left null.
	    JSONArray jsonArray = order.optJSONArray("dicts");
	    int length = 0;
	    if (jsonArray != null) {
	    	length = jsonArray.length();
	    }
	    // A fresh list replaces any previous one, sized to the number of entries.
	    receiveMoneyTypeList = new ArrayList<String[]>(length);
	    for(int i=0; i< length; i++){
	    	// getJSONObject throws JSONException if an element is not an object, leaving init
	    	// partly applied and passing the exception to the caller.
	    	JSONObject j = jsonArray.getJSONObject(i);
	    	receiveMoneyTypeList.add(new String[]{j.optString("dictId"),
        			j.optString("dictName")});
	    }
	    // Unboxes the Integer constant so the comparison is by value; for statuses other than 1
	    // the two countdown fields keep their earlier values.
	    if (getApplyCancelTaskStatus() == Apply_Cancel_Task_Status_Apply.intValue()) {
	    	// 剩余取消申请时间(取消倒计时）
	        int timeForAutoAllowedCancelOrder = order.optInt("timeForAutoAllowedCancelOrder");
	        // 申请时间
	        long applyCancelTaskMillisecond = order.optLong("applyCancelTaskMillisecond");
	        setTimeForAutoAllowedCancelOrder(timeForAutoAllowedCancelOrder);
	        setApplyCancelTaskMillisecond(applyCancelTaskMillisecond);
	    }
	    setCloudCallNumber(order.optString("cloudCallNumber"));
	    setUseCloudCall(order.optString("useCloudCall"));
	    setDriverPhone(order.optString("driverPhone"));
	    setDriverDeductScale(order.optString("driverDeductScale"));
	    setPromotionCardMoney(order.optString("promotionCardMoney"));
	    setFromCompanyName(order.optString("fromCompanyName"));
	    setFromCompanyServicePhone(order.optString("fromCompanyServicePhone"));
	    // 司机补偿金
	    setDriverCompensationMoney(order.optString("driverCompensationMoney"));
	    setDriverAdditionalCompensationMoney((order.optString("driverAdditionalCompensationMoney")));
	    setDriverDeductMoney(order.optString("driverDeductMoney"));
	    setUserMemoInfo(order.optString("userMemoInfo"));
	    // optBoolean gives false when the key is missing.
	    setTeamOrder(order.optBoolean("isTeamOrder"));
	    setTeamDriverId(order.optString("teamDriverId"));
	    setTeamDriverPhone(order.optString("teamDriverPhone"));
	    setAccountMoneyBalance(order.optString("accountMoneyBalance"));
	    // 0 when missing, matching START_WAIT_TIME_FLAG_RECEIVETIME.
	    setStartWaitTimeFlag(order.optInt("startWaitTimeFlag"));
	    
	    // optString turns a JSON array into its JSON text, so this field is non-empty whenever
	    // drivers were sent as an array.
	    setTeamOrderDrivers(order.optString("teamOrderDrivers"));
	    setTeamDriverName(order.optString("teamDriverName"));
	    // Parsing is attempted only when that text is non-empty according to DataUtils.isEmpty.
	    if (!DataUtils.isEmpty(teamOrderDrivers)) {
	    	// optJSONArray returns null if the value is a plain string rather than an array,
	    	// giving len 0 and no change to the list.
	    	JSONArray array = order.optJSONArray("teamOrderDrivers");
	    	int len = array == null ? 0 : array.length();
	    	if (len > 0) {
	    		// Old drivers are dropped only once at least one new entry exists; an empty array
	    		// keeps the previous list.
	    		teamOrderDriver.clear();
	    		for (int i = 0; i < len; i++) {
	    			// Each pass fetches the same array again from order and reads element i; a
	    			// non-object element throws JSONException.
	    			JSONObject jsonObject = order.optJSONArray("teamOrderDrivers").getJSONObject(i);
	    			teamOrderDriver.add(new String[]{
	    					jsonObject.optString("driverName"),
	    					jsonObject.optString("driverPhone")
	    			});
	    		}
	    	}
	    }
	}
	
	@Override
	public String toString() {
		// Collects the dicts entries first so they can be appended at the end of the text.
		StringBuilder builder = new StringBuilder();
		if(receiveMoneyTypeList != null && !receiveMoneyTypeList.isEmpty()){
			String[] array;
			int size = receiveMoneyTypeList.size();
			for(int i=0; i<size ; i++){
				array = receiveMoneyTypeList.get(i);
				// Adds a comma only between entries, so two types give two braced objects joined
				// by one comma and no trailing comma.
				if(builder.length() > 0){
					builder.append(",");
				}
				builder.append("{");
				// Index 0 is dictId and index 1 dictName, the order init uses when building each
				// array.
				builder.append("\"dictId\":\"").append(array[0]).append("\"");
				builder.append(",");
				builder.append("\"dictName\":\"").append(array[1]).append("\"");
				builder.append("}");
			}
		}
		// With a null or empty list this gives an empty dicts array.
		String receiveMoneyTypeListStr = "\"dicts\":[" + builder.toString() + "]";
		// Each value is wrapped in quotes, so numbers and booleans come out as strings
		// (orderTaskStatus 3 gives "3") and a null field gives the quoted word null. The two
		// cancel countdown keys appear only when applyCancelTaskStatus is 1, mirroring init.
		// teamOrderDrivers is inserted unquoted when non-empty so an array read by init comes back
		// as an array, and as an empty string otherwise; the dicts array closes the object.
		String json = "{\"orderTaskStatus\":\""+ orderTaskStatus 
				+ "\",\"orderId\":\""+ orderId 
				+ "\",\"orderNo\":\""+ orderNo 
				+ "\",\"targetAddress\":\""+ targetAddress 
				
				+ "\",\"reservedPlace\":\""+ reservedPlace 
				+ "\",\"reservedTime\":\""+ reservedTime 
				+ "\",\"receiveTime\":\""+ receiveTime 
				+ "\",\"arriveTime\":\""+ arriveTime 
				+ "\",\"serviceStartTime\":\""+ serviceStartTime 
				+ "\",\"serviceEndTime\":\""+ serviceEndTime 
				+ "\",\"cancelTime\":\""+ cancelTime 
				+ "\",\"useTime\":\""+ useTime 
				+ "\",\"kilometerNumber\":\""+ kilometerNumber 
				+ "\",\"reservedMoney\":\""+ reservedMoney 
				+ "\",\"cardMoney\":\""+ cardMoney 
				+ "\",\"waitMoney\":\""+ waitMoney 
				+ "\",\"supplyMoney\":\""+ supplyMoney 
				+ "\",\"realMoney\":\""+ realMoney 
				+ "\",\"customerName\":\""+ customerName 
				+ "\",\"customerUserName\":\""+ customerUserName 
				+ "\",\"customerUserPhone\":\""+ customerUserPhone 
				+ "\",\"reservedPlaceCoordinate\":\""+ reservedPlaceCoordinate 
				+ "\",\"targetAddressCoordinate\":\""+ targetAddressCoordinate 
				+ "\",\"userName\":\""+ userName 
				+ "\",\"userPhone\":\""+ userPhone 
				+ "\",\"tableOrderNo\":\""+ tableOrderNo 
				+ "\",\"carType\":\""+ carType 
				+ "\",\"carNumber\":\""+ carNumber 
				+ "\",\"memoInfo\":\""+ memoInfo 
				+ "\",\"way\":\""+ way 
				+ "\",\"discountMoney\":\""+ discountMoney 
				+ "\",\"cloudCallNumber\":\""+ cloudCallNumber 
				+ "\",\"useCloudCall\":\""+ useCloudCall 

				+ "\",\"driverPhone\":\""+ driverPhone 
				+ "\",\"fromCompanyName\":\""+ fromCompanyName 
				
				+ "\",\"driverDeductScale\":\""+ driverDeductScale 
				+ "\",\"promotionCardMoney\":\""+ promotionCardMoney 
				+ "\",\"waitTime\":\""+ waitTime 
				+ "\",\"customerDeductType\":\""+ customerDeductType 
				+ "\",\"customerDeductNumber\":\""+ customerDeductNumber 
				+ "\",\"offerDiscount\":\""+ offerDiscount 
				+ "\",\"applyCancelTaskStatus\":\""+ applyCancelTaskStatus 
				+ "\"," + (applyCancelTaskStatus == Apply_Cancel_Task_Status_Apply ? "\"applyCancelTaskMillisecond\":\""+ applyCancelTaskMillisecond+"\",\"timeForAutoAllowedCancelOrder\":\""+ timeForAutoAllowedCancelOrder + "\"," : "")
				+ "\"receiveMoneyTypeId\":\""+  receiveMoneyTypeId 
				+ "\",\"receiveMoneyTypeName\":\""+ receiveMoneyTypeName
				+ "\",\"receivedPushOrderTime\":\""+ receivedPushOrderTime 
				+ "\",\"timeout\":\""+ timeout 

				+ "\",\"driverDeductScale\":\""+ driverDeductScale 
				
				+ "\",\"fromCompanyServicePhone\":\""+ fromCompanyServicePhone 
				+ "\",\"driverCompensationMoney\":\""+ driverCompensationMoney 
				+ "\",\"driverAdditionalCompensationMoney\":\""+ driverAdditionalCompensationMoney 
				+ "\",\"driverDeductMoney\":\""+ driverDeductMoney 
				+ "\",\"userMemoInfo\":\""+ userMemoInfo 
				+ "\",\"isTeamOrder\":\""+ isTeamOrder 
				+ "\",\"teamDriverId\":\""+ teamDriverId 

				+ "\",\"teamDriverPhone\":\""+ teamDriverPhone 
				+ "\",\"accountMoneyBalance\":\""+ accountMoneyBalance 
				+ "\",\"startWaitTimeFlag\":\""+ startWaitTimeFlag 
				+ "\",\"teamOrderDrivers\":"+ (DataUtils.isEmpty(teamOrderDrivers) ? "\"\"" : teamOrderDrivers) 
				+ ",\"teamDriverName\":\""+ teamDriverName+"\","+ receiveMoneyTypeListStr+"}";
		return json;
	}
	
}
