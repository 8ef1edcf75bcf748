/*
 * Runs a search screen with a query field, a list of past queries and a grid of hot words fetched
 * from a server. onCreate reads the search and hot-word endpoints from preferences and, once the
 * stored expire window has passed, refreshes them on a background thread. It then wires the
 * listeners and requests the hot-word list with Volley, falling back to the list saved in the
 * "wordlist" preferences when offline or when that request fails. A submitted query is stored
 * through addHistory and opened as a VIEW intent built from searchUrl, searchKey and the
 * URL-encoded text. canFinish ties startSearch to onBackPressed, and the history list, divider
 * line and search icon swap visibility with focus, query text and whether any history exists.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.RecyclerViewDivider;
import com.allerex.quicktouch.inland.adapter350.HotWordAdapter;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.cache.ShellBase;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.allerex.quicktouch.inland.cache.AppConfig;
import com.allerex.quicktouch.inland.favorites.FavoriteDao;
import com.allerex.quicktouch.inland.model.ValueHolder;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseServiceActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWebViewActivity extends BaseServiceActivity {
	private static String TAG = "SearchWebViewActivity";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// requestQueue is only created near the end of onCreate, so it can still be null here;
		// stopping it halts the Volley dispatchers, so no queued hot-word response is handled
		// after the activity is gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Cleared by startSearch just before it launches a search, and set again by onResume and by a
	 * back press it swallows; onBackPressed finishes only while it is true.
	 */
	private boolean canFinish = true;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen, for example from the page a search opened, re-arms back so
		// the next press closes the activity.
		canFinish = true;
		NetworkUtils.isNetworkAvailable(this);
	}

	SearchView searchView;

	ImageView searchIcon;
	View lineView;
	RecyclerView historyRecyclerView;
	HistoryAdapter historyAdapter;
	SearchView.SearchAutoComplete searchTextView;
	FavoriteDao historyStore;
	HotWordAdapter hotWordAdapter;
	SearchWebViewActivity activity;
	GridView hotWordGrid;
	private LinearLayout hotWordLayout;
	ImageView refreshButton;
	RequestQueue requestQueue;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread;
	 * startSearch runs on a worker and sends a message here when startActivity throws, and every
	 * message shows the same error toast whatever its what value.
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			EasyTouchService.showToast(SearchWebViewActivity.this,
					R.string.error_starting_activity_unknow);
		}
	};
	/**
	 * These four endpoint fields start from preferences and may be overwritten by the config
	 * thread in onCreate while the screen is already in use.
	 */
	String hotUrl;
	protected String searchUrl;
	protected String searchKey;
	String baseUrl;
	private CardView searchCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_webview);
		activity = this;
		// Both values are in seconds. On a first run last_time falls back to now and expire to 0,
		// so the difference below is 0 and no config fetch happens unless a second boundary passes
		// between the two clock reads.
		long expire = PrefUtils.getLong("expire", 0L);
		long lasttime = PrefUtils.getLong("last_time",
				System.currentTimeMillis() / 1000);
		hotUrl = PrefUtils.getString("hot_word_url",
				"http://api.m.sm.cn/rest?method=tools.hot&size=0&from=YOUR_PARTNER_ID");
		searchUrl = PrefUtils.getString("search_word_url",
				"https://yz.m.sm.cn/s?by=hot&from=YOUR_PARTNER_ID");
		searchKey = PrefUtils.getString("search_word_key", "q");
		baseUrl = PrefUtils.getString("baseUrl", "https://yz.m.sm.cn/");
		if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
			// Example: last_time 1000, expire 3600, now 4700 gives 3700 > 3600, so the config is
			// fetched; with a stored expire of 0 any open at least one second after the previous
			// one fetches again.
			if ((System.currentTimeMillis() / 1000 - lasttime) > expire) {
				new Thread() {

					@Override
					public void run() {
						// update search config
						SyncHttpClient httpget = new ShellBase();
						// A blocking call, which is why it sits on its own thread; a null, blank
						// or literal "null" body is ignored and the current endpoints stay in use.
						String result = httpget.get(AppConfig.SEARCH_URL, (RequestParams) null);
						if (result != null && !result.trim().equals("")
								&& !result.trim().equals("null")) {
							try {
								JSONObject json = new JSONObject(result);
								// The fields are assigned one by one, so if a later key is
								// missing, the earlier ones keep their new values. They are
								// persisted with expire only when every key is present, so a
								// later open within expire reads them from prefs.
								searchUrl = json.getString("searchUrl");
								searchKey = json.getString("searchKey");
								hotUrl = json.getString("hotUrl");
								baseUrl = json.getString("baseUrl");
								long expire = json.getLong("expire");
								PrefUtils.putString("search_word_url", searchUrl);
								PrefUtils.putString("search_word_key", searchKey);
								PrefUtils.putString("hot_word_url", hotUrl);
								PrefUtils.putString("baseUrl", baseUrl);
								PrefUtils.putLong("expire", expire);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		}
		// Written on every open, not just after a fetch, so the expire window is measured from the
		// previous visit to this screen rather than from the last config download.
		PrefUtils.putLong("last_time", System.currentTimeMillis() / 1000);
		searchView = (SearchView) findViewById(R.id.searchtext);
		searchIcon = (ImageView) findViewById(R.id.iv_search);
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty query falls back to the hint, which the hot-word code sets to a hot
				// title, so tapping the icon searches that suggestion; unlike startSearch this
				// path does not record history.
				if (searchView.getQuery() != null
						|| searchView.getQueryHint() != null) {
					String queryText = searchView.getQuery().toString();
					if (TextUtils.isEmpty(queryText)) {
						queryText = searchView.getQueryHint().toString();
					}
					try {
						// URL encoding turns "cat food" into "cat+food", so with the default key
						// the opened address ends in "&q=cat+food".
						queryText = URLEncoder.encode(queryText, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String url = searchUrl + "&" + searchKey + "=" + queryText;
					SystemNavigator.openUri(getApplicationContext(), url);
					HashMap<String, String> ma = new HashMap<String, String>();
					ma.put("type", "top_words");
					MobclickAgent.onEvent(activity, "inland_search",
							ma);
				}
			}
		});
		lineView = findViewById(R.id.line_view);
		// An alpha of 31 out of 255 draws the line at roughly 12 percent black, the same colour
		// the history dividers use.
		lineView.setBackgroundColor(Color.argb(31, 0, 0, 0));
		historyRecyclerView = (RecyclerView) findViewById(R.id.rv_search);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
				OrientationHelper.VERTICAL, false);
		linearLayoutManager.setAutoMeasureEnabled(true);
		historyRecyclerView.setLayoutManager(linearLayoutManager);
		// Zero-length animations make rows removed by the delete action disappear at once instead
		// of fading while the list is rebound.
		historyRecyclerView.getItemAnimator().setRemoveDuration(0);
		historyRecyclerView.getItemAnimator().setChangeDuration(0);
		historyRecyclerView.getItemAnimator().setMoveDuration(0);
		historyRecyclerView.getItemAnimator().setRemoveDuration(0);
		((SimpleItemAnimator) historyRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		if (searchView != null) {
			// clear the search plate background and restyle the text field and submit button
			try {
				// Reads the SearchView's private search plate field by reflection; if the field or
				// either view id is missing, the exception is caught and the default styling
				// stays.
				Field mSearchPlate = searchView.getClass()
						.getDeclaredField("mSearchPlate");
				mSearchPlate.setAccessible(true);
				View searchPlateView = (View) mSearchPlate.get(searchView);
				searchPlateView.setBackgroundColor(Color.TRANSPARENT);
				searchTextView = (SearchView.SearchAutoComplete) searchView
						.findViewById(android.support.design.R.id.search_src_text);
				searchTextView.setTextColor(Color.argb(233, 0, 0, 0));
				searchTextView.setTextSize(16); // sp
				ImageView go_btn = (ImageView) searchView
						.findViewById(android.support.design.R.id.search_go_btn);
				go_btn.setImageResource(R.drawable.ic_search_logo);
				go_btn.setPadding(DensityUtils.dp2px(this, 12), 0,
						DensityUtils.dp2px(this, 12), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		searchCard = (CardView) findViewById(R.id.cv_search);
		// HistoryAdapter reports the tapped row position and an action code: 1 deletes that entry
		// and 2 copies its text into the query field; position indexes historyItems, so the list
		// must match what the adapter shows.
		itemClickListener = new HistoryAdapter.OnItemActionListener() {

			@Override
			public void onItemAction(int position, int which) {
				if (which == 1) {
					// delete history item
					ValueHolder valueHolder = new ValueHolder();
					Map<String, Object> item = historyItems.get(position);
					valueHolder.value = ((String) item.get("title"));
					// The entry is removed from the persistent store by its title text before the
					// in-memory list, so a later getHistoryItems will not bring it back.
					historyStore.remove(valueHolder);
					historyItems.remove(position);
					historyAdapter.notifyItemRemoved(position);
					// Rebinding every remaining row after a removal keeps the positions the rows
					// report in step with historyItems.
					historyAdapter.notifyItemRangeChanged(0,
							historyItems.size());
					if (historyItems.size() == 0) {
						historyRecyclerView.setVisibility(View.GONE);
						lineView.setVisibility(View.GONE);
						searchIcon.setVisibility(View.GONE);

					} else {
						historyRecyclerView.setVisibility(View.VISIBLE);
						lineView.setVisibility(View.VISIBLE);
						searchIcon.setVisibility(View.GONE);
					}
				} else if (which == 2) {

					// Only fills the query field and moves the word to the most recent history
					// slot on a worker thread; the search itself waits for the user to submit.
					String word = (String) historyItems.get(position)
							.get("title");
					if (searchTextView != null && !TextUtils.isEmpty(word)) {
						searchTextView.setText(word);
					}
					final String thisWord = word;
					new Thread(new Runnable() {
						@Override
						public void run() {
							addHistory(thisWord);
						}
					}).start();
					searchView.setFocusable(false);
					searchView.clearFocus();
				}
			}

		};
		String hint = getString(R.string.str_click_search);
		// Must exist before getHistoryItems runs just below, since that method reads from this
		// store.
		historyStore = new FavoriteDao(this);
		searchView.setQueryHint(hint);
		searchView.setSubmitButtonEnabled(true);
		historyItems = getHistoryItems();
		// Besides setting visibility, this branch creates the adapter and divider up front; the
		// focus and text listeners build them lazily when this branch did not.
		if (historyItems != null && historyItems.size() > 0) {
			lineView.setVisibility(View.VISIBLE);
			historyRecyclerView.setVisibility(View.VISIBLE);
			searchIcon.setVisibility(View.GONE);
			int divider_height = DensityUtils.dp2px(this, 1f);
			int divider_marginleft = DensityUtils.dp2px(this, 56f);
			divider = new RecyclerViewDivider(this,
					divider_height, divider_marginleft,
					Color.argb(31, 0, 0, 0));
			historyRecyclerView.addItemDecoration(divider);
			historyAdapter = new HistoryAdapter(this, historyItems,
					itemClickListener);
			historyRecyclerView.setAdapter(historyAdapter);
		} else {
			lineView.setVisibility(View.GONE);
			historyRecyclerView.setVisibility(View.GONE);
			searchIcon.setVisibility(View.VISIBLE);
		}
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(final String query) {
				// Dropping focus here fires the focus listener's loss branch, which hides the
				// history list and shows the search icon.
				searchView.setFocusable(false);
				searchView.clearFocus();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// startSearch writes history and starts an activity, so it runs off the UI
						// thread; returning false leaves the SearchView's own submit handling in
						// place.
						startSearch(query);
					}
				}).start();
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// History is reloaded on every keystroke so entries added by a recent search
				// appear; any typed text hides the list, line and icon.
				historyItems = getHistoryItems();
				new StringBuilder().append(
						"onQueryTextChange listItems=").append(
						historyItems.toString());
				if (!TextUtils.isEmpty(newText)) {
					historyRecyclerView.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
					searchIcon.setVisibility(View.GONE);
				} else if (historyItems != null
						&& historyItems.size() == 0) {
					historyRecyclerView.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
				} else {
					new StringBuilder().append(
							"onQueryTextChange (historyAdapter == null):")
							.append(historyAdapter == null);
					// The adapter and its divider are created together only once, so repeated
					// calls do not stack extra divider decorations on the list.
					if (historyAdapter == null) {
						historyAdapter = new HistoryAdapter(
								getApplicationContext(), historyItems,
								itemClickListener);
						int divider_height = DensityUtils.dp2px(
								SearchWebViewActivity.this, 1f);
						int divider_marginleft = DensityUtils.dp2px(
								SearchWebViewActivity.this, 56f);
						RecyclerViewDivider divider1 = new RecyclerViewDivider(
								SearchWebViewActivity.this, divider_height,
								divider_marginleft, Color.argb(31, 0, 0, 0));
						historyRecyclerView.addItemDecoration(divider1);
					}
					historyRecyclerView.setAdapter(historyAdapter);
					historyAdapter.items = historyItems;
					historyAdapter.notifyDataSetChanged();
					historyRecyclerView.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasfocus) {
						// Gaining focus reloads history into the adapter but shows the list and
						// line only when there is at least one entry; losing focus hides both and
						// brings back the search icon.
						if (hasfocus) {
							searchIcon.setVisibility(View.GONE);
							historyItems = getHistoryItems();
							new StringBuilder()
									.append("setOnQueryTextFocusChangeListener listItems=")
									.append(historyItems.toString());
							new StringBuilder().append("setOnQueryTextFocusChangeListener mRvSearch!=null:").append(historyRecyclerView != null);
							new StringBuilder()
									.append("setOnQueryTextFocusChangeListener historyAdapter!=null:")
									.append(historyAdapter != null);
							if (historyAdapter == null) {
								historyAdapter = new HistoryAdapter(
										getApplicationContext(), historyItems,
										itemClickListener);
								int divider_height = DensityUtils.dp2px(
										SearchWebViewActivity.this, 1f);
								int divider_marginleft = DensityUtils.dp2px(
										SearchWebViewActivity.this, 56f);
								RecyclerViewDivider divider1 = new RecyclerViewDivider(
										SearchWebViewActivity.this,
										divider_height, divider_marginleft, Color.argb(31, 0, 0, 0));
								historyRecyclerView.addItemDecoration(divider1);
							}
							historyRecyclerView.setAdapter(historyAdapter);
							historyAdapter.items = historyItems;
							historyAdapter.notifyDataSetChanged();
							if (historyItems != null
									&& historyItems.size() > 0
									&& historyRecyclerView != null) {
								historyRecyclerView.setVisibility(View.VISIBLE);
							}
							if (historyItems != null
									&& historyItems.size() > 0
									&& lineView != null) {
								lineView.setVisibility(View.VISIBLE);
							}
						} else {
							if (historyRecyclerView != null)
								historyRecyclerView.setVisibility(View.GONE);
							if (lineView != null)
								lineView.setVisibility(View.GONE);
							if (searchIcon != null)
								searchIcon.setVisibility(View.VISIBLE);
						}
					}
				});
		// Applied after all listeners are set, so the screen always opens with history hidden and
		// the icon shown until the field gains focus.
		lineView.setVisibility(View.GONE);
		historyRecyclerView.setVisibility(View.GONE);
		searchIcon.setVisibility(View.VISIBLE);
	
		hotWordLayout = (LinearLayout) findViewById(R.id.hotwordlayout);
		hotWordGrid = (GridView) findViewById(R.id.gridView);
		refreshButton = (ImageView) findViewById(R.id.refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hot-word refresh starts only in onAnimationEnd, after the rotating animation
				// has finished playing.
				Animation mAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.refresh_button_rotating);
				mAnimation
						.setInterpolator(new AccelerateDecelerateInterpolator());
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// refresh data
						if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
							StringRequest jsonRequest = new StringRequest(
									hotUrl, new Response.Listener<String>() {
										@Override
										public final void onResponse(String response) {
											try {
												if (response != null) {

													ArrayList<Word> words = new ArrayList<Word>();
													Random rand = new Random();
													Set<Integer> randomNumbers = new HashSet<Integer>();
													int picked_position = 0;
													boolean need_random_pick_firstword = false;
													// pick 8 distinct positions out of the first 24 hot words
													while (true) {
														if (randomNumbers
																.size() >= 8)
															break;

														randomNumbers.add(rand.nextInt(24));
													}
													new StringBuilder()
															.append("---set--- ")
															.append(randomNumbers);
													// The response must be a JSON array of at least 24
													// objects; a shorter array makes get throw a
													// JSONException, which is caught below and leaves
													// the grid as it was.
													JSONArray totaljson = new JSONArray(
															response);
													// A new hint word is drawn only when none is stored;
													// otherwise the stored first word is kept and the
													// refreshed list is saved without changing it.
													String firstTitle = loadFirstWord(WORDLIST_FILE);
													if (TextUtils
															.isEmpty(firstTitle)) {
														need_random_pick_firstword = true;
														picked_position = rand
																.nextInt(24);
													}

													for (int k = 0; k < 24; k++) {
														JSONObject json = (JSONObject) totaljson
																.get(k);
														if (json != null) {
															// Each hot word's url field is appended to baseUrl
															// to form the address the grid opens.
															String url = baseUrl
																	+ json.getString("url");
															String title = json
																	.getString("title");
															if (randomNumbers
																	.contains(k)) {
																words.add(new Word(
																		title,
																		url));
															}
															// The drawn title becomes the hint and is committed
															// as the stored first word, and the flag is cleared
															// so the loop sets it only once.
															if (need_random_pick_firstword) {
																if (k == picked_position) {
																	searchView
																			.setQueryHint(title);
																	SharedPreferences settings = SearchWebViewActivity.this
																			.getSharedPreferences(
																					WORDLIST_FILE,
																					Context.MODE_PRIVATE);
																	SharedPreferences.Editor editor = settings
																			.edit();
																	editor.putString(
																			Status_FirstWord,
																			title);
																	editor.commit();
																	need_random_pick_firstword = false;
																}
															}
														}
													}
													// The two-argument overload leaves Status_FirstWord
													// untouched, so the hint posted below is whatever
													// first word is stored.
													saveWordList(WORDLIST_FILE,
															words);
													if (words.size() != 0) {
														if (hotWordAdapter == null) {
															hotWordAdapter = new HotWordAdapter(
																	activity,
																	words);
														} else {
															// An existing adapter is reused with the new list
															// and redrawn through notifyDataSetChanged.
															hotWordAdapter.hotWords = words;
														}
														hotWordGrid
																.setAdapter(hotWordAdapter);
														hotWordGrid
																.setVisibility(View.VISIBLE);
														hotWordAdapter
																.notifyDataSetChanged();
														handler.post(new Runnable() {
															@Override
															public void run() {
																searchView
																		.setQueryHint(loadFirstWord(WORDLIST_FILE));
															}
														});
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

									},
									new Response.ErrorListener() {
										@Override
										public final void onErrorResponse(VolleyError error) {
											// A failed refresh only reads the message; the grid
											// keeps its current words and there is no fallback to
											// the saved list.
											String string = error
													.getMessage();
										}
									});
							// requestQueue is assigned later in onCreate, but this code runs only
							// after a click, which cannot happen before onCreate returns.
							requestQueue.add(jsonRequest);
						} else {
							EasyTouchService.showToast(
									SearchWebViewActivity.this,
									R.string.error_network_not_available);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				if (mAnimation != null) {
					refreshButton.startAnimation(mAnimation);
				}
			}
		});
		// get hot word from server
		requestQueue = Volley.newRequestQueue(this);

		if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
			StringRequest jsonRequest = new StringRequest(hotUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							try {

								ArrayList<Word> words = new ArrayList<Word>();
								Random rand = new Random();
								Set<Integer> randomNumbers = new HashSet<Integer>();
								// pick 8 distinct positions out of the first 24 hot words
								while (randomNumbers.size() < 8) {
									randomNumbers.add(rand.nextInt(24));
								}
								// The hint position is drawn independently of the 8 grid
								// positions, so the hint may or may not appear in the grid.
								int pick_num = rand.nextInt(24);
								JSONArray totaljson = new JSONArray(response);
								for (int k = 0; k < 24; k++) {
									JSONObject json = (JSONObject) totaljson
											.get(k);
									// The first load trusts every entry to be an object with url
									// and title; a missing key throws JSONException and the grid
									// stays as laid out.
									String url = baseUrl
											+ json.getString("url");
									String title = json.getString("title");
									if (randomNumbers.contains(k)) {
										words.add(new Word(title, url));
									}
									if (k == pick_num) {
										searchView.setQueryHint(title);
									}
								}
								hotWordGrid.setVisibility(View.VISIBLE);
								hotWordAdapter = new HotWordAdapter(activity,
										words);
								hotWordGrid.setAdapter(hotWordAdapter);
								// The three-argument overload stores the current hint as the first
								// word, so every successful first load replaces it, while a
								// refresh keeps it.
								saveWordList(WORDLIST_FILE, words,
										searchView.getQueryHint());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							String message = error.getMessage();
							// On a failed first request the screen shows the words saved from the
							// last successful load instead.
							showSavedWordList();
						}
					});
			requestQueue.add(jsonRequest);
		} else {
			showSavedWordList();
		}
	}

	private void showSavedWordList() {
		// load data from local file
		loadWordList(WORDLIST_FILE);
		// Offline, or when the first request fails, the grid shows the last saved list and is
		// hidden when nothing has been saved.
		ArrayList<Word> words = loadWordList(WORDLIST_FILE);
		if (words.size() == 0) {
			hotWordGrid.setVisibility(View.GONE);
		} else {
			hotWordGrid.setVisibility(View.VISIBLE);
			hotWordAdapter = new HotWordAdapter(activity,
					loadWordList(WORDLIST_FILE));
			hotWordGrid.setAdapter(hotWordAdapter);
			// The hint shows the stored first word, which is empty when none was ever saved.
			searchView.setQueryHint(loadFirstWord(WORDLIST_FILE));
		}
	}

	/**
	 * One hot-word entry: the title shown in the grid and the absolute address built from baseUrl.
	 */
	public final class Word {
		public String title;
		public String url;

		public Word(String title, String url) {
			super();
			this.title = title;
			this.url = url;
		}

		@Override
		public final String toString() {
			return "Word [titile=" + title + ", url=" + url + "]";
		}
	}

	/**
	 * Name of the preferences file holding the saved grid: Status_size, Status_Title_i and
	 * Status_Url_i for each index i, plus the first word.
	 */
	private static final String WORDLIST_FILE = "wordlist";

	private static final String Status_FirstWord = "Status_FirstWord";

	List<Map<String, Object>> historyItems;
	private RecyclerViewDivider divider;

	/**
	 * Turns at most the first 30 stored entries, in the order getAll returns them, into maps with
	 * "image" and "title" keys; with 45 stored it returns 30 maps, with none an empty list and
	 * never null.
	 */
	final List<Map<String, Object>> getHistoryItems() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		final ArrayList<ValueHolder> list = historyStore.getAll();
		int last_loop = 0;
		if (list.size() < 30)
			last_loop = list.size();
		else
			last_loop = 30;
		for (int i = 0; i < last_loop; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", R.drawable.ic_history_search);
			listItem.put("title", list.get(i).value);
			listItem.put("image", R.drawable.ic_history_search);
			listItems.add(listItem);
			new StringBuilder().append("getListItems map.toString()=").append(
					listItem.toString());
		}
		return listItems;
	}

	/**
	 * Removing the query before inserting it means repeating a search moves it to the newest slot
	 * instead of duplicating it.
	 */
	final void addHistory(String query) {
		final ValueHolder valueHolder = new ValueHolder();
		valueHolder.value = query;
		historyStore.remove(valueHolder);
		final ArrayList<ValueHolder> list = historyStore.getAll();
		// Trimming happens only when exactly 3 entries remain after the removal: with a, b and c
		// stored, searching d calls removeFirst and then inserts d.
		if (list.size() == 3)
			historyStore.removeFirst();
		historyStore.insert(valueHolder);
	}

	HistoryAdapter.OnItemActionListener itemClickListener;

	/**
	 * firstWord must not be null, since toString is called on it.
	 */
	public final Boolean saveWordList(String WordsFile, ArrayList<Word> words,
			CharSequence firstWord) {
		final SharedPreferences prefs = getSharedPreferences(WordsFile,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Status_size", words.size());
		editor.putString(Status_FirstWord, firstWord.toString());
		// Keys for indexes beyond the new size stay from earlier saves, but loadWordList reads
		// only as many entries as Status_size says.
		for (int i = 0; i < words.size(); i++) {
			editor.remove("Status_Title_" + i);
			editor.putString("Status_Title_" + i, words.get(i).title);
			editor.remove("Status_Url_" + i);
			editor.putString("Status_Url_" + i, words.get(i).url);
		}
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public final Boolean saveWordList(String WordsFile, ArrayList<Word> words) {
		final SharedPreferences prefs = getSharedPreferences(WordsFile,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Status_size", words.size());
		for (int i = 0; i < words.size(); i++) {
			editor.remove("Status_Title_" + i);
			editor.putString("Status_Title_" + i, words.get(i).title);
			editor.remove("Status_Url_" + i);
			editor.putString("Status_Url_" + i, words.get(i).url);
		}
		return editor.commit();
	}

	/**
	 * Builds Status_size entries from the indexed keys; a size of 0 or no saved file gives an
	 * empty list, and missing keys become null fields.
	 */
	private ArrayList<Word> loadWordList(String spName) {
		SharedPreferences prefs = getSharedPreferences(spName, MODE_PRIVATE);
		ArrayList<Word> oldWords = new ArrayList<Word>();
		int size = prefs.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			oldWords.add(new Word(prefs.getString("Status_Title_" + i, null),
					prefs.getString("Status_Url_" + i, null)));
		}
		return oldWords;
	}

	public final String loadFirstWord(String spName) {
		SharedPreferences prefs = getSharedPreferences(spName, MODE_PRIVATE);
		// Returns an empty string when no first word is stored, which the refresh code treats as a
		// signal to draw a new one.
		return prefs.getString(Status_FirstWord, "");
	}

	/**
	 * Called on a worker thread from the submit listener; an empty query does nothing.
	 */
	public final void startSearch(final String query) {
		if (!query.isEmpty()) {
			String text = null;
			addHistory(query);
			// Cleared before the browser is launched, so a back press arriving before this screen
			// pauses is swallowed rather than closing it.
			canFinish = false;
			try {
				text = URLEncoder.encode(query, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// With the default key, the query "cat food" becomes searchUrl followed by
			// "&q=cat+food".
			String url = searchUrl + "&" + searchKey + "=" + text;
			Context context = this.getApplicationContext();
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// The activity is started from the application context, which needs a new-task
				// flag; any failure is passed to handler for an error toast on the UI thread.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While canFinish is false, the first press only sets it back to true and a second press
		// finishes the activity.
		if (canFinish) {
			this.finish();
		} else {
			canFinish = true;
		}
	}
}
