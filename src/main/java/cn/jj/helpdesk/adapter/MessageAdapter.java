package cn.jj.helpdesk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jj.helpdesk.IdRes;
import cn.jj.helpdesk.LayoutRes;
import cn.jj.helpdesk.StringRes;
import cn.jj.helpdesk.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat lines, oldest first. The user's lines sit on the right, the agent's on the left; a
 * line still on its way or refused by the server says so under its text.
 */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	private final ListView listView;
	private final List<Message> messages = new ArrayList<Message>();

	public MessageAdapter(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
	}

	public void add(Message message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
		notifyDataSetChanged();
		scrollToBottom();
	}

	/** True when a line with this server id is already shown. */
	public boolean contains(long id) {
		for (Message m : messages) {
			if (m.getId() == id) {
				return true;
			}
		}
		return false;
	}

	public void scrollToBottom() {
		if (!messages.isEmpty()) {
			listView.setSelection(messages.size() - 1);
		}
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Message getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(LayoutRes.messageItem, parent, false);
		}
		Message message = messages.get(position);
		TextView text = (TextView) convertView.findViewById(IdRes.messageText);
		String content = message.getContent();
		if (message.getState() == Message.STATE_SENDING) {
			content += "\n" + context.getString(StringRes.sending);
		} else if (message.getState() == Message.STATE_FAILED) {
			content += "\n" + context.getString(StringRes.sendFailed);
		}
		text.setText(content);
		((android.widget.LinearLayout) convertView).setGravity(message.getType() == 1 ? Gravity.END : Gravity.START);
		return convertView;
	}
}
