/*
 * Stand-in for the company's dispatch server (not part of the app): the in-memory state and the
 * work behind each endpoint, seeded from seed.json (see DispatchServer for the endpoint list).
 * The seed may write ${today}, ${yesterday}, ${month} and ${lastMonth}; they are replaced at load
 * so that dated data stays in the current month. Keys starting with "_" are internal and never
 * sent to the app.
 */
package dispatch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
	private static final int PAGE = 10;
	/** Order keys always sent (OrderInfo and the app's parsers read them with getString). */
	private static final String[] TEXT_KEYS = { "orderId", "orderNo", "reservedPlace", "reservedTime",
			"reservedPlaceCoordinate", "targetAddress", "targetAddressCoordinate", "userName", "userPhone",
			"tableOrderNo", "receiveTime", "arriveTime", "serviceStartTime", "serviceEndTime", "cancelTime",
			"useTime", "customerName", "customerUserName", "customerUserPhone", "carType", "carNumber", "memoInfo",
			"userMemoInfo", "way", "receiveMoneyTypeId", "receiveMoneyTypeName", "driverPhone" };
	private static final String[] NUMBER_KEYS = { "kilometerNumber", "reservedMoney", "cardMoney", "waitMoney",
			"supplyMoney", "realMoney", "discountMoney", "waitTime", "promotionCardMoney", "driverDeductMoney",
			"driverCompensationMoney", "driverAdditionalCompensationMoney" };
	/** Request parameters that are not order fields. */
	private static final List<String> CONTROL = Arrays.asList("imei", "orderId", "again", "cityName");

	private static final class Session {
		final String driver;
		long seen = System.currentTimeMillis();

		Session(String driver) {
			this.driver = driver;
		}
	}

	private final JsonObject company, app;
	private final JsonArray drivers, orders, notices, exchanges, attendance, onlinePeriods, places;
	private final Map<String, Session> sessions = new HashMap<>();
	final XmppPush xmpp = new XmppPush();
	private final Path seedDir;
	private int nextOrderId = 1, nextPushId = 1;

	Store(String seedPath) throws IOException {
		Path path = Paths.get(seedPath).toAbsolutePath();
		seedDir = path.getParent();
		String text = Files.readString(path, StandardCharsets.UTF_8).replace("${today}", day(0))
				.replace("${yesterday}", day(-1)).replace("${month}", day(0).substring(0, 7))
				.replace("${lastMonth}", lastMonth());
		JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
		company = seed.getAsJsonObject("company");
		app = seed.getAsJsonObject("app");
		drivers = seed.getAsJsonArray("drivers");
		orders = seed.getAsJsonArray("orders");
		notices = seed.getAsJsonArray("notices");
		exchanges = seed.getAsJsonArray("exchanges");
		attendance = seed.getAsJsonArray("attendance");
		onlinePeriods = seed.getAsJsonArray("onlinePeriods");
		places = seed.getAsJsonArray("places");
		for (JsonObject o : list(orders)) {
			nextOrderId = Math.max(nextOrderId, toInt(s(o, "orderId"), 0) + 1);
			if (status(o) == 0 && !s(o, "_driver").isEmpty()) push(o, s(o, "_driver"));
		}
	}

	// ------------------------------------------------------------------ routing

	Object route(DispatchServer.Req r) {
		expirePushes();
		Map<String, String> p = r.p;
		String host = r.host.toLowerCase(Locale.ROOT);
		if (host.startsWith("m.driver-service.example")) return null; // partner/IMEI check: not served
		if (host.startsWith("api.map.baidu.com") && !r.path.equals("/geocoder")) return null;
		if (host.startsWith("m.update-host.example") && !r.path.startsWith("/dds/update/")) return null;
		if (r.path.startsWith("/dds/update/download/")) return updateFile(r);
		switch (r.path) {
		case "/geocoder": return geocode(p.get("location"));
		case "/dds/update/android/region/client": return update(r);
		case "/user.login": return login(r);
		case "/m/binddevice/info": return "POST".equals(r.method) ? bind(p) : bindStatus(p.get("imei"));
		case "/m/logout": return logout(r.session);
		case "/dispatch/order": return "POST".equals(r.method) ? dispatchOrder(p) : order(p.get("orderId"));
		case "/dispatch/order/update": return changeOrder(p, false);
		case "/dispatch/order/cancel": return changeOrder(p, true);
		case "/dispatch/order/audit": return auditCancel(p);
		case "/dispatch/driver": return driverBy("imei", imei(p.get("imei")));
		case "/dispatch/notice": return "POST".equals(r.method) ? dispatchNotice(p) : notice(p.get("noticeId"));
		case "/dispatch/app": return changeApp(p);
		default: break;
		}
		if (!r.path.startsWith("/m/") && !r.path.startsWith("/dds/")) return null;
		JsonObject d = sessionDriver(r.session);
		if (d == null) {
			JsonObject o = fail("登录已失效，请重新登录");
			o.addProperty("r", "0");
			return o;
		}
		switch (r.path) {
		case "/m/s": return serviceState(d, p.get("s"));
		case "/m/setting/pwd": return password(d, p);
		case "/m/p": return heartbeat(d, p);
		case "/m/notice/info": return notices(d, p);
		case "/m/order/driverorder": return completedCount(d);
		case "/m/order/driverordersyn": return syncOrders(d);
		case "/m/order/assign": return grabList(d, p);
		case "/m/order/accept": return accept(d, p);
		case "/m/order/reject": return reject(d, p);
		case "/m/order/detail": return detail(d, p);
		case "/m/order/arrived": return step(d, p, 2, "arriveTime");
		case "/m/order/start": return step(d, p, 3, "serviceStartTime");
		case "/m/order/complete": return step(d, p, 4, "serviceEndTime");
		case "/m/order/submit": return submit(d, p);
		case "/m/order/trace": return trace(d, p);
		case "/m/order/month": return history(d, p);
		case "/m/order/calculate": return calculate(p);
		case "/m/order/submitNewOrderInfo": return driverNewOrder(d, p);
		case "/m/order/receive": return upload(d, p);
		case "/dds/autopricing/mobile": return fareRules(p);
		case "/dds/cloudcall/info": return cloudCall(d, p);
		case "/m/driveraccount/index": return account(d);
		case "/m/driveraccount/monthhistory": return accountMonth(d, p);
		case "/m/driverattendance/index": return attendanceMonth(d, p);
		case "/m/driverattendance/set": return attendanceSet(d, p);
		case "/m/driveronline/info": return onlineTimes(d);
		case "/m/ferrycar/info": return ferryCars();
		default: return r.path.startsWith("/m/notice/info/") ? readNotice(d, r.path.substring(15)) : null;
		}
	}

	// ------------------------------------------------------------------ account and session

	private JsonObject login(DispatchServer.Req r) {
		Map<String, String> p = r.p;
		JsonObject d = driverBy("loginName", p.get("n"));
		String imei = imei(p.get("imei"));
		int code = !"driverMobile".equals(p.get("lt")) ? 2 : d == null ? 3 : !s(d, "password").equals(p.get("p")) ? 4
				: bool(d, "prohibited") ? 74 : imei.isEmpty() ? -1332 : s(d, "imei").isEmpty() ? -1333
				: !s(d, "imei").equals(imei) ? -1331 : 1;
		JsonObject o = new JsonObject();
		o.addProperty("r", code);
		o.addProperty("msg", switch (code) {
		case 1 -> "登录成功";
		case 3 -> "用户不存在";
		case 4 -> "用户名或密码错误";
		case 74 -> "该司机已被禁止登录";
		case -1331 -> "设备IMEI与系统登记的不符";
		case -1332 -> "未提供设备IMEI";
		case -1333 -> "该司机未登记设备IMEI";
		default -> "登录类型错误";
		});
		if (code != 1) return o;
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, new Session(s(d, "id")));
		setOnline(d, true);
		r.out.set("Cookie", "JSESSIONID=" + sid);
		r.out.set("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		o.addProperty("m", company.get("reportInterval").getAsLong());
		o.addProperty("t", String.join(",", strings(company.getAsJsonArray("phones"))));
		o.addProperty("s", online(d) ? "on" : "off");
		o.addProperty("pot", s(company, "locationOffset"));
		o.addProperty("sessionTimeout", company.get("sessionTimeout").getAsLong());
		o.addProperty("name", s(d, "name"));
		return o;
	}

	private JsonObject sessionDriver(String sid) {
		Session session = sid == null ? null : sessions.get(sid);
		long now = System.currentTimeMillis();
		if (session != null && now - session.seen > company.get("sessionTimeout").getAsLong() * 1000) {
			sessions.remove(sid);
			session = null;
		}
		if (session == null) return null;
		session.seen = now;
		return driverBy("id", session.driver);
	}

	private JsonObject logout(String sid) {
		Session session = sid == null ? null : sessions.remove(sid);
		if (session != null) setOnline(driverBy("id", session.driver), false);
		JsonObject o = result(session != null, session != null ? "已注销" : "未登录");
		o.addProperty("r", session != null ? 1 : 0);
		return o;
	}

	private JsonObject serviceState(JsonObject d, String s) {
		JsonObject o = new JsonObject();
		o.addProperty("r", "o".equals(s) || "x".equals(s) ? 1 : 2);
		if ("o".equals(s) || "x".equals(s)) setOnline(d, "o".equals(s));
		o.addProperty("s", online(d) ? "on" : "off");
		return o;
	}

	/** Going online opens an online period; going offline closes it. */
	private void setOnline(JsonObject d, boolean on) {
		if (on && !online(d)) {
			JsonObject period = new JsonObject();
			period.addProperty("driver", s(d, "id"));
			period.addProperty("start", now());
			period.addProperty("end", "");
			onlinePeriods.add(period);
		}
		if (!on) {
			for (JsonObject period : list(onlinePeriods))
				if (s(period, "driver").equals(s(d, "id")) && s(period, "end").isEmpty()) period.addProperty("end", now());
		}
		d.addProperty("online", on ? "on" : "off");
	}

	private JsonObject password(JsonObject d, Map<String, String> p) {
		boolean ok = s(d, "password").equals(p.get("oldp")) && !or(p.get("newp")).isEmpty();
		if (ok) d.addProperty("password", p.get("newp"));
		JsonObject o = new JsonObject();
		o.addProperty("r", ok ? 1 : 3);
		return o;
	}

	private JsonObject bindStatus(String imei) {
		boolean bound = !imei(imei).isEmpty() && driverBy("imei", imei(imei)) != null;
		return result(bound, bound ? "设备已绑定" : "设备未绑定");
	}

	private JsonObject bind(Map<String, String> p) {
		JsonObject d = driverBy("loginName", p.get("n"));
		String imei = imei(p.get("imei"));
		JsonObject owner = imei.isEmpty() ? null : driverBy("imei", imei);
		if (d == null || !s(d, "password").equals(p.get("p"))) return fail("用户名或密码错误");
		if (imei.isEmpty()) return fail("未读取到设备IMEI");
		if (owner != null && owner != d) return fail("该设备已绑定其他司机");
		d.addProperty("imei", imei);
		return ok("绑定成功");
	}

	// ------------------------------------------------------------------ heartbeat and pushes

	/** Keeps the positions and answers with the orders pushed to this driver and not yet delivered. */
	private JsonObject heartbeat(JsonObject d, Map<String, String> p) {
		String[] entries = or(p.get("p")).split(";");
		JsonArray positions = arr(d, "_positions");
		for (int i = 1; i < entries.length; i++) {
			String[] f = entries[i].split(",");
			if (f.length < 3 || latLng(f[0] + "," + f[1]) == null) continue;
			JsonObject pos = new JsonObject();
			pos.addProperty("lat", toDouble(f[0], 0));
			pos.addProperty("lng", toDouble(f[1], 0));
			pos.addProperty("time", f[2]);
			pos.addProperty("type", f.length > 3 ? f[3] : "");
			positions.add(pos);
			d.addProperty("coordinate", f[0] + "," + f[1]);
		}
		while (positions.size() > 2000) positions.remove(0);
		for (String id : or(p.get("arrivedClientNewOrderIds")).split(",")) {
			JsonObject o = order(id.trim());
			if (o != null && pushedTo(o, d)) o.addProperty("_delivered", true);
		}
		JsonArray push = new JsonArray();
		int grab = 0;
		for (JsonObject o : list(orders)) {
			if (pushedTo(o, d) && !bool(o, "_delivered")) push.add(pushItem(o));
			if (inPool(o) && !strings(arr(o, "_announced")).contains(s(d, "id"))) {
				arr(o, "_announced").add(s(d, "id"));
				grab++;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("r", "1");
		o.addProperty("newPushOrderNumber", push.size());
		o.add("newPushOrderInfos", push);
		o.addProperty("autoAssignOrderNumber", grab);
		return o;
	}

	private JsonObject pushItem(JsonObject o) {
		JsonObject item = new JsonObject();
		item.addProperty("pushId", s(o, "_pushId"));
		item.addProperty("smsToCustomer", smsToCustomer(o));
		item.addProperty("timeout", timeoutMillis(o));
		item.add("order", orderJson(o));
		return item;
	}

	private void push(JsonObject o, String driverId) {
		o.addProperty("_driver", driverId);
		o.addProperty("_pushId", String.valueOf(nextPushId++));
		o.addProperty("_pushedAt", System.currentTimeMillis());
		o.addProperty("_delivered", false);
	}

	/** A push not accepted in time goes back to the grab pool. */
	private void expirePushes() {
		long now = System.currentTimeMillis();
		for (JsonObject o : list(orders)) {
			if (status(o) == 0 && o.has("_pushedAt") && !s(o, "_driver").isEmpty()
					&& now - o.get("_pushedAt").getAsLong() > timeoutMillis(o)) {
				o.addProperty("_expiredFor", s(o, "_driver"));
				o.remove("_driver");
			}
		}
	}

	// ------------------------------------------------------------------ orders

	private JsonObject completedCount(JsonObject d) {
		JsonObject o = ok("");
		o.addProperty("completedOrder", count(orders, x -> mine(x, d) && status(x) == 4));
		return o;
	}

	private JsonObject syncOrders(JsonObject d) {
		JsonArray unreceived = new JsonArray(), executing = new JsonArray();
		for (JsonObject o : list(orders)) {
			if (pushedTo(o, d)) unreceived.add(orderJson(o));
			if (mine(o, d) && status(o) >= 1 && status(o) <= 4 && !bool(o, "_submitted")) executing.add(orderJson(o));
		}
		JsonObject o = ok("");
		o.add("unreceiveOrderInfos", unreceived);
		o.add("executingOrderInfos", executing);
		return o;
	}

	/** The grab pool, nearest-first filter by kilometerNumber from the driver's last position. */
	private JsonObject grabList(JsonObject d, Map<String, String> p) {
		double km = toDouble(p.get("kilometerNumber"), 0);
		double[] here = latLng(s(d, "coordinate"));
		List<JsonObject> pool = new ArrayList<>();
		for (JsonObject o : list(orders)) {
			double[] at = latLng(s(o, "reservedPlaceCoordinate"));
			boolean near = km <= 0 || here == null || at == null || meters(here, at) <= km * 1000;
			if (inPool(o) && near) pool.add(o);
		}
		pool.sort(Comparator.comparing(o -> s(o, "reservedTime")));
		int page = pageNo(p);
		JsonArray infos = new JsonArray();
		for (JsonObject o : slice(pool, page)) {
			JsonObject j = orderJson(o);
			j.addProperty("reservedCoordinate", s(o, "reservedPlaceCoordinate"));
			infos.add(j);
		}
		JsonObject o = ok("");
		o.addProperty("orderNum", pool.size());
		o.addProperty("isMore", page * PAGE < pool.size());
		o.add("orderInfos", infos);
		return o;
	}

	private JsonObject accept(JsonObject d, Map<String, String> p) {
		JsonObject o = order(p.get("orderId"));
		JsonObject bad = o == null ? refuse("订单不存在", true) : status(o) == 5 ? refuse("订单已取消", true) : null;
		if (bad != null) return bad;
		if (!(pushedTo(o, d) || inPool(o) || (mine(o, d) && status(o) >= 1))) return refuse("订单已被其他司机接收", true);
		if (status(o) == 0) {
			o.addProperty("_driver", s(d, "id"));
			o.addProperty("orderTaskStatus", 1);
			o.addProperty("receiveTime", or(p.get("receiveTime"), now()));
		}
		JsonObject r = done("接单成功");
		r.add("order", orderJson(o));
		return r;
	}

	private JsonObject reject(JsonObject d, Map<String, String> p) {
		JsonObject o = order(p.get("orderId"));
		if (o == null || status(o) == 5) return refuse(o == null ? "订单不存在" : "订单已取消", true);
		if (!pushedTo(o, d)) return refuse("该订单不在您的待接订单中", true);
		o.remove("_driver");
		arr(o, "_rejectedBy").add(s(d, "id"));
		arr(o, "_announced").add(s(d, "id"));
		JsonObject r = done("已拒绝订单");
		return r;
	}

	private JsonObject detail(JsonObject d, Map<String, String> p) {
		JsonObject o = order(p.get("orderId"));
		if (o == null) return fail("订单不存在");
		return mine(o, d) || inPool(o) ? orderJson(o) : fail("无权查看此订单");
	}

	/** Arrive (1->2), start (2->3) and complete (3->4): keeps the time sent; repeating a step is harmless. */
	private JsonObject step(JsonObject d, Map<String, String> p, int to, String timeKey) {
		JsonObject o = order(p.get("orderId"));
		JsonObject bad = ownOrderRefusal(o, d, p);
		if (bad != null) return bad;
		if (status(o) != to && status(o) != to - 1) return refuse("订单当前状态不能执行此操作", false);
		if (status(o) == to - 1) {
			o.addProperty("orderTaskStatus", to);
			o.addProperty(timeKey, or(p.get(timeKey), now() + " 000"));
		}
		JsonObject r = done("操作成功");
		if (to == 3) r.addProperty("serviceStartTime", s(o, "serviceStartTime"));
		if (to == 4) {
			JsonObject deduct = new JsonObject();
			JsonObject full = orderJson(o);
			for (String k : new String[] { "customerDeductType", "customerDeductNumber", "offerDiscount" }) deduct.add(k, full.get(k));
			r.add("order", deduct);
			r.add("dicts", company.get("paymentTypes").deepCopy());
		}
		return r;
	}

	/** Settles a completed order with what the driver sent and books the company's deduction. */
	private JsonObject submit(JsonObject d, Map<String, String> p) {
		JsonObject o = order(p.get("orderId"));
		JsonObject bad = ownOrderRefusal(o, d, p);
		if (bad != null) return bad;
		if (status(o) < 4) return refuse("订单尚未结束服务，不能提交", false);
		if (!bool(o, "_submitted")) {
			copyFields(p, o);
			o.addProperty("_submitted", true);
			o.addProperty("_submitTime", now());
			double deduct = toDouble(s(o, "realMoney"), 0) * toDouble(s(company, "deductScale").replace("%", ""), 0) / 100;
			if (deduct > 0) addExchange(d, "expense", 4, money(deduct), s(o, "orderId"), "订单扣款 " + s(o, "orderNo"));
			o.addProperty("driverDeductMoney", money(deduct));
		}
		return done("提交成功");
	}

	/** The driver's positions ("lng,lat") between the order's service start and end. */
	private JsonObject trace(JsonObject d, Map<String, String> p) {
		JsonObject o = order(p.get("orderId"));
		if (o == null || !mine(o, d)) return fail("订单不存在");
		String from = cut(s(o, "serviceStartTime"), 19), to = s(o, "serviceEndTime").isEmpty() ? "9" : cut(s(o, "serviceEndTime"), 19);
		JsonArray coordinates = new JsonArray();
		for (JsonObject pos : list(arr(d, "_positions"))) {
			String t = s(pos, "time");
			if (!from.isEmpty() && t.compareTo(from) >= 0 && t.compareTo(to) <= 0) coordinates.add(s(pos, "lng") + "," + s(pos, "lat"));
		}
		JsonObject r = ok("");
		r.add("coordinates", coordinates);
		return r;
	}

	/** Finished (4) and cancelled (5) orders of the month of yearMonth, or between startDate and endDate. */
	private JsonObject history(JsonObject d, Map<String, String> p) {
		String start = or(p.get("startDate")), end = or(p.get("endDate")), month = cut(or(p.get("yearMonth")), 7);
		List<JsonObject> done = new ArrayList<>();
		for (JsonObject o : list(orders)) {
			String day = cut(s(o, "reservedTime"), 10);
			boolean inRange = start.isEmpty() && end.isEmpty() ? day.startsWith(month)
					: day.compareTo(start) >= 0 && (end.isEmpty() || day.compareTo(end) <= 0);
			if (mine(o, d) && status(o) >= 4 && inRange) done.add(o);
		}
		done.sort(Comparator.comparing((JsonObject o) -> s(o, "reservedTime")).reversed());
		int page = pageNo(p);
		JsonArray rows = new JsonArray();
		for (JsonObject o : slice(done, page)) {
			JsonObject row = new JsonObject();
			row.addProperty("id", s(o, "orderId"));
			row.addProperty("no", s(o, "orderNo"));
			row.addProperty("startTime", s(o, "serviceStartTime"));
			row.addProperty("realMoney", or(s(o, "realMoney"), "0"));
			row.addProperty("status", status(o));
			row.addProperty("reservedTime", s(o, "reservedTime"));
			row.addProperty("reservedPlace", s(o, "reservedPlace"));
			row.addProperty("targetAddress", s(o, "targetAddress"));
			row.addProperty("hasOrderPicture", hasPicture(o));
			rows.add(row);
		}
		JsonObject r = ok("");
		r.addProperty("more", page * PAGE < done.size());
		r.add("orders", rows);
		return r;
	}

	/** The driver's own order (form as for O10): accepted at once. */
	private JsonObject driverNewOrder(JsonObject d, Map<String, String> p) {
		if (or(p.get("reservedPlace")).isEmpty()) return fail("请填写预约地点");
		JsonObject o = newOrder(p);
		o.addProperty("_driver", s(d, "id"));
		o.addProperty("orderTaskStatus", 1);
		o.addProperty("receiveTime", now());
		JsonObject r = ok("订单已创建");
		r.addProperty("smsToCustomer", smsToCustomer(o));
		r.add("orderInfo", orderJson(o));
		return r;
	}

	private JsonObject upload(JsonObject d, Map<String, String> p) {
		String name = or(p.get("fileName"));
		JsonObject o = order(name.split("[._]")[0]);
		if (o == null || !mine(o, d)) return fail("订单不存在");
		if (toInt(p.get("imageFile.size"), 0) <= 0) return fail("没有收到图片文件");
		JsonObject file = new JsonObject();
		file.addProperty("fileName", name);
		file.addProperty("size", toInt(p.get("imageFile.size"), 0));
		file.addProperty("time", now());
		arr(o, "_uploads").add(file);
		return ok("上传成功");
	}

	private JsonObject cloudCall(JsonObject d, Map<String, String> p) {
		JsonObject o = order(p.get("orderId"));
		JsonObject bad = ownOrderRefusal(o, d, p);
		if (bad != null) return bad;
		if (or(p.get("fromPhone")).isEmpty() || or(p.get("toPhone")).isEmpty()) return fail("电话号码不能为空");
		JsonObject call = new JsonObject();
		for (String k : new String[] { "fromPhone", "toPhone", "initiator" }) call.addProperty(k, or(p.get(k)));
		call.addProperty("time", now());
		arr(o, "_calls").add(call);
		return ok("已发起通话，请等待来电");
	}

	// ------------------------------------------------------------------ fares

	private JsonObject fareRules(Map<String, String> p) {
		if (!or(p.get("orderId")).isEmpty() && order(p.get("orderId")) == null) return fail("订单不存在");
		JsonObject band = fareBand(p.get("realTime"));
		JsonObject r = ok("");
		for (String k : new String[] { "waitFreeTime", "waitStep", "waitStepMoney", "startingFare", "mileageList" }) r.add(k, band.get(k).deepCopy());
		return r;
	}

	private JsonObject calculate(Map<String, String> p) {
		double km = toDouble(p.get("realKilometerNumber"), -1);
		if (km < 0) return fail("公里数不正确");
		JsonObject band = fareBand(p.get("serviceStartTime"));
		int wait = toInt(or(p.get("waitTime")).trim(), 0) - band.get("waitFreeTime").getAsInt();
		int waitCost = wait <= 0 ? 0 : band.get("waitStepMoney").getAsInt() * (int) Math.ceil((double) wait / band.get("waitStep").getAsInt());
		int mileage = 0;
		for (JsonObject m : list(band.getAsJsonArray("mileageList"))) {
			mileage = m.get("mileagePrice").getAsInt();
			if (km >= m.get("mileageStart").getAsInt() && km <= m.get("mileageEnd").getAsInt()) break;
		}
		JsonObject r = ok("");
		r.addProperty("basicPrice", String.valueOf(band.get("startingFare").getAsInt() + mileage));
		r.addProperty("waitCost", String.valueOf(waitCost));
		return r;
	}

	/** The fare band whose [from, to) holds the time of day found in the text (now if none). */
	private JsonObject fareBand(String text) {
		Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(or(text));
		String t = m.find() ? String.format("%02d:%s", Integer.parseInt(m.group(1)), m.group(2)) : fmt("HH:mm", System.currentTimeMillis());
		List<JsonObject> bands = list(company.getAsJsonArray("fare"));
		for (JsonObject b : bands) {
			String from = s(b, "from"), to = s(b, "to");
			if (from.compareTo(to) <= 0 ? t.compareTo(from) >= 0 && t.compareTo(to) < 0 : t.compareTo(from) >= 0 || t.compareTo(to) < 0) return b;
		}
		return bands.get(0);
	}

	// ------------------------------------------------------------------ notices, wallet, attendance, online time, map

	private JsonObject notices(JsonObject d, Map<String, String> p) {
		boolean onlyNew = "newNotice".equals(p.get("noticeType"));
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject n : list(notices)) if (!onlyNew || !strings(arr(n, "readBy")).contains(s(d, "id"))) all.add(noticeJson(n, d));
		all.sort(Comparator.comparing((JsonObject n) -> s(n, "publicTime")).reversed());
		int page = onlyNew ? 1 : pageNo(p);
		JsonArray infos = new JsonArray();
		for (JsonObject n : onlyNew ? all : slice(all, page)) infos.add(n);
		JsonObject r = ok("");
		r.addProperty("more", !onlyNew && page * PAGE < all.size());
		r.add("noticeInfos", infos);
		return r;
	}

	private JsonObject readNotice(JsonObject d, String id) {
		for (JsonObject n : list(notices)) {
			if (!s(n, "noticeId").equals(id)) continue;
			if (!strings(arr(n, "readBy")).contains(s(d, "id"))) arr(n, "readBy").add(s(d, "id"));
			JsonObject r = ok("");
			r.add("notice", noticeJson(n, d));
			return r;
		}
		return fail("通知不存在");
	}

	private JsonObject noticeJson(JsonObject n, JsonObject d) {
		JsonObject j = new JsonObject();
		j.addProperty("companyId", s(company, "id"));
		j.addProperty("companyName", s(company, "name"));
		for (Map.Entry<String, JsonElement> e : n.entrySet()) if (!e.getKey().equals("readBy")) j.add(e.getKey(), e.getValue().deepCopy());
		j.addProperty("readStatus", strings(arr(n, "readBy")).contains(s(d, "id")) ? 1 : 0);
		j.addProperty("receiverType", 1);
		j.addProperty("receiverNumber", drivers.size());
		j.addProperty("receiverReadNumber", arr(n, "readBy").size());
		return j;
	}

	private JsonObject account(JsonObject d) {
		Map<String, double[]> months = new TreeMap<>(Comparator.reverseOrder());
		for (JsonObject e : list(exchanges)) {
			if (!s(e, "driver").equals(s(d, "id"))) continue;
			double[] sums = months.computeIfAbsent(cut(s(e, "date"), 7), k -> new double[2]);
			sums["income".equals(s(e, "direction")) ? 0 : 1] += toDouble(s(e, "money"), 0);
		}
		JsonArray infos = new JsonArray();
		for (Map.Entry<String, double[]> m : months.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("yearMonth", m.getKey());
			row.addProperty("income", money(m.getValue()[0]));
			row.addProperty("expense", money(m.getValue()[1]));
			infos.add(row);
		}
		JsonObject acc = new JsonObject();
		acc.addProperty("name", s(d, "name"));
		acc.addProperty("balance", balance(d));
		JsonObject r = ok("");
		r.add("account", acc);
		r.add("infos", infos);
		return r;
	}

	private JsonObject accountMonth(JsonObject d, Map<String, String> p) {
		String direction = "1".equals(p.get("exchangeType")) ? "income" : "expense";
		String start = or(p.get("startDate")), end = or(p.get("endDate"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject e : list(exchanges)) {
			String day = cut(s(e, "date"), 10);
			if (s(e, "driver").equals(s(d, "id")) && s(e, "direction").equals(direction) && day.compareTo(start) >= 0
					&& (end.isEmpty() || day.compareTo(end) <= 0)) rows.add(e);
		}
		rows.sort(Comparator.comparing((JsonObject e) -> s(e, "date")).reversed());
		JsonArray infos = new JsonArray();
		for (JsonObject e : slice(rows, pageNo(p))) {
			JsonObject row = new JsonObject();
			row.addProperty("type", e.get("type").getAsInt());
			for (String k : new String[] { "date", "money", "orderId", "exchangeReason" }) row.addProperty(k, s(e, k));
			infos.add(row);
		}
		JsonObject r = ok("");
		r.addProperty("totalPage", (rows.size() + PAGE - 1) / PAGE);
		r.add("infos", infos);
		return r;
	}

	private void addExchange(JsonObject d, String direction, int type, String money, String orderId, String reason) {
		JsonObject e = new JsonObject();
		e.addProperty("driver", s(d, "id"));
		e.addProperty("direction", direction);
		e.addProperty("type", type);
		e.addProperty("date", now());
		e.addProperty("money", money);
		e.addProperty("orderId", orderId);
		e.addProperty("exchangeReason", reason);
		exchanges.add(e);
	}

	private String balance(JsonObject d) {
		double sum = toDouble(s(d, "openingBalance"), 0);
		for (JsonObject e : list(exchanges))
			if (s(e, "driver").equals(s(d, "id"))) sum += ("income".equals(s(e, "direction")) ? 1 : -1) * toDouble(s(e, "money"), 0);
		return money(sum);
	}

	private JsonObject attendanceMonth(JsonObject d, Map<String, String> p) {
		String month = or(p.get("year")) + "-" + String.format("%02d", toInt(p.get("month"), 0));
		JsonArray infos = new JsonArray();
		for (JsonObject a : list(attendance)) {
			if (!s(a, "driver").equals(s(d, "id")) || !s(a, "date").startsWith(month)) continue;
			JsonObject row = new JsonObject();
			row.addProperty("date", s(a, "date"));
			row.addProperty("attendanceType", s(a, "attendanceType"));
			row.addProperty("allowCancelAttendance", String.valueOf(!bool(a, "managed")));
			infos.add(row);
		}
		JsonObject r = ok("");
		r.addProperty("allowCancelManagedAttendance", String.valueOf(bool(company, "allowCancelManagedAttendance")));
		r.add("infos", infos);
		return r;
	}

	/** attendanceType 1 asks for leave on a day from today on; 0 cancels the leave. */
	private JsonObject attendanceSet(JsonObject d, Map<String, String> p) {
		String date = or(p.get("attendanceDate")), type = or(p.get("attendanceType"));
		if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || !(type.equals("0") || type.equals("1"))) return fail("参数错误");
		JsonObject found = null;
		for (JsonObject a : list(attendance)) if (s(a, "driver").equals(s(d, "id")) && s(a, "date").equals(date)) found = a;
		if (type.equals("1")) {
			if (date.compareTo(day(0)) < 0) return fail("不能为今天之前的日期请假");
			if (found == null) {
				found = new JsonObject();
				found.addProperty("driver", s(d, "id"));
				found.addProperty("date", date);
				found.addProperty("attendanceType", "1");
				found.addProperty("managed", false);
				attendance.add(found);
			}
			return ok("请假设置成功");
		}
		if (found == null) return fail("该日没有请假记录");
		if (bool(found, "managed") && !bool(company, "allowCancelManagedAttendance")) return fail("不允许取消管理员设置的考勤记录，请联系管理员");
		attendance.remove(found);
		return ok("已取消请假");
	}

	/** Per day, newest first: first time online, last time offline, total time online. */
	private JsonObject onlineTimes(JsonObject d) {
		Map<String, String[]> days = new TreeMap<>(Comparator.reverseOrder());
		Map<String, Long> minutes = new HashMap<>();
		for (JsonObject period : list(onlinePeriods)) {
			if (!s(period, "driver").equals(s(d, "id"))) continue;
			String start = s(period, "start"), end = s(period, "end"), date = cut(start, 10);
			String[] row = days.computeIfAbsent(date, k -> new String[] { start.substring(11, 16), "" });
			if (start.substring(11, 16).compareTo(row[0]) < 0) row[0] = start.substring(11, 16);
			if (!end.isEmpty() && end.substring(11, 16).compareTo(row[1]) > 0) row[1] = end.substring(11, 16);
			long stop = end.isEmpty() ? System.currentTimeMillis() : millis(end);
			minutes.merge(date, Math.max(0, (stop - millis(start)) / 60000), Long::sum);
		}
		JsonArray infos = new JsonArray();
		for (Map.Entry<String, String[]> e : days.entrySet()) {
			long m = minutes.get(e.getKey());
			JsonObject row = new JsonObject();
			row.addProperty("date", e.getKey());
			row.addProperty("onlineTime", e.getValue()[0]);
			row.addProperty("offlineTime", e.getValue()[1]);
			row.addProperty("duration", m / 60 + "小时" + (m % 60 > 0 ? m % 60 + "分钟" : ""));
			infos.add(row);
		}
		JsonObject r = ok("");
		r.add("infos", infos);
		return r;
	}

	private JsonObject ferryCars() {
		JsonArray infos = new JsonArray();
		for (JsonObject d : list(drivers)) {
			double[] at = latLng(s(d, "coordinate"));
			if (!bool(d, "ferryCar") || at == null) continue;
			JsonObject row = new JsonObject();
			row.addProperty("driverName", s(d, "name"));
			row.addProperty("cellPhone", s(d, "phone"));
			row.addProperty("coordinate", s(d, "coordinate"));
			row.addProperty("lat", at[0]);
			row.addProperty("lng", at[1]);
			row.addProperty("onlineStatus", online(d) ? "on" : "off");
			infos.add(row);
		}
		JsonObject r = ok("");
		r.add("driverInfos", infos);
		return r;
	}

	/** Baidu-style reverse geocoding answered with the nearest seed place. */
	private JsonObject geocode(String location) {
		double[] at = latLng(location);
		JsonObject r = new JsonObject();
		if (at == null || places.size() == 0) {
			r.addProperty("status", "INVALID_PARAMETERS");
			return r;
		}
		JsonObject best = list(places).stream().min(Comparator.comparingDouble(pl -> meters(at, new double[] {
				pl.get("lat").getAsDouble(), pl.get("lng").getAsDouble() }))).get();
		JsonObject component = new JsonObject(), loc = new JsonObject(), result = new JsonObject();
		for (String k : new String[] { "province", "city", "district", "street" }) component.addProperty(k, s(best, k));
		component.addProperty("street_number", s(best, "streetNumber"));
		loc.addProperty("lat", at[0]);
		loc.addProperty("lng", at[1]);
		result.add("location", loc);
		result.addProperty("formatted_address", s(best, "province") + s(best, "city") + s(best, "district") + s(best, "street") + s(best, "streetNumber"));
		result.addProperty("business", s(best, "name"));
		result.add("addressComponent", component);
		result.addProperty("cityCode", best.has("cityCode") ? best.get("cityCode").getAsInt() : 0);
		r.addProperty("status", "OK");
		r.add("result", result);
		return r;
	}

	// ------------------------------------------------------------------ update

	/** Compares the app's versionCode (header BRCY-DDS-Version) with the current one. */
	private JsonObject update(DispatchServer.Req r) {
		int current = app.get("versionCode").getAsInt(), client = toInt(r.in.getFirst("BRCY-DDS-Version"), 0);
		JsonObject o = new JsonObject();
		o.addProperty("update", client < current);
		o.addProperty("url", "http://" + r.host + "/dds/update/download/" + s(app, "file"));
		o.addProperty("versionCode", current);
		o.addProperty("versionName", s(app, "versionName"));
		o.addProperty("forceUpgrade", client < current ? app.get("forceUpgrade").getAsInt() : 0);
		return o;
	}

	/** Dispatcher side: sets the given fields of the current version (versionCode, forceUpgrade, ...). */
	private JsonObject changeApp(Map<String, String> p) {
		for (Map.Entry<String, String> e : p.entrySet()) app.addProperty(e.getKey(), e.getValue());
		return app;
	}

	private byte[] updateFile(DispatchServer.Req r) {
		String name = r.path.substring("/dds/update/download/".length());
		if (!name.equals(s(app, "file"))) return null;
		byte[] all;
		try {
			all = Files.readAllBytes(seedDir.resolve(name));
		} catch (IOException e) {
			return null;
		}
		Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(or(r.in.getFirst("Range")));
		int from = m.find() ? toInt(m.group(1), 0) : 0;
		if (from <= 0 || from >= all.length) return all;
		r.status = 206;
		r.out.set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
		return Arrays.copyOfRange(all, from, all.length);
	}

	// ------------------------------------------------------------------ dispatcher side

	private JsonObject dispatchOrder(Map<String, String> p) {
		JsonObject d = or(p.get("imei")).isEmpty() ? null : driverBy("imei", imei(p.get("imei")));
		if (!or(p.get("imei")).isEmpty() && d == null) return fail("没有该IMEI的司机");
		if (or(p.get("reservedPlace")).isEmpty()) return fail("reservedPlace is required");
		JsonObject o = newOrder(p);
		if (d != null) push(o, s(d, "id"));
		if (d != null) pushXmpp(d, "neworder", pushItem(o));
		else sessions.values().stream().map(x -> x.driver).distinct().forEach(id -> pushXmpp(driverBy("id", id), "auto.assignorder", orderJson(o)));
		JsonObject r = ok("");
		r.addProperty("orderId", s(o, "orderId"));
		r.add("order", orderJson(o));
		return r;
	}

	/** A new notice for every driver, published now; unread by all. */
	private JsonObject dispatchNotice(Map<String, String> p) {
		if (or(p.get("noticeTitle")).isEmpty()) return fail("noticeTitle is required");
		JsonObject n = new JsonObject();
		n.addProperty("noticeId", String.valueOf(notices.size() + 1));
		n.addProperty("noticeTitle", p.get("noticeTitle"));
		n.addProperty("noticeContent", or(p.get("noticeContent")));
		n.addProperty("noticeTypeId", "1");
		n.addProperty("noticeTypeName", "公司通知");
		n.addProperty("publicTime", or(p.get("publicTime")).isEmpty() ? cut(now(), 16) : p.get("publicTime"));
		n.add("readBy", new JsonArray());
		notices.add(n);
		JsonObject r = ok("");
		r.add("notice", n.deepCopy());
		return r;
	}

	private JsonObject notice(String id) {
		for (JsonObject n : list(notices)) if (s(n, "noticeId").equals(id)) return n;
		return null;
	}

	private JsonObject changeOrder(Map<String, String> p, boolean cancel) {
		JsonObject o = order(p.get("orderId"));
		if (o == null) return fail("订单不存在");
		if (cancel) {
			o.addProperty("orderTaskStatus", 5);
			o.addProperty("cancelTime", now());
			JsonObject body = new JsonObject();
			body.addProperty("orderId", s(o, "orderId"));
			pushXmpp(driverBy("id", s(o, "_driver")), "cancelorder", body);
		} else {
			copyFields(p, o);
			if (status(o) == 0 && !s(o, "_driver").isEmpty()) push(o, s(o, "_driver"));
			if (status(o) == 0) pushXmpp(driverBy("id", s(o, "_driver")), "neworder", pushItem(o));
			else pushXmpp(driverBy("id", s(o, "_driver")), "updateorder", orderJson(o));
		}
		JsonObject r = ok("");
		r.add("order", orderJson(o));
		return r;
	}

	/** The dispatcher's answer to a cancel request: passed=true cancels the order (status 5), else it goes on. */
	private JsonObject auditCancel(Map<String, String> p) {
		JsonObject o = order(p.get("orderId"));
		if (o == null) return fail("订单不存在");
		boolean passed = "true".equals(p.get("passed"));
		if (passed) {
			o.addProperty("orderTaskStatus", 5);
			o.addProperty("cancelTime", now());
		}
		JsonObject body = new JsonObject(), order = new JsonObject();
		order.addProperty("orderId", s(o, "orderId"));
		order.addProperty("applyCancelTaskStatus", passed ? 2 : 3); // OrderInfo: 2 passed, 3 denied
		body.add("order", order);
		pushXmpp(driverBy("id", s(o, "_driver")), "auditresult.cancelorder", body);
		JsonObject r = ok("");
		r.add("order", orderJson(o));
		return r;
	}

	/** Sends the driver's app a push over XMPP (XmppPush); no driver, no push. */
	private void pushXmpp(JsonObject d, String action, JsonObject body) {
		if (d != null) xmpp.send(s(d, "loginName"), s(d, "password"), "telbetro.mobile.notification." + action, body.toString());
	}

	private JsonObject newOrder(Map<String, String> p) {
		JsonObject o = new JsonObject();
		int id = nextOrderId++;
		o.addProperty("orderId", String.valueOf(id));
		o.addProperty("orderNo", "D" + fmt("yyyyMMdd", System.currentTimeMillis()) + id);
		o.addProperty("orderTaskStatus", 0);
		o.addProperty("reservedTime", fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
		copyFields(p, o);
		orders.add(o);
		return o;
	}

	private static void copyFields(Map<String, String> p, JsonObject o) {
		for (Map.Entry<String, String> e : p.entrySet())
			if (!CONTROL.contains(e.getKey()) && !e.getKey().startsWith("_") && !e.getKey().equals("orderTaskStatus")) o.addProperty(e.getKey(), e.getValue());
	}

	// ------------------------------------------------------------------ order helpers

	/** The order as the app reads it: every key OrderInfo and the reply parsers use, then the stored ones. */
	private JsonObject orderJson(JsonObject o) {
		JsonObject j = new JsonObject();
		for (String k : TEXT_KEYS) j.addProperty(k, "");
		for (String k : NUMBER_KEYS) j.addProperty(k, "0");
		j.addProperty("orderTaskStatus", 0);
		j.addProperty("applyCancelTaskStatus", 0);
		j.addProperty("customerDeductType", -1);
		j.addProperty("customerDeductNumber", 0);
		j.addProperty("offerDiscount", 100);
		j.addProperty("fromCompanyName", s(company, "name"));
		j.addProperty("fromCompanyServicePhone", strings(company.getAsJsonArray("phones")).get(0));
		j.addProperty("useCloudCall", s(company, "useCloudCall"));
		j.addProperty("cloudCallNumber", s(company, "cloudCallNumber"));
		j.addProperty("driverDeductScale", s(company, "deductScale"));
		j.addProperty("smsToCustomer", smsToCustomer(o));
		j.addProperty("timeout", timeoutMillis(o));
		j.addProperty("pushId", s(o, "_pushId"));
		j.addProperty("hasOrderPicture", hasPicture(o));
		JsonObject d = driverBy("id", s(o, "_driver"));
		if (d != null) {
			j.addProperty("driverPhone", s(d, "phone"));
			j.addProperty("accountMoneyBalance", balance(d));
		}
		j.add("dicts", company.get("paymentTypes").deepCopy());
		j.addProperty("customerUserName", s(o, "userName")); // the customer named by userName/userPhone
		j.addProperty("customerUserPhone", s(o, "userPhone"));
		for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) j.add(e.getKey(), e.getValue().deepCopy());
		return j;
	}

	/** Refusal for a step on an order that is not this driver's, is cancelled, or was not named. */
	private JsonObject ownOrderRefusal(JsonObject o, JsonObject d, Map<String, String> p) {
		if (or(p.get("orderId")).isEmpty()) return refuse("缺少订单号", false);
		if (o == null) return refuse("订单不存在", true);
		if (status(o) == 5) return refuse("订单已被取消", true);
		return mine(o, d) && status(o) >= 1 ? null : refuse("该订单已不属于您", true);
	}

	private JsonObject order(String id) {
		for (JsonObject o : list(orders)) if (s(o, "orderId").equals(id)) return o;
		return null;
	}

	private static boolean mine(JsonObject o, JsonObject d) {
		return s(o, "_driver").equals(s(d, "id"));
	}

	private static boolean pushedTo(JsonObject o, JsonObject d) {
		return status(o) == 0 && mine(o, d);
	}

	private static boolean inPool(JsonObject o) {
		return status(o) == 0 && s(o, "_driver").isEmpty();
	}

	private static boolean hasPicture(JsonObject o) {
		return o.has("_uploads") && o.getAsJsonArray("_uploads").size() > 0;
	}

	private static int status(JsonObject o) {
		return o.has("orderTaskStatus") ? toInt(s(o, "orderTaskStatus"), 0) : 0;
	}

	private long timeoutMillis(JsonObject o) {
		long t = o.has("timeout") ? (long) toDouble(s(o, "timeout"), 0) : company.get("pushTimeout").getAsLong();
		return t < 1000 ? t * 60000 : t; // below 1000 means minutes, as the app reads it
	}

	private String smsToCustomer(JsonObject o) {
		return o.has("smsToCustomer") ? s(o, "smsToCustomer") : s(company, "smsToCustomer");
	}

	// ------------------------------------------------------------------ small helpers

	private JsonObject driverBy(String key, String value) {
		for (JsonObject d : list(drivers)) if (value != null && !value.isEmpty() && s(d, key).equals(value)) return d;
		return null;
	}

	private static boolean online(JsonObject d) {
		return "on".equals(s(d, "online"));
	}

	private static JsonObject result(boolean ok, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", ok);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject ok(String msg) {
		return result(true, msg);
	}

	private static JsonObject fail(String msg) {
		return result(false, msg);
	}

	/** A failed order reply; deleteOrderInfo "true" tells the app to drop its copy. */
	private static JsonObject refuse(String msg, boolean delete) {
		JsonObject o = fail(msg);
		o.addProperty("deleteOrderInfo", String.valueOf(delete));
		return o;
	}

	private static JsonObject done(String msg) {
		JsonObject o = ok(msg);
		o.addProperty("deleteOrderInfo", "false");
		return o;
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static boolean bool(JsonObject o, String key) {
		return "true".equals(s(o, key));
	}

	private static JsonArray arr(JsonObject o, String key) {
		if (!o.has(key)) o.add(key, new JsonArray());
		return o.getAsJsonArray(key);
	}

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) l.add(e.getAsJsonObject());
		return l;
	}

	private static List<String> strings(JsonArray a) {
		List<String> l = new ArrayList<>();
		for (JsonElement e : a) l.add(e.getAsString());
		return l;
	}

	private static int count(JsonArray a, Predicate<JsonObject> test) {
		return (int) list(a).stream().filter(test).count();
	}

	private static <T> List<T> slice(List<T> all, int page) {
		return all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
	}

	private static int pageNo(Map<String, String> p) {
		return Math.max(1, toInt(p.get("pageNo"), 1));
	}

	/** The app sends a missing IMEI as nothing or as the text "null". */
	private static String imei(String v) {
		return v == null || v.trim().equals("null") ? "" : v.trim();
	}

	private static String or(String v) {
		return v == null ? "" : v;
	}

	private static String or(String v, String fallback) {
		return v == null || v.isEmpty() ? fallback : v;
	}

	private static String cut(String v, int n) {
		return v.length() > n ? v.substring(0, n) : v;
	}

	private static int toInt(String v, int fallback) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static double toDouble(String v, double fallback) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static double[] latLng(String v) {
		String[] f = or(v).split(",");
		double lat = f.length == 2 ? toDouble(f[0], Double.NaN) : Double.NaN, lng = f.length == 2 ? toDouble(f[1], Double.NaN) : Double.NaN;
		return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[] { lat, lng };
	}

	/** Great-circle distance in metres between two {lat, lng} points. */
	private static double meters(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String fmt(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(millis);
	}

	private static String now() {
		return fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		}
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return fmt("yyyy-MM-dd", c.getTimeInMillis());
	}

	private static String lastMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		return fmt("yyyy-MM", c.getTimeInMillis());
	}
}
