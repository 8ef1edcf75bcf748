package cn.jj.helpdesk;

import android.view.View;
import android.widget.AdapterView;

/** Tapping a question shows its answer; tapping it again hides the answer. */
final class QuestionItemClickListener implements AdapterView.OnItemClickListener {
	private final QuestionActivity activity;

	QuestionItemClickListener(QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!activity.history.remove(Integer.valueOf(position))) {
			activity.history.add(position);
		}
		((QuestionAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
