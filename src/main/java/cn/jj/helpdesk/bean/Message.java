package cn.jj.helpdesk.bean;

/**
 * One chat line. Type 1 is written by the user, type 2 by the support agent. The id is the
 * server's, 0 until the server has accepted the message.
 */
public class Message {
	public static final int STATE_SENT = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_FAILED = 2;

	private long id;
	private int type;
	private String content;
	private String clientInfo;
	private long time;
	private int state = STATE_SENT;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
