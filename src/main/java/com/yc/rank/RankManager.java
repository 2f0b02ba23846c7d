/*
 * Every public call funnels into request, which posts the params as a form body to the resource
 * address plus the action name and parses the answer as one JSON object. Any failure there comes
 * back as null. Each caller maps that null to its own fallback: 0, -1, null, an empty list, or
 * fields left at zero or null. The shared instance keeps no state between calls.
 */
package com.yc.rank;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.yc.rank.domain.Notice;
import com.yc.rank.domain.PayGate;
import com.yc.rank.domain.VersionInfo;
import com.yc.rank.json.JsonEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The rank server's client. Each call is one HTTP request to the server named by R.string.rank_server,
 * answered in JSON.
 */
public class RankManager {
	private static final String TAG = "RankManager";
	private static final int TIMEOUT = 5000;
	private static RankManager instance;

	public static synchronized RankManager getInstance() {
		if (instance == null) {
			instance = new RankManager();
		}
		return instance;
	}

	/** Posts params (name, value, name, value...) to the server; its answer, or null when it can't be had. */
	private JSONObject request(Context context, String action, String... params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Takes params two at a time, so a trailing name without a value is dropped. Values
			// are URL-encoded but names are not: ("type", "1", "name", "a b") gives
			// type=1&name=a+b. A null value goes out as the text null through String.valueOf.
			for (int i = 0; i + 1 < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(context.getString(R.string.rank_server) + action).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Enabling output makes HttpURLConnection send the request as a POST.
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(answer.toString("UTF-8"));
		} catch (Exception e) {
			// Bad addresses, timeouts, error statuses (getInputStream throws on 400 and up), I/O
			// errors and an answer that isn't a JSON object all end here as null.
			Log.e(TAG, action + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Never returns null: a null json or a missing key gives an empty list. Missing id, title or
	 * content fields become 0 or the empty string through the opt defaults.
	 */
	private static List<Notice> notices(JSONObject json, String key) {
		List<Notice> notices = new ArrayList<Notice>();
		JSONArray array = json == null ? null : json.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			Notice notice = new Notice();
			notice.id = item.optInt("id");
			notice.title = item.optString("title");
			notice.content = item.optString("content");
			notices.add(notice);
		}
		return notices;
	}

	/**
	 * The answer is ignored. If the package can't be looked up, versionName stays null and is sent
	 * as the text null.
	 */
	public void Versionstatistics(Context context) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Versionstatistics: " + e);
		}
		request(context, "Versionstatistics", "package", context.getPackageName(), "versionName", versionName);
	}

	/** 1: the game is taken offline; 0: it runs, or the server can't be reached. */
	public int getIsEnd(Context context) {
		JSONObject json = request(context, "getIsEnd");
		// optInt also gives 0 when the answer lacks isEnd or holds a non-number there, so such an
		// answer counts as running.
		return json == null ? 0 : json.optInt("isEnd");
	}

	public void reqScore(Context context, int type, long score, String name, String phone, String uid) {
		request(context, "reqScore", "type", String.valueOf(type), "score", String.valueOf(score), "name", name,
				"phone", phone, "uid", uid);
	}

	/** The redeem code's value, given once; 0 for a used or unknown code, -1 when the server can't be reached. */
	public int getValeCode(Context context, String code) {
		JSONObject json = request(context, "getValeCode", "code", code);
		// -1 comes only from a failed request; an answer without valeCode reads as 0, like a used
		// code.
		return json == null ? -1 : json.optInt("valeCode");
	}

	public void ShowAdImage(Context context) {
		context.startActivity(new Intent(context, ShowImg.class));
	}

	/**
	 * Ranks follow the server's list order, not the scores: index i becomes place i + 1, so the
	 * third entry is place 3. A missing list gives an empty ranking.
	 */
	public JsonEntity.RankBody reqRanking(Context context, String uid) {
		JSONObject json = request(context, "reqRanking", "uid", uid);
		if (json == null) {
			return null;
		}
		JsonEntity.RankBody body = new JsonEntity.RankBody();
		body.myPlace = json.optInt("myPlace");
		JSONArray list = json.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject player = list.optJSONObject(i);
			JsonEntity.RankItem item = new JsonEntity.RankItem();
			item.place = i + 1;
			item.name = player.optString("name");
			item.score = player.optLong("score");
			body.list.add(item);
		}
		return body;
	}

	/**
	 * Blocks on reqRanking, then shows its text or a can't-connect message. context must be an
	 * Activity to host the dialog.
	 */
	public void ShowRanking(Context context, String uid) {
		JsonEntity.RankBody body = reqRanking(context, uid);
		new AlertDialog.Builder(context).setTitle("排行榜")
				.setMessage(body == null ? "无法连接服务器" : body.toString())
				.setPositiveButton("确定", null).show();
	}

	/** Whether the server stored them; null when it can't be reached. */
	public Boolean reqUserInfo(Context context, String name, String phone) {
		JSONObject json = request(context, "reqUserInfo", "name", name, "phone", phone);
		// optBoolean gives false for a missing ok, so null means only that the request failed.
		return json == null ? null : json.optBoolean("ok");
	}

	/**
	 * Never null. Without an answer payType stays 0 and payName null, and the null default below
	 * keeps a missing payName from becoming the empty string.
	 */
	public PayGate showpayGate(Context context) {
		JSONObject json = request(context, "showpayGate");
		PayGate gate = new PayGate();
		if (json != null) {
			gate.payType = json.optInt("payType");
			gate.payName = json.optString("payName", null);
		}
		return gate;
	}

	public List<Notice> showNotice(Context context, int type) {
		return notices(request(context, "showNotice", "type", String.valueOf(type)), "notices");
	}

	/** Asks for push messages at once and then every given number of seconds, and shows each as a notification. */
	public void pushservice(final Context context, final long seconds) {
		// The poller runs on the main looper, so each round's blocking request also runs there.
		// Nothing removes the callback, so polling lasts as long as that looper does.
		final Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Each message is notified under its id, so a message repeated with the same id
				// replaces the one shown instead of adding another.
				for (Notice message : notices(request(context, "pushservice"), "messages")) {
					manager.notify(message.id, new Notification.Builder(context)
							.setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(message.title)
							.setContentText(message.content).build());
				}
				// seconds is a long, so 1800 gives 1,800,000 ms without int overflow. A second
				// pushservice call starts a second, independent poller.
				handler.postDelayed(this, seconds * 1000);
			}
		});
	}

	public VersionInfo checkVersion(Context context, String apkName) {
		JSONObject json = request(context, "checkVersion", "apkName", apkName);
		VersionInfo info = new VersionInfo();
		if (json != null) {
			info.versionCode = json.optInt("versionCode");
			info.versionName = json.optString("versionName", null);
			info.url = json.optString("url", null);
		}
		return info;
	}

	public void payStatistics(Context context, int type, String value) {
		request(context, "payStatistics", "type", String.valueOf(type), "value", value);
	}
}
