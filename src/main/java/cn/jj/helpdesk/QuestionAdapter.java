/*
 * Feeds the question list from the activity's questions, drawing each as a two-line platform row.
 * The title is always shown; the answer is shown only when the row's position is in the activity's
 * history, which QuestionItemClickListener toggles.
 */
package cn.jj.helpdesk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jj.helpdesk.bean.Question;

/** The questions of QuestionActivity; a question whose index is in the history shows its answer. */
final class QuestionAdapter extends BaseAdapter {
	private final QuestionActivity activity;

	QuestionAdapter(QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before the questions are
		// set.
		return activity.questions == null ? 0 : activity.questions.size();
	}

	@Override
	public Question getItem(int position) {
		return activity.questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused, so every field below is set on each call; a recycled row never
			// keeps another answer's visibility.
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Question q = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(q.getTitle());
		TextView answer = (TextView) convertView.findViewById(android.R.id.text2);
		answer.setText(q.getAnswer());
		// History holds positions, not questions, so the answer follows the row index. A null
		// history hides every answer.
		answer.setVisibility(activity.history != null && activity.history.contains(position) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
