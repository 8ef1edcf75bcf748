/*
 * Runs the help-desk chat screen: a name field, a message field and a message list backed by a
 * MessageAdapter, with sending done by a MessageSender that receives the adapter, this activity
 * and the send button. onCreate wires the views and listeners, restores the name kept in the
 * "save_name" preferences and clears the "NEWMESSAGES" flag that FeedbackHelpAcitivity reads for
 * its red dot. onPause writes the name back, and onDestroy releases the sender. The exit button
 * and the toolbar's up arrow both hide the keyboard first, then post their follow-up task after
 * the delay hideKeyboard suggests.
 */
package cn.jj.helpdesk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jj.helpdesk.adapter.MessageAdapter;
import cn.jj.helpdesk.bean.Message;
import cn.jj.helpdesk.chat.MessageSender;
import cn.jj.helpdesk.util.ClientInfo;

public class HelpDeskActivity extends AppCompatActivity implements View.OnClickListener {
	private EditText messageInput;
	AppCompatEditText nameInput;
	TextInputLayout nameInputLayout;
	private ListView messageList;
	MessageAdapter messageAdapter;
	MessageSender messageSender;
	private SwipeRefreshLayout refreshLayout;
	private RelativeLayout rootLayout;
	private final String key = "YOUR_APP_KEY";
	private InputMethodManager inputMethodManager;

	String userName = null;

	private ImageView sendButton;

	private Handler handler;// init in the constructor

	private final int modeFlag = 1;

