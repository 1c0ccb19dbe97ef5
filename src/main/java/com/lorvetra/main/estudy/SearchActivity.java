/*
 * Runs the search screen. Hot terms from SPUtil become tappable chips, and past searches load
 * newest first from the database in the background. A search started from the keyboard, the
 * button, a chip or a history row goes through excsearch, which stores the text as a history
 * entry, reloads the list and opens WebActivity on the search URL. The search button doubles as a
 * cancel button, and EditChangedListener flips its label as the box empties or fills.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.SearchHistoryListAdapter;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.db.DBManager;
import com.util.CommUtil;
import com.util.LogUtil;
import com.util.SPUtil;
import com.view.PredicateLayout;
import com.vo.SearchHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchActivity extends BaseActivity {
	EditText search_edittext = null;
	TextView search_btn = null;
	TextView hot_search_textview = null;
	View left_btn = null;
	PredicateLayout hot_search_layout = null;
	ListView search_history_listview = null;
	SearchHistoryListAdapter adapter = null;
	List<SearchHistory> searchhistorylist = null;
	Handler mainHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		load();
	}

	void load() {
		// The stored value is a comma-separated list of terms. String.split drops trailing empty
		// parts but keeps inner ones, so a,,b adds an empty chip. With nothing stored, the label
		// is hidden and no chips are added.
		String hotserch = SPUtil.getString("60000019");
		View.OnClickListener listener = new View.OnClickListener() {
			// Each chip searches with its own text.
			public void onClick(View view) {
				TextView t = (TextView) view;
				excsearch(t.getText().toString());
			}
		};

		if (CommUtil.isEmpty(hotserch)) {
			hot_search_textview.setVisibility(View.GONE);
		} else {
			hot_search_textview.setVisibility(View.VISIBLE);

			String[] terms = hotserch.split(",");
			LayoutInflater inf = getLayoutInflater();
			for (String term : terms) {
				LinearLayout item = (LinearLayout) inf.inflate(
						R.layout.view_hot_search_item, null);
				TextView text = (TextView) item.getChildAt(0);
				text.setText(term);
				text.setOnClickListener(listener);
				hot_search_layout.addView(item);
			}
		}

		loadSearchHistory();
	}

	public void initView() {
		search_edittext = findView(R.id.search_edittext);
		search_btn = findView(R.id.search_btn);
		hot_search_textview = findView(R.id.hot_search_textview);
		search_history_listview = findView(R.id.search_history_listview);
		hot_search_layout = findView(R.id.hot_search_layout);
		left_btn = findView(R.id.left_btn);

		search_edittext.addTextChangedListener(new EditChangedListener());

		search_edittext
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// The send action or Enter runs the search once: a key counts when pressed,
						// not when released, and returning true keeps the editor from sending an
						// Enter of its own after the send action. Anything else keeps the editor's
						// default handling.
						if ((actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
							excsearch(search_edittext.getText().toString());
							return true;
						}
						return false;
					}
				});

		search_history_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						excsearch(((SearchHistory) parent.getAdapter().getItem(
								position)).getContent());
					}
				});
		search_btn.setOnClickListener(onClickListener);
		left_btn.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The button's current label decides what it does: when it shows the search_cancel
			// text the screen closes, otherwise the box text is searched.
			if (view.getId() == R.id.search_btn) {
				if (search_btn
						.getText()
						.toString()
						.equals(SearchActivity.this.getResources().getString(
								R.string.search_cancel))) {
					SearchActivity.this.finish();
				} else {
					excsearch(search_edittext.getText().toString());
				}
			}else if (view.getId() == R.id.left_btn) {
				SearchActivity.this.finish();
			}
		}
	};

	/**
	 * Switches search_btn to the search label whenever the box holds text, and back to the cancel
	 * label when the box is emptied.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private final int charMaxNum = 10;// 最大的文字个数
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().length() != 0) {
				search_btn.setText(R.string.search_text);
			} else {
				search_btn.setText(R.string.search_cancel);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Reads every history row sorted by searchTime descending on the app's executor, then posts
	 * the new adapter to the main thread through mainHandler. If the query throws,
	 * searchhistorylist keeps its previous value and that is shown. Each row's delete button
	 * carries the row id as a tag; tapping it deletes the row and calls this method again to
	 * refresh.
	 */
	void loadSearchHistory() {
		DefineApplication.getInstance().executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					List<String> orderBy = new ArrayList<String>();
					orderBy.add(" ORDER BY searchTime DESC");
					searchhistorylist = DBManager.getInstance().list(
							SearchHistory.class, orderBy);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				adapter = new SearchHistoryListAdapter(SearchActivity.this,
						searchhistorylist, new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// The tag is cast straight to Long, so the adapter must tag delete
								// views with a Long id.
								long id = (Long) view.getTag();
								try {
									DBManager.getInstance().delById(
											SearchHistory.class, id);
									loadSearchHistory();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
				mainHandler.post(new Runnable() {
					public void run() {
						search_history_listview.setAdapter(adapter);
					}
				});
			}
		});
	}

	/**
	 * Records a search and opens its results. The text is not checked, so an empty box sent from
	 * the keyboard still stores an entry and opens the page with an empty kw. A failed insert is
	 * only logged, and the page still opens.
	 */
	private void excsearch(String text) {
		SearchHistory vo = new SearchHistory();
		// The int cast keeps only the low 32 bits of the millisecond time, so the id can be
		// negative, and two searches in the same millisecond get the same id.
		vo.setId((int) Calendar.getInstance().getTimeInMillis());
		vo.setContent(text);
		vo.setSearchTime(Calendar.getInstance().getTimeInMillis());
		try {
			DBManager.getInstance().insertSearchHistory(vo);
			loadSearchHistory();
		} catch (Exception e) {
			LogUtil.e("TAG", "插入搜索历史记录异常"+e.getMessage());
			e.printStackTrace();
		}

		Intent intent = new Intent();
		// Uri.encode escapes the term, so spaces or & in it cannot split the query string.
		intent.putExtra("url", AppConfig.INTERFACE_SEARCH_NEWS + "?appId=YOUR_APP_ID&kw=" + Uri.encode(text));
		intent.setClass(SearchActivity.this, WebActivity.class);
		SearchActivity.this.startActivity(intent);
	}

	/**
	 * Back finishes the activity, and the key is still passed to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onResume() {
		super.onResume();
	}

}
