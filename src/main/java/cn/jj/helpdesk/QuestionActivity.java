/*
 * Shows a list of questions passed in the starting intent as the "Questions" parcelable list, with
 * a start position from the "index" extra (default 0). On the first resume an index above zero
 * adds index - 1 to history; onStop then sets the index to -1, so later resumes add nothing more.
 */
package cn.jj.helpdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.jj.helpdesk.bean.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends Activity {

    private QuestionAdapter questionAdapter;
    private ListView questionList;
    private int currentIndex;
    List<Question> questions;
    List<Integer> history;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Slides the closing screen out to the right.
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityQuestion);
        questionList = (ListView) findViewById(IdRes.questionList);
        questionAdapter = new QuestionAdapter(this);
        questionList.setAdapter(questionAdapter);
        questionList.setOnItemClickListener(new QuestionItemClickListener(this));
        findViewById(IdRes.exitButton).setOnClickListener(new BackClickListener(this));
        history = new ArrayList<Integer>();
        Intent i = getIntent();
        questions = i.getParcelableArrayListExtra("Questions");
        currentIndex = i.getIntExtra("index",0);
        questionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        if(currentIndex > 0) {

            // For example, index 3 records 2 in history before the list is refreshed.
            history.add(currentIndex - 1);
            questionAdapter.notifyDataSetChanged();

        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        currentIndex = -1; // Error index
        super.onStop();
    }
}
