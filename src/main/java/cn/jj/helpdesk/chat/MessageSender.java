package cn.jj.helpdesk.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.jj.helpdesk.HelpDeskActivity;
import cn.jj.helpdesk.adapter.MessageAdapter;
import cn.jj.helpdesk.bean.Message;

import com.allerex.quicktouch.inland.cache.ShellBase;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the support chat server: posts the user's lines (user name, text and device) to
 * chat/send and reads new lines, the agent's answers among them, from chat/messages. Network work
 * runs on one background thread; the list is changed on the main thread only.
 */
public class MessageSender {
	static final String SERVER = "http://helpdesk.example/chat/";

	private final MessageAdapter adapter;
	private final HelpDeskActivity activity;
	private final View sendButton;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The highest server id shown so far; chat/messages is asked for the lines after it. */
	private long lastId;

	public MessageSender(Context context, MessageAdapter adapter, HelpDeskActivity activity, View sendButton) {
		this.adapter = adapter;
		this.activity = activity;
		this.sendButton = sendButton;
	}

	/** Shows the line at once as being sent, then posts it; the agent's answer follows it in. */
	public void send(final Message message, final String name) {
		message.setState(Message.STATE_SENDING);
		adapter.add(message);
		sendButton.setEnabled(false);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<Message> received = null;
				boolean sent = false;
				try {
					JSONObject result = request("send", new RequestParams("user", orEmpty(name), "content", orEmpty(message.getContent()),
							"client", orEmpty(message.getClientInfo())));
					if (result.optInt("code", 1) == 0) {
						message.setId(result.optLong("id"));
						sent = true;
						received = fetch(name);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final List<Message> answers = received;
				final boolean delivered = sent;
				handler.post(new Runnable() {
					@Override
					public void run() {
						message.setState(delivered ? Message.STATE_SENT : Message.STATE_FAILED);
						show(answers);
						sendButton.setEnabled(true);
					}
				});
			}
		});
	}

	/** Reads the lines after the last one shown; the pull-to-refresh spinner stops afterwards. */
	public void refresh(final String name) {
		if (name == null || name.length() == 0) {
			activity.stopRefreshing();
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<Message> received = null;
				try {
					received = fetch(name);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final List<Message> lines = received;
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(lines);
						activity.stopRefreshing();
					}
				});
			}
		});
	}

	public void destroy() {
		executor.shutdownNow();
		handler.removeCallbacksAndMessages(null);
	}

	private void show(List<Message> lines) {
		if (lines != null) {
			for (Message m : lines) {
				if (!adapter.contains(m.getId())) {
					adapter.add(m);
				}
				lastId = Math.max(lastId, m.getId());
			}
		}
		adapter.notifyDataSetChanged();
	}

	private List<Message> fetch(String name) throws IOException, JSONException {
		JSONObject result = request("messages", new RequestParams("user", orEmpty(name), "since", String.valueOf(lastId)));
		List<Message> lines = new ArrayList<Message>();
		JSONArray array = result.optJSONArray("messages");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Message m = new Message();
			m.setId(o.getLong("id"));
			m.setType(o.getInt("type"));
			m.setContent(o.getString("content"));
			m.setTime(o.optLong("time"));
			lines.add(m);
		}
		return lines;
	}

	private static JSONObject request(String path, RequestParams form) throws IOException, JSONException {
		ShellBase shellBase = new ShellBase();
		shellBase.prepare();
		String response = shellBase.post(SERVER + path, form);
		if (response == null) {
			throw new IOException("no answer from " + SERVER + path);
		}
		return new JSONObject(response);
	}

	/** RequestParams would send a missing value as the text "null". */
	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
