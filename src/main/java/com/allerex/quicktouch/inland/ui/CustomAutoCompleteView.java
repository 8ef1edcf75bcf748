/*
 * Compound input made of a text field, clear and confirm buttons, a divider and a result list,
 * built from one inflated layout. Each edit toggles the clear button and divider, then passes the
 * whole text to the Filter of the adapter given to setAdapter(), which fills the list.
 * OnValueSelectedListener declares no methods. Only whether one is set matters here: it decides
 * whether the search key action is reported as handled.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

public class CustomAutoCompleteView extends LinearLayout {
	private EditText autoCompleteTextView;
	private ListView listView;
	private ImageView clearButton;
	private View divider;
	private OnValueSelectedListener valueSelectedListener;
	/**
	 * Null until setAdapter() or setmFilter(); while it is null, typing does no filtering.
	 */
	private Filter filter;
	private AutoCompleteAdapter adapter;

	public CustomAutoCompleteView(Context context, AttributeSet
			attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CustomAutoCompleteView(Context context) {
		super(context);
		initViews(context);
	}

	public EditText getAutoCompleteTextView() {
		return autoCompleteTextView;
	}

	public void setAutoCompleteTextView(EditText autoCompleteTextView) {
		this.autoCompleteTextView = autoCompleteTextView;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Stores the field only; unlike setAdapter(), it neither binds the list nor takes the filter.
	 */
	public AutoCompleteAdapter getmAdapter() {
		return adapter;
	}

	public void setmAdapter(AutoCompleteAdapter mAdapter) {
		this.adapter = mAdapter;
	}

	public Filter getmFilter() {
		return filter;
	}

	public void setmFilter(Filter mFilter) {
		this.filter = mFilter;
	}

	public OnValueSelectedListener getValueSelectedListener() {
		return valueSelectedListener;
	}

	public void setValueSelectedListener(OnValueSelectedListener valueSelectedListener) {
		this.valueSelectedListener = valueSelectedListener;
	}

	private void initViews(Context context) {
		// With a null root, the layout_ attributes of the inflated root are dropped, and addView()
		// gives it default LinearLayout params.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_auto_complete_view, null);
		ImageView ensureButton = (ImageView) view.findViewById(R.id.custom_auto_complete_confirm_btn);
		clearButton = (ImageView) view.findViewById(R.id.custom_auto_complete_clear_text);
		divider = view.findViewById(R.id.line);
		autoCompleteTextView = (EditText) view.findViewById(R.id.custom_auto_complete_tv);
		listView = (ListView) view.findViewById(R.id.custom_auto_complete_listview);
		autoCompleteTextView.addTextChangedListener(new TextChangeWatcher());
		autoCompleteTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Returns true, consuming the action, only for a search action with non-empty text
				// and a listener set; any other case returns false and default handling runs.
				return actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(autoCompleteTextView.getText().toString())
						&& valueSelectedListener != null;
			}
		});
		ButtonClickListener clickListener = new ButtonClickListener();
		ensureButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		addView(view);
	}

	/**
	 * Binds one object as both the list's data source and the text filter, which is why
	 * AutoCompleteAdapter joins ListAdapter and Filterable.
	 */
	public void setAdapter(AutoCompleteAdapter autoCompleteAdapter) {
		adapter = autoCompleteAdapter;
		listView.setAdapter(autoCompleteAdapter);
		filter = autoCompleteAdapter.getFilter();
	}

	/**
	 * setText fires TextChangeWatcher, so the clear button, divider and filtering update as if the
	 * user had typed.
	 */
	public void setInitValue(CharSequence value) {
		autoCompleteTextView.setText(value);
	}

	public void setCurrentValue(CharSequence value) {
		autoCompleteTextView.setText(value);
		if (valueSelectedListener != null) {
			autoCompleteTextView.getText().toString();
		}
	}

	public void setOnValueSelectedListener(OnValueSelectedListener valueSelectedListener) {
		this.valueSelectedListener = valueSelectedListener;
	}

	public interface OnValueSelectedListener {

	}

	public interface AutoCompleteAdapter extends Filterable, ListAdapter {
	}

	private final class TextChangeWatcher implements TextWatcher {
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			// Any character shows the clear button and divider; empty text hides both.
			if (charSequence != null && charSequence.length() > 0) {
				divider.setVisibility(View.VISIBLE);
				clearButton.setVisibility(View.VISIBLE);
			} else {
				divider.setVisibility(View.GONE);
				clearButton.setVisibility(View.GONE);
			}
		}

		public void afterTextChanged(Editable editable) {
			// The full current text is filtered after every edit; Filter.filter works in the
			// background and hands results back to the adapter.
			if (filter != null)
				filter.filter(autoCompleteTextView.getText());
		}
	}
	private final class ButtonClickListener implements View.OnClickListener {
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.custom_auto_complete_confirm_btn:
					if (valueSelectedListener != null) {
						autoCompleteTextView.getText().toString();
					}
					break;
				case R.id.custom_auto_complete_clear_text:
					// Clearing fires the watcher, which hides the clear button and filters on
					// empty text.
					autoCompleteTextView.setText("");
					break;
			}
		}
	}
}
