/*
 * Shows a help screen of expandable questions: tapping a question view toggles the visibility of
 * its answer and divider, both looked up inside the tapped view, and each expansion is logged as a
 * "QA" event with a short label. For questions 1 to 5 the answer text is loaded from string
 * resources each time the question opens and passed through toHalfWidth. Question 8's answer is
 * built once in onCreate as styled text whose middle part opens an email chooser. onCreate must
 * run before any click, since it wires every listener and sets scrollView, which question 7 uses
 * to scroll to the bottom.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;
import com.wbtech.ums.UmsAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the single click listener for the bottom bar and all eight question views, so onClick
 * tells them apart only by view id.
 */
public class QAndAHelpAcitivity extends BaseActivity implements View.OnClickListener {

    private SuiCustomBottomBar bottomBar;
    private TextView answerText;
    /**
     * Assigned in onCreate and read later by the runnable posted when question 7 expands.
     */
    ScrollView scrollView;

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() so the closing transition uses the fade pair instead of the
        // default animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // Either bottom-bar id closes the screen.
        if (v.getId() == R.id.Bottom_bar || v.getId() == R.id.BTN_bottom_back) {
            finish();
        } else if (v.getId() == R.id.q_7) {
            // Both views are searched only inside the tapped q_7 view, so the answer and divider
            // must be its descendants; if either is missing, findViewById returns null and the
            // visibility calls below throw.
            View tv = v.findViewById(R.id.a_7_content);
            View l = v.findViewById(R.id.line);
            if (tv.getVisibility() == View.VISIBLE) {
                tv.setVisibility(View.GONE);
                l.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                l.setVisibility(View.VISIBLE);
                // Posted to the main thread's queue so the scroll runs after this click returns
                // and the layout has picked up the newly visible answer, letting the scroll reach
                // the answer's real bottom.
                new Handler().post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                // Logged only when the answer opens, never on collapse; the label goes to Umeng as
                // a map entry, and the same label is also passed to UmsAgent.a.
                Map<String, String> values = new HashMap<String, String>();
                values.put("question", "notification");
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "QA", values);
                UmsAgent.a(getApplicationContext(), "QA","notification");
            }
        } else if(v.getId() == R.id.q_8) {
        	// The text of a_8_content is already set in onCreate, so this branch only toggles
        	// visibility.
        	View tv = v.findViewById(R.id.a_8_content);
            View l = v.findViewById(R.id.line);
            if (tv.getVisibility() == View.VISIBLE) {
                tv.setVisibility(View.GONE);
                l.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                l.setVisibility(View.VISIBLE);
                Map<String, String> values = new HashMap<String, String>();
                values.put("question", "uninstall");
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "QA", values);
                UmsAgent.a(getApplicationContext(), "QA","uninstall");
            }
        } else {
            // Questions 1 to 6 share the generic child ids content and line, each resolved inside
            // the tapped view; the cast to TextView is needed because the text is set below.
            TextView tv = (TextView) v.findViewById(R.id.content);
            View l = v.findViewById(R.id.line);
            if (tv.getVisibility() == View.VISIBLE) {
                tv.setVisibility(View.GONE);
                l.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                l.setVisibility(View.VISIBLE);
                // The text is reloaded and converted on every expansion rather than kept after the
                // first one.
                switch (v.getId()) {
                    case R.id.q_1:
                        tv.setText(toHalfWidth(getResources().getString(R.string.a_1)));
                        Map<String, String> values = new HashMap<String, String>();
                        values.put("question", "miui");
                        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "QA", values);
                        UmsAgent.a(getApplicationContext(), "QA","miui");
                        break;
                    case R.id.q_2:
                        tv.setText(toHalfWidth(getResources().getString(R.string.a_2)));
                        Map<String, String> values1 = new HashMap<String, String>();
                        values1.put("question", "miui2");
                        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "QA", values1);
                        UmsAgent.a(getApplicationContext(), "QA","miui2");
                        break;
                    case R.id.q_3:
                        tv.setText(toHalfWidth(getResources().getString(R.string.a_3)));
                        Map<String, String> values2 = new HashMap<String, String>();
                        values2.put("question", "huawei");
                        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "QA", values2);
                        UmsAgent.a(getApplicationContext(), "QA","huawei");
                        break;
                    case R.id.q_4:
                        tv.setText(toHalfWidth(getResources().getString(R.string.a_4)));
                        Map<String, String> values3 = new HashMap<String, String>();
                        values3.put("question", "huawei2");
                        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "QA", values3);
                        UmsAgent.a(getApplicationContext(), "QA","huawei2");
                        break;
                    case R.id.q_5:
                        tv.setText(toHalfWidth(getResources().getString(R.string.a_5)));
                        Map<String, String> values4 = new HashMap<String, String>();
                        values4.put("question", "lockscreen");
                        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "QA", values4);
                        UmsAgent.a(getApplicationContext(), "QA","lockscreen");
                        break;
                    case R.id.q_6:
                        Map<String, String> values5 = new HashMap<String, String>();
                        values5.put("question", "root");
                        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "QA", values5);
                        UmsAgent.a(getApplicationContext(), "QA","root");
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qanda_help);
        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setClickListener(this);
        findViewById(R.id.q_1).setOnClickListener(this);
        findViewById(R.id.q_2).setOnClickListener(this);
        findViewById(R.id.q_3).setOnClickListener(this);
        findViewById(R.id.q_4).setOnClickListener(this);
        findViewById(R.id.q_5).setOnClickListener(this);
        findViewById(R.id.q_6).setOnClickListener(this);
        findViewById(R.id.q_7).setOnClickListener(this);
        findViewById(R.id.q_8).setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.qascroll);

        // The only answer view reached through the activity; its content is fixed here once and
        // never replaced in onClick.
        answerText = (TextView) findViewById(R.id.a_8_content);
        String txt1 = getString(R.string.a_8_1);
        String txt2 = getString(R.string.a_8_2);
        String txt3 = getString(R.string.a_8_3);
        // Span offsets are computed from the three parts, so with lengths 10, 5 and 8 the parts
        // cover [0,10), [10,15) and [15,23).
        String txt = txt1 + txt2 + txt3;
        SpannableString ss = new SpannableString(txt);

        StyleSpan normalSpan = new StyleSpan(Typeface.NORMAL);
        ss.setSpan(normalSpan, 0, txt1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underline, blue colour and the click target all cover exactly the middle part, so only
        // that text looks and acts like a link.
        ss.setSpan(underlineSpan, txt1.length(), txt1.length() + txt2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan blendColorSpan = new ForegroundColorSpan(Color.BLUE);
        ss.setSpan(blendColorSpan, txt1.length(), txt1.length() + txt2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View widget) {
                Map<String, String> values5 = new HashMap<String, String>();
                values5.put("question", "mailto");
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "QA", values5);
                UmsAgent.a(getApplicationContext(), "QA","mailto");
                // ACTION_SENDTO with a mailto URI offers only apps that handle mailto; the subject
                // is filled in and the chooser lets the user pick one.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Uninstall help");
                startActivity(Intent.createChooser(intent, "Choose Email Client"));
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges.
        ss.setSpan(clickableSpan, txt1.length(), txt1.length() + txt2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan normalSpan2 = new StyleSpan(Typeface.NORMAL);
        ss.setSpan(normalSpan2, txt1.length() + txt2.length(), txt1.length() + txt2.length() + txt3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        answerText.setText(ss);

        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan, and
        // the link would not respond.
        answerText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Works on a copy of the characters, so input is not changed; an ideographic space becomes an
     * ASCII space, and fullwidth forms U+FF01 to U+FF5E move down by 65248 to U+0021 to U+007E;
     * all other characters stay as they are.
     */
    private static String toHalfWidth(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                // For example fullwidth 'Ａ' (65313) minus 65248 gives 65, plain 'A'.
                c[i] = (char) (c[i] - 65248);

            }
        }
        String returnString = new String(c);
        return returnString;
    }
}
