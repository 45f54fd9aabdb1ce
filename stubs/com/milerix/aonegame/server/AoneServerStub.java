/*
 * Stand-in for the platform's sign-in and billing server: not the real server. A loopback TCP
 * server that reads the SDK's own messages, framed as AoneSocket frames them, and answers each
 * request kind from state kept in memory: accounts, one guest per device, third-party users, the
 * channel config, orders and role records. An error is answered with its code and no body.
 */
package com.milerix.aonegame.server;

import com.milerix.aonegame.message.AoneBindRequest;
import com.milerix.aonegame.message.AoneBindResponse;
import com.milerix.aonegame.message.AoneLoginRequest;
import com.milerix.aonegame.message.AoneLoginResponse;
import com.milerix.aonegame.message.AoneMessage;
import com.milerix.aonegame.message.AoneMessageRespHeader;
import com.milerix.aonegame.message.AoneRegisterRequest;
import com.milerix.aonegame.message.AoneRegisterResponse;
import com.milerix.aonegame.message.ByteBuffer;
import com.milerix.aonegame.message.CommitReceiptRequest;
import com.milerix.aonegame.message.CommitReceiptResponse;
import com.milerix.aonegame.message.OAuthLoginRequest;
import com.milerix.aonegame.message.OAuthLoginResponse;
import com.milerix.aonegame.message.PayProductInfo;
import com.milerix.aonegame.message.PayRequest;
import com.milerix.aonegame.message.PayResponse;
import com.milerix.aonegame.message.QueryChannelConfigRequest;
import com.milerix.aonegame.message.QueryChannelConfigResponse;
import com.milerix.aonegame.message.QueryIsEnableLocalPayRequest;
import com.milerix.aonegame.message.QueryIsEnableLocalPayResponse;
import com.milerix.aonegame.message.QueryOrderStatusRequest;
import com.milerix.aonegame.message.QueryOrderStatusResponse;
import com.milerix.aonegame.message.QuickLoginRequest;
import com.milerix.aonegame.message.QuickLoginResponse;
import com.milerix.aonegame.message.QuickRegisterRequest;
import com.milerix.aonegame.message.QuickRegisterResponse;
import com.milerix.aonegame.message.RecordRoleLoginRequest;
import com.milerix.aonegame.message.RecordRoleLoginResponse;
import com.milerix.aonegame.message.XP_QueryOrderStatusRequest;
import com.milerix.aonegame.message.XP_QueryOrderStatusResponse;
import com.milerix.aonegame.net.AoneSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AoneServerStub {

	public static final int ERR_ACCOUNT = 101;  // unknown account or wrong password
	public static final int ERR_TAKEN = 102;    // the account is taken
	public static final int ERR_NO_GUEST = 103; // the device has no guest account
	public static final int ERR_PRODUCT = 104;  // unknown product
	public static final int ERR_ORDER = 105;    // unknown pay_no
	public static final int ERR_NO_PAID = 106;  // the user has no paid order

	private static class User {
		long id;
		String account;
		String password;
		boolean bound;
	}

	private static class Order {
		long userId;
		String productId;
		boolean paid;
	}

	private final int port;
	private volatile boolean localPay;
	private ServerSocket serverSocket;
	private Thread acceptThread;
	private final Random random = new Random();
	private final Map<String, User> accounts = new HashMap<>();
	private final Map<String, User> guests = new HashMap<>();     // by device id
	private final Map<String, User> oauthUsers = new HashMap<>(); // by type and token
	private final Map<String, PayProductInfo> products = new LinkedHashMap<>();
	private final Map<String, Order> orders = new HashMap<>();    // by pay_no
	private final Map<Long, Order> lastPaid = new HashMap<>();    // by user id
	private final List<String> roleRecords = new ArrayList<>();
	private long nextUserId = 100001;
	private int nextGuest = 1001;
	private int nextNumber = 1;

	public AoneServerStub(int port, boolean localPay) {
		this.port = port;
		this.localPay = localPay;
		addProduct("gem_60", "{\"en\":\"60 Gems\",\"zh-cn\":\"60钻石\"}", 0.99, 60);
		addProduct("gem_300", "{\"en\":\"300 Gems\",\"zh-cn\":\"300钻石\"}", 4.99, 300);
	}

	/** Listens on the loopback address, a daemon thread per connection. */
	public void start() throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		serverSocket = server;
		acceptThread = daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					daemon(() -> serve(socket));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	/** Closes the server; once this returns, connecting is refused. */
	public void stop() {
		try {
			serverSocket.close();
			// a blocked accept keeps the socket listening until that thread has left it
			acceptThread.join(5000);
		} catch (IOException | InterruptedException e) {
			// already closed
		}
	}

	public void setLocalPay(boolean localPay) {
		this.localPay = localPay;
	}

	/** Registers an account (given as typed: it is kept URL-encoded, as the SDK sends it). */
	public synchronized long addAccount(String account, String password) {
		User user = newUser(URLEncoder.encode(account, StandardCharsets.UTF_8),
				URLEncoder.encode(password, StandardCharsets.UTF_8));
		accounts.put(user.account, user);
		return user.id;
	}

	/** One "userId/groupId/roleId" per recorded role. */
	public synchronized List<String> getRoleRecords() {
		return new ArrayList<>(roleRecords);
	}

	public synchronized boolean isPaid(String payNo) {
		Order order = orders.get(payNo);
		return order != null && order.paid;
	}

	/** How many of the user's orders are paid. */
	public synchronized long paidOrders(long userId) {
		return orders.values().stream().filter(order -> order.paid && order.userId == userId).count();
	}

	private static Thread daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "AoneServerStub");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			while (true) {
				ByteBuffer frame = AoneSocket.readFrame(s.getInputStream());
				AoneMessage request = newRequest((int) frame.getUnsignedInt());
				frame.resetPosition(0);
				if (request == null || !AoneSocket.readMessage(frame, request)) {
					return; // not a request of this server: hang up
				}
				AoneSocket.writeMessage(s.getOutputStream(), answer(request));
			}
		} catch (Exception e) {
			// the client hung up, or sent what this server cannot read
		}
	}

	private static AoneMessage newRequest(int number) {
		AoneMessage[] kinds = { new AoneLoginRequest(), new AoneRegisterRequest(), new AoneBindRequest(),
				new QuickLoginRequest(), new QuickRegisterRequest(), new OAuthLoginRequest(),
				new QueryChannelConfigRequest(), new QueryIsEnableLocalPayRequest(), new PayRequest(),
				new CommitReceiptRequest(), new QueryOrderStatusRequest(), new XP_QueryOrderStatusRequest(),
				new RecordRoleLoginRequest() };
		for (AoneMessage kind : kinds) {
			if (kind.number == number) {
				return kind;
			}
		}
		return null;
	}

	private synchronized AoneMessage answer(AoneMessage request) {
		if (request instanceof AoneLoginRequest) {
			var q = ((AoneLoginRequest) request).body();
			AoneLoginResponse r = new AoneLoginResponse();
			User user = accounts.get(q.account);
			if (user == null || !user.password.equals(q.password)) {
				return fail(r, ERR_ACCOUNT);
			}
			r.body().user_id = user.id;
			r.body().token = token(user);
			return r;
		}
		if (request instanceof AoneRegisterRequest) {
			var q = ((AoneRegisterRequest) request).body();
			AoneRegisterResponse r = new AoneRegisterResponse();
			if (accounts.containsKey(q.account)) {
				return fail(r, ERR_TAKEN);
			}
			User user = newUser(q.account, q.password);
			accounts.put(user.account, user);
			r.body().user_id = user.id;
			r.body().token = token(user);
			return r;
		}
		if (request instanceof AoneBindRequest) {
			var q = ((AoneBindRequest) request).body();
			AoneBindResponse r = new AoneBindResponse();
			User guest = guests.get(q.device_info.device_id);
			if (guest == null) {
				return fail(r, ERR_NO_GUEST);
			}
			// A fresh bind answers no aone_account; a guest bound before answers its account, decoded.
			r.body().aone_account = guest.bound ? URLDecoder.decode(guest.account, StandardCharsets.UTF_8) : "";
			if (!guest.bound) {
				if (accounts.containsKey(q.account)) {
					return fail(r, ERR_TAKEN);
				}
				accounts.remove(guest.account);
				guest.account = q.account;
				guest.password = q.password;
				guest.bound = true;
				accounts.put(guest.account, guest);
			}
			r.body().user_id = guest.id;
			r.body().token = token(guest);
			return r;
		}
		if (request instanceof QuickRegisterRequest) {
			var q = ((QuickRegisterRequest) request).body();
			QuickRegisterResponse r = new QuickRegisterResponse();
			User guest = guests.get(q.device_info.device_id);
			// A device that has its guest gets no password, so the client quick-logs in.
			r.body().aone_password = "";
			if (guest == null) {
				guest = newUser("guest" + nextGuest++, password());
				guests.put(q.device_info.device_id, guest);
				accounts.put(guest.account, guest);
				r.body().aone_password = guest.password;
			}
			r.body().user_id = guest.id;
			r.body().user_account = guest.account;
			r.body().aone_account = guest.account;
			r.body().token = token(guest);
			return r;
		}
		if (request instanceof QuickLoginRequest) {
			var q = ((QuickLoginRequest) request).body();
			QuickLoginResponse r = new QuickLoginResponse();
			User guest = guests.get(q.device_info.device_id);
			if (guest == null) {
				return fail(r, ERR_NO_GUEST);
			}
			r.body().aone_account = guest.account;
			r.body().user_id = guest.id;
			r.body().token = token(guest);
			return r;
		}
		if (request instanceof OAuthLoginRequest) {
			var q = ((OAuthLoginRequest) request).body();
			OAuthLoginResponse r = new OAuthLoginResponse();
			User user = oauthUsers.computeIfAbsent(q.oauth_type + "/" + q.oauth_token,
					key -> newUser(q.oauth_type, ""));
			r.body().user_id = user.id;
			r.body().token = token(user);
			return r;
		}
		if (request instanceof QueryChannelConfigRequest) {
			QueryChannelConfigResponse r = new QueryChannelConfigResponse();
			Hashtable<String, String> params = new Hashtable<>();
			params.put("Facebook_AppId", "1234567890");
			params.put("AppsFlyer_Key", "af-test-key");
			params.put("WebPay_Url", "http://" + serverSocket.getInetAddress().getHostAddress() + ":"
					+ serverSocket.getLocalPort() + "/webpay");
			r.body().channel_params = params;
			r.body().channel_products = new ArrayList<>(products.values());
			r.body().is_enable = localPay;
			return r;
		}
		if (request instanceof QueryIsEnableLocalPayRequest) {
			QueryIsEnableLocalPayResponse r = new QueryIsEnableLocalPayResponse();
			r.body().is_enable = localPay;
			return r;
		}
		if (request instanceof PayRequest) {
			var q = ((PayRequest) request).body();
			PayResponse r = new PayResponse();
			if (!products.containsKey(q.product_id)) {
				return fail(r, ERR_PRODUCT);
			}
			String payNo = q.pay_no.length() > 0 ? q.pay_no : "AO" + System.currentTimeMillis() + nextNumber++;
			Order order = orders.computeIfAbsent(payNo, key -> new Order());
			order.userId = q.user_id;
			order.productId = q.product_id;
			if (q.receipt.length() > 0) {
				paid(order);
			}
			r.body().pay_no = payNo;
			return r;
		}
		if (request instanceof CommitReceiptRequest) {
			var q = ((CommitReceiptRequest) request).body();
			CommitReceiptResponse r = new CommitReceiptResponse();
			Order order = orders.get(q.pay_no);
			if (order == null) {
				return fail(r, ERR_ORDER);
			}
			paid(order);
			r.body().pay_no = q.pay_no;
			return r;
		}
		if (request instanceof QueryOrderStatusRequest) {
			QueryOrderStatusResponse r = new QueryOrderStatusResponse();
			PayProductInfo bought = lastPaidProduct(((QueryOrderStatusRequest) request).body().user_id);
			if (bought == null) {
				return fail(r, ERR_NO_PAID);
			}
			r.body().currency = bought.currency;
			r.body().amount = bought.amount;
			return r;
		}
		if (request instanceof XP_QueryOrderStatusRequest) {
			XP_QueryOrderStatusResponse r = new XP_QueryOrderStatusResponse();
			PayProductInfo bought = lastPaidProduct(((XP_QueryOrderStatusRequest) request).body().user_id);
			if (bought == null) {
				return fail(r, ERR_NO_PAID);
			}
			r.body().currency = bought.currency;
			r.body().amount = bought.amount;
			return r;
		}
		var q = ((RecordRoleLoginRequest) request).body();
		roleRecords.add(q.user_id + "/" + q.group_id + "/" + q.role_id);
		return new RecordRoleLoginResponse();
	}

	/** The reply for an error: its code and no body. */
	private static AoneMessage fail(AoneMessage response, int code) {
		((AoneMessageRespHeader) response.header).cmdResult = code;
		response.body = null;
		return response;
	}

	private User newUser(String account, String password) {
		User user = new User();
		user.id = nextUserId++;
		user.account = account;
		user.password = password;
		return user;
	}

	private String token(User user) {
		return "tk" + user.id + "-" + Long.toHexString(random.nextLong());
	}

	private String password() {
		String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			password.append(chars.charAt(random.nextInt(chars.length())));
		}
		return password.toString();
	}

	/** The product of the user's last paid order, or null when none is paid. */
	private PayProductInfo lastPaidProduct(long userId) {
		Order order = lastPaid.get(userId);
		return order == null ? null : products.get(order.productId);
	}

	private void paid(Order order) {
		order.paid = true;
		lastPaid.put(order.userId, order);
	}

	private void addProduct(String id, String name, double amount, long coin) {
		PayProductInfo product = new PayProductInfo();
		product.id = id;
		product.name = name;
		product.describe = name;
		product.amount = amount;
		product.currency = "USD";
		product.amount_usd = amount;
		product.coin = coin;
		product.type = "normal";
		products.put(id, product);
	}

	/** Runs the server alone on the loopback address until killed: [port [localPay]]. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18600;
		boolean localPay = args.length > 1 && Boolean.parseBoolean(args[1]);
		AoneServerStub server = new AoneServerStub(port, localPay);
		server.start();
		System.out.println("AoneServerStub on " + server.serverSocket.getLocalSocketAddress() + ", localPay " + localPay);
		Thread.currentThread().join();
	}
}