	/**
	 * Converts dp to pixels with the screen density, adding 0.5 before the int cast to round to
	 * the nearest pixel: at density 1.5, 5 dp gives 7.5 + 0.5 = 8.0, so 8 px rather than 7.
	 */
	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}

	/**
	 * The handler is created here, before onCreate, because onCreate posts to it.
	 */
	public HelpDeskActivity() {
		handler = new ActivityHandler(this);
	}

	/**
	 * Stores the name under "name" in the private "save_name" file; commit writes synchronously,
	 * so the value is stored before onPause continues.
	 */
	final void saveName(String name) {
		getSharedPreferences("save_name", MODE_PRIVATE).edit()
				.putString("name", name).commit();
	}

	/**
	 * To hide virtual keyboard of this activity.
	 * 
	 * @return Suggestive delay millisecond value. If the keyboard is not shown
	 *         it will return 1, otherwise it will return 300.
	 */
	private int hideKeyboard() {
		// The input method service is fetched on the first call and reused afterwards.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// With no focused view a null token is passed; the returned flag says whether a keyboard
		// was actually hidden, which picks 300 ms to let it close, otherwise 1 ms.
		boolean hidden = inputMethodManager.hideSoftInputFromWindow(
				null == getCurrentFocus() ? null : getCurrentFocus()
						.getWindowToken(), 0);
		String log = "keyboard hidden:" + hidden;
		return hidden ? 300 : 1;
	}

	public final void stopRefreshing() {
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Appends the key to a URL-encoded link inside a custom-scheme URI and tries to open it; any
	 * exception from startActivity, for example when no installed app handles the scheme, is
	 * caught and reported as false.
	 */
	public final boolean openQrUrl(String key) {
		boolean success = true;
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			startActivity(intent);
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	public final void exit() {
		HelpDeskActivity.this.finish();
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, which yields
	 * false; the GET_UNINSTALLED_PACKAGES flag also counts packages removed with their data kept.
	 */
	public final boolean isQqInstalled() {
		boolean installed = false;
		final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
		if (!"".equals(QQ_PACKAGE_NAME)) {
			try {
				getPackageManager().getApplicationInfo(QQ_PACKAGE_NAME,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
		}
		return installed;
	}

	@Override
	public void onBackPressed() {
		HelpDeskActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Exit hides the keyboard and runs SendDelayedTask only after the returned delay.
		if (viewId == IdRes.exitButton) {
			int delay = hideKeyboard();
			new Handler().postDelayed(new SendDelayedTask(this), delay);
		} else if (viewId == IdRes.sendButton) {
			String messageContent = messageInput.getText().toString();
			userName = nameInput.getText().toString();
			// A missing name shows an error on the name field and stops there, so nothing is sent
			// without a name; an empty message is ignored without feedback.
			if (userName == null || userName.equals("")) {
				nameInputLayout.setError(getResources().getString(StringRes.nameRequired));
				nameInputLayout.setErrorEnabled(true);
			} else if (TextUtils.isEmpty(messageContent)) {
				return;
			} else {
				// The input is cleared before sending; the message gets type 1 and a ClientInfo
				// from ClientInfo.create(), and the current name goes along to the sender.
				messageInput.setText("");
				cn.jj.helpdesk.bean.Message newMessage = new cn.jj.helpdesk.bean.Message();
				newMessage.setType(1);
				newMessage.setContent(messageContent);
				newMessage.setClientInfo(ClientInfo.create());
				messageSender.send(newMessage, userName);
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activityHelpDesk);
		Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		sendButton = (ImageView) findViewById(IdRes.sendButton);
		messageInput = (EditText) findViewById(IdRes.messageInput);
		messageList = (ListView) findViewById(IdRes.messageList);
		refreshLayout = (SwipeRefreshLayout) findViewById(IdRes.refreshLayout);
		// The same colour fills all four slots, so the refresh spinner shows one colour.
		int c = getResources().getColor(ColorRes.refreshColor);
		refreshLayout.setColorSchemeColors(c,c,c,c);
		// The adapter is built before the MessageSender below, which needs it.
		messageAdapter = new MessageAdapter(getApplicationContext(),
				messageList);
		messageList.setAdapter(messageAdapter);

		sendButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		messageList.setOnItemClickListener(new ItemClickListener(this));

		nameInput = (AppCompatEditText) findViewById(IdRes.nameInput);
		nameInputLayout = (TextInputLayout) findViewById(IdRes.nameInputLayout);
		userName = getSharedPreferences("save_name", MODE_PRIVATE).getString(
				"name", "");
		if (userName != null && !userName.equals("")) {
			nameInput.setText(userName);
		}
		nameInput.setOnFocusChangeListener(new FocusListener(this));
		nameInput.addTextChangedListener(new NameTextWatcher(this));

		// Opening the chat counts as reading new messages, so the flag behind
		// FeedbackHelpAcitivity's red dot is reset.
		SharedPreferences.Editor tempSpEditor = getSharedPreferences("HelpDesk", MODE_PRIVATE)
				.edit();
		tempSpEditor.putBoolean("NEWMESSAGES", false);
		tempSpEditor.commit();

		messageSender = new MessageSender(getApplicationContext(),
				messageAdapter, HelpDeskActivity.this, sendButton);
		// Sends message 0 to the ActivityHandler 100 ms after setup.
		handler.sendEmptyMessageDelayed(0, 100);
		rootLayout = (RelativeLayout) findViewById(IdRes.rootLayout);
		rootLayout.setBackgroundColor(getResources().getColor(ColorRes.backgroundColor));
		messageList.setBackgroundColor(getResources().getColor(ColorRes.backgroundColor));
		rootLayout.getBackground().setAlpha(255);
		messageList.getBackground().setAlpha(255);

		// Broadcasts an action named after the app's own package, carrying that package name as
		// "pkgName".
		Intent start = new Intent(getPackageName() + ".action_notifyappstart");
		start.putExtra("pkgName", getPackageName());
		sendBroadcast(start);

	}

	@Override
	protected void onDestroy() {
		messageSender.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		// The home item is the up arrow enabled in onCreate; it runs HomeDelayedTask after the
		// keyboard delay, while other items get the default handling.
		if (id == android.R.id.home) {
			int delay = hideKeyboard();
			new Handler().postDelayed(new HomeDelayedTask(this), delay);
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		// Saving on every pause lets the next onCreate restore the name even if nothing was sent.
		userName = nameInput.getText().toString();
		saveName(userName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The task is posted 10 ms ahead, so it runs after onResume has completed.
		new Handler().postDelayed(new ResumeDelayedTask(this), 10);
		super.onResume();
	}

	

}
