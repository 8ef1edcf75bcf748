/*
 * Shows a system-alert dialog that lists contacts in lettered sections, with a side letter bar and
 * a search box. A background thread loads the contacts through ContactHelper and puts each one in
 * contactsMap under its first Latin letter, or under "#" if that letter is not in letter_index.
 * Frequent contacts go under "*". The thread then trims indexList to the letters that have entries
 * and posts message -1, and the UI handler builds the section adapter from that. Each text change
 * is posted as message 3001 to a HandlerThread, which matches names and answers with 2001
 * (results) or 2002 (empty query).
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.SearchContactsAdapter;
import com.allerex.quicktouch.inland.adapter.SectionAdapter;
import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.actions.ContactHelper;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.ui.FullShowListView;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.allerex.quicktouch.inland.ui.SideCharIndex;
import com.allerex.quicktouch.inland.cache.PinyinUtils;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsListDialog extends ListenHomeDialog implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private LinearLayout layout;
	private SideCharIndex sidebarView;
	private ListView contactsListView;
	private Context appContext;
	private ScrollView view;
	private RelativeLayout layout2;
	private EditText editTextSearch;
	private ImageView delView;
	/**
	 * Keys are entries of letter_index. The loader thread fills this map completely before posting
	 * message -1, and SectionAdapter reads it only after that.
	 */
	public HashMap<String, ArrayList<ActionRecord>> contactsMap = new HashMap<String, ArrayList<ActionRecord>>();;


	public static boolean isScrolling = true;
	private Button btnCancel;
	private String source;
	SectionAdapter adapter;
	private FullShowListView appListView;
	private ArrayList<ActionRecord> favoriteContacts;
	Handler handler;
	private final int defaultPanel = -1;
	private FiveStarPrompt mPopStore;
	/**
	 * The order matters: ifHasItem uses the same indexes, slot 0 ("*") holds the frequent contacts
	 * and slot 1 ("#") catches names whose first letter is not listed here.
	 */
	private String letter_index[] = { "*", "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", };
	/**
	 * One flag per letter_index slot, set while contacts are bucketed; only flagged letters
	 * survive into the final indexList.
	 */
	private boolean ifHasItem[] = new boolean[letter_index.length];;
	private SearchContactsAdapter searchAdapter;
	/**
	 * The loader fills this with every letter first, so indexOf can map a first letter to its
	 * slot, and then rebuilds it with only the used letters.
	 */
	private ArrayList<String> indexList = new ArrayList<String>();
	/**
	 * The loader thread replaces this list; the search thread reads it, so a search made before
	 * loading finishes scans the initial empty list.
	 */
	ArrayList<ActionRecord> contactsList = new ArrayList<ActionRecord>();
	private ItemInfo mainPanelItem;
	/**
	 * Selects both the preference key written by message 1014 and the rating-prompt key used by
	 * message 10000.
	 */
	private int mainPanelType = 1;
	private Handler threadHandler;
	private Handler searchHandler;
	private RelativeLayout layLoad;

	private ContactsListDialog(Context context) {
		super(context, R.style.AppListDialog);
		// The no-argument Handler binds to the looper of the constructing thread, so every case
		// below runs on that thread and may touch views.
		handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				// Posted by the loader thread after contactsMap and indexList are complete. It
				// hides the progress layout and attaches the sectioned adapter.
				case -1:
					layLoad.setVisibility(View.GONE);
					adapter = new SectionAdapter(contactsMap,indexList,appContext, source, handler);
					if (handler != null)
						adapter.handler = handler;
					contactsListView.setAdapter(adapter);
					// Replaces the listener set in onCreate with this dialog's onScroll, which
					// keeps the side letter bar in step with the visible rows.
					contactsListView.setOnScrollListener(ContactsListDialog.this);
					if (indexList != null) {
						sidebarView.bindListView(contactsListView, indexList);
					}
					break;
				case 1002:
					// Sends the same finish action that CustomNotificationItemSelectActivity350
					// registers for, then closes this dialog.
					Intent finishIntent = new Intent("com.calbevex.easytouch.action.finish");
					appContext.sendBroadcast(finishIntent);
					dismiss();
					break;
				case 1014:
					// Pins the item at order 200 and saves it under
					// "main_panel_<type>_<itemType>". For example, type 1 and item type 5 give
					// "main_panel_1_5". It then announces the icon change and reopens the touch
					// panel on the custom layout.
					mainPanelItem.order = 200;
					PrefUtils.putInt("main_panel_"
							+ mainPanelType + "_" + mainPanelItem.type,
							200);
					Intent intent = new Intent();
					intent.setAction(EasyTouchService.ACTION_SETTING_ICON_CHANGE);
					appContext.sendBroadcast(intent);
					Intent i = new Intent(
							EasyTouchService.ACTION_OPEN_TOUCH);
					i.putExtra("panel_id", R.id.lay_main_custom);
					appContext.sendBroadcast(i);
					dismiss();
					break;
				case 2001:
					// The list comes from the search thread. If it is non-empty, the result views
					// are shown and both the full list and the not-found view are hidden. If it is
					// empty, only the not-found layout is shown.
					ArrayList<ActionRecord> appInfos = (ArrayList<ActionRecord>) message.obj;
					if (appInfos != null && appInfos.size() > 0) {
						view.setVisibility(View.VISIBLE);
						appListView.setVisibility(View.VISIBLE);
						searchAdapter = new SearchContactsAdapter(appContext,
								appInfos, source, handler);
                        appListView.setAdapter(searchAdapter);
						layout.setVisibility(View.GONE);
						layout2.setVisibility(View.GONE);
					} else {
						layout2.setVisibility(View.VISIBLE);
						appListView.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
						layout.setVisibility(View.GONE);
					}
					break;
				case 2002:
					showAppList();
					break;
				case 10000:
					// The prompt is created on first use. Only panel types 0, 1 and 2 have a
					// prompt key, so other types do nothing, and an analytics event is logged only
					// when the prompt reports it was triggered.
					if (mPopStore == null) {
						mPopStore = new FiveStarPrompt(appContext);
					}
					if (mainPanelType == 0) {
						boolean show5Star = mPopStore
								.triggerKeyType2("main_panel_1");
						if (show5Star) {
							HashMap<String, String> event = new HashMap<String, String>();
							event.put("type", "mainpanel1");
							MobclickAgent.onEvent(appContext,
									"pop_praisebox", event);
						}
					} else if (mainPanelType == 1) {
						boolean show5Star = mPopStore
								.triggerKeyType2("main_panel_2");
						if (show5Star) {
							HashMap<String, String> event = new HashMap<String, String>();
							event.put("type", "mainpanel2");
							MobclickAgent.onEvent(appContext,
									"pop_praisebox", event);
						}
					} else if (mainPanelType == 2) {
						boolean show5Star = mPopStore
								.triggerKeyType2("main_panel_contact");
						if (show5Star) {
							HashMap<String, String> event = new HashMap<String, String>();
							event.put("type", "mainpanel_contact");
							MobclickAgent.onEvent(appContext,
									"pop_praisebox", event);
						}
					}
					break;
				default:
					break;
				}
			}
		};
		this.appContext = context;
	}

	public ContactsListDialog(Context context, String source,
			ItemInfo mainPanelItem, int mainPanelTYpe) {
		// Runs the private constructor first, so the UI handler exists before the fields below are
		// set; mainPanelItem must be non-null for message 1014.
		this(context);
		this.source = source;
		this.mainPanelItem = mainPanelItem;
		this.mainPanelType = mainPanelTYpe;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(R.style.maindialogWindowAnim);
		// The system-alert window type lets the dialog appear above other apps, which requires the
		// overlay permission.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setContentView(R.layout.all_contacts_view);
		contactsListView = (ListView) findViewById(R.id.lv_all_contacts);
		// This first listener only refreshes the adapter when scrolling stops; message -1 swaps it
		// out once the sections exist.
		contactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					isScrolling = true;
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else {
					isScrolling = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
		sidebarView = (SideCharIndex) findViewById(R.id.all_contacts_sidebar);
		appListView = (FullShowListView) findViewById(R.id.lv_all_contacts_search_result);
		view = (ScrollView) findViewById(R.id.ll_all_contacts_search_result);
		layout = (LinearLayout) findViewById(R.id.ll_app_list);
		editTextSearch = (EditText) findViewById(R.id.ed_all_contacts_search_words);
		delView = (ImageView) findViewById(R.id.iv_all_contacts_search_del_icon);
		layout2 = (RelativeLayout) findViewById(R.id.ll_app_not_found);
		btnCancel = (Button) findViewById(R.id.search_cancel);
		btnCancel.setOnClickListener(this);
		findViewById(R.id.choose_app_title).setVisibility(View.VISIBLE);
		// A dedicated looper keeps pinyin matching off the UI thread. onStop quits it, and onStart
		// builds a new one.
		HandlerThread handlerThread = new HandlerThread("EasyTouch");
		handlerThread.start();
		Looper looper = handlerThread.getLooper();
		// Searches the contacts off the UI thread and posts the result back
		threadHandler = new Handler(looper) {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				case 3001:
					String str = ((String) message.obj).toString();
					// Any non-empty text is turned into a trimmed, lower-case pinyin key before
					// matching.
					if (str.length() > 0) {
						String key = PinyinUtils.toPinyin(str.toString())
								.trim().toLowerCase();
						ArrayList<ActionRecord> temList = new ArrayList<ActionRecord>();
						temList.clear();
						if (!StringUtils.isEmpty(key)) {
							// True only when the entire query is in the CJK ideograph range. In
							// that case names are tested by a plain substring match against key.
							boolean isChinese = String.valueOf(str).matches(
									"[\\u4E00-\\u9FA5]+");
							int count = 0;
							for (ActionRecord appInfo : contactsList) {
								// Matching stops after 30 hits, so at most 30 results are ever
								// posted.
								if (count < 30) {
									String appName = appInfo.name;
									String firstLetter="";
									String totalLetter="";
									if (isChinese) {
										if (appName.contains(key)) {
											count++;
											temList.add(appInfo);
										}
									} else {
										// Other queries match a name when the key, stripped of
										// punctuation, appears in either the name's initials or
										// its full pinyin, both lower-cased.
										key = PinyinUtils.toPinyin(PinyinUtils.removePunctuation(key))
												.toLowerCase();
										 firstLetter = PinyinUtils
												.getInitials(PinyinUtils.removePunctuation(appName)).toLowerCase();
										 totalLetter = PinyinUtils
												.toPinyin(PinyinUtils.removePunctuation(appName)).toLowerCase();
										if (firstLetter.contains(key)|| totalLetter.contains(key)) {
											temList.add(appInfo);
											count++;
										}
									}
								} else {
									break;
								}
							}
						} else {
							temList.clear();
						}
						Message msg = new Message();
						msg.what = 2001;
						msg.obj = temList;
						handler.sendMessage(msg);
					} else
						handler.sendEmptyMessage(2002);
					break;
				default:
					break;
				}

			}
		};
		layLoad = (RelativeLayout) findViewById(R.id.ll_app_load_progress);
		editTextSearch.addTextChangedListener(this);
		appListView.setOnItemClickListener(this);
		delView.setOnClickListener(this);
		// Returning false from onCreateActionMode cancels the selection action mode, so no
		// copy/paste bar appears on the search box.
		if (Build.VERSION.SDK_INT > 15) {
			editTextSearch.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}
				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}
			});
		}
		
		// Loads the contacts and groups them by index letter in the background
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				contactsList=ContactHelper.loadStrequentContacts(getContext(), true);
				favoriteContacts=ContactHelper.loadFrequentContacts(getContext(), true);
				// Every letter is added up front so indexOf below can find a first letter's slot.
				for(String letter:letter_index){
					indexList.add(letter);
				}
				for(ActionRecord record:contactsList){
					// For a name, the first usable character is taken, converted to pinyin if it
					// is Chinese, and upper-cased. "b" becomes "B" and slot 3 is flagged; a
					// character not in letter_index is filed under "#".
					String name = PinyinUtils.getFirstValidChar(appContext,PinyinUtils.removePunctuation(record.name));
					if(PinyinUtils.startsWithChinese(name)){
						name=PinyinUtils.getFirstValidChar(appContext, PinyinUtils.toPinyin(name));
					}
					 name = name.toUpperCase();
					if(indexList.contains(name)){
						int index=indexList.indexOf(name);
						ifHasItem[index]=true;
					}else{
						ifHasItem[1]=true;
						name="#";
					}
					// This local variable shadows the contactsList field; it is the bucket for one
					// letter, created on first use.
					ArrayList<ActionRecord> contactsList=contactsMap.get(name);
					if(contactsList==null){
						contactsList=new ArrayList<ActionRecord>();
						contactsList.add(record);
						contactsMap.put(name, contactsList);
					}else{
						contactsList.add(record);
					}
				}
				if (favoriteContacts != null && favoriteContacts.size() > 0) {
					// Frequent contacts become the "*" section, and only when there is at least
					// one.
					contactsMap.put("*", favoriteContacts);
					ifHasItem[0] = true;
				}
				// The rebuild follows letter_index order, so the sections always run "*", "#",
				// then A to Z, and skip empty ones.
				indexList.clear();
				for (int i = 0; i < ifHasItem.length; i++) {
					if (ifHasItem[i]) {
						indexList.add(letter_index[i]);
					}
				}
				handler.sendEmptyMessage(-1);
			}
			
		}).start();
		
	}



	@Override
	protected void onStart() {
		super.onStart();
		Intent sendIntent = new Intent();
		sendIntent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
		sendIntent.putExtra("quickhide", true);
		appContext.sendBroadcast(sendIntent);
		// On the first start the search handler is remembered. On later starts onStop has already
		// quit the old looper, so a new thread is started whose handler forwards each message to
		// the remembered handler's code.
		if (searchHandler == null) {
			searchHandler = threadHandler;
		} else {
			HandlerThread handlerThread = new HandlerThread("EasyTouch");
			handlerThread.start();
			threadHandler = new Handler(handlerThread.getLooper()) {
				@Override
				public void handleMessage(Message message) {
					searchHandler.handleMessage(message);
				}
			};
		}
				}

	@Override
	protected void onStop() {
		super.onStop();
		Intent sendIntent = new Intent();
		sendIntent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
		sendIntent.putExtra("force_show", 2);
		appContext.sendBroadcast(sendIntent);
		// After this, messages sent to threadHandler are dropped until onStart creates a new
		// thread.
		threadHandler.getLooper().quit();
		}

	private void showAppList() {
		appListView.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Gives the sidebar the half-open row range on screen; for example, first row 10 with 8
		// visible rows gives 10 to 18.
		sidebarView.setVisibleRange(firstVisibleItem, firstVisibleItem
				+ visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Drops queued searches and shows the full list right away. afterTextChanged still posts
		// an empty query, which the search thread answers with 2002.
		if (s.toString().length() == 0) {
			threadHandler
					.removeMessages(3001);
			showAppList();

		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Removing queued 3001 messages means only the newest text is searched; a search already
		// running still finishes and posts its result.
		threadHandler.removeMessages(3001);
		Message msg = new Message();
		msg.what = 3001;
		msg.obj = s.toString();
		threadHandler.sendMessage(msg);
		}

	@Override
	public void onBackPressed() {
		// While search results or the not-found view are showing, Back leaves search mode and
		// keeps the dialog open. Otherwise it reopens the touch panel and closes the dialog.
		if (appListView.isShown() || layout2.isShown()) {
			editTextSearch.setText("");
			showAppList();
		} else {
			Intent onTapIntent = new Intent(EasyTouchService.ACTION_OPEN_TOUCH);
			onTapIntent.putExtra("panel_id", R.id.lay_main_custom);
			appContext.sendBroadcast(onTapIntent);
			super.onBackPressed();
		}
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		if (handler != null) {
			// A tap on any search result, whatever its position, triggers the pin-and-close path
			// of message 1014.
			handler.sendEmptyMessage(1014);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_bar:
		case R.id.BTN_bottom_back:
			break;
		case R.id.search_cancel:
			// With the full list showing, cancel reopens the touch panel and falls through to
			// dismiss(). Otherwise it only leaves search mode.
			if (contactsListView.isShown()) {
				Intent onTapIntent = new Intent(EasyTouchService.ACTION_OPEN_TOUCH);
				onTapIntent.putExtra("panel_id", R.id.lay_main_custom);
				appContext.sendBroadcast(onTapIntent);
				break;
			}
			showAppList();
			editTextSearch.setText("");
			return;
		// Any other id returns without dismissing.
		default:
			return;
		}
		dismiss();
	}

}
