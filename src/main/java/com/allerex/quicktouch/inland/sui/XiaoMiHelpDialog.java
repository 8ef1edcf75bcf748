/*
 * A dimmed help dialog that shows one image and one button. Both are sized from the screen height
 * against a 640px reference height. The image is picked by locale: a zh-CN or zh-TW locale gets
 * shezhitupian, and every other locale gets shezhitupian_en.
 */
package com.allerex.quicktouch.inland.sui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.allerex.quicktouch.inland.R;

import java.util.Locale;

public class XiaoMiHelpDialog extends Dialog {
	Context context;
	private View helpView;

	public XiaoMiHelpDialog(Context context) {
		super(context, R.style.HelpDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helpView = View.inflate(context, R.layout.xiaomi_help, null);
		setContentView(helpView);
		// The layout is designed for a 640px-high screen. At 1280px the factor is 2, so the image
		// becomes 540×920 and the button 88px high.
		float factor = context.getResources().getDisplayMetrics().heightPixels * 1.0f / 640;
		int width = (int) (factor * 270);
		int height = (int) (factor * 460);
		int buttonHeight = (int) (factor * 44);
		ImageView imageView = (ImageView) helpView.findViewById(R.id.iv_help);
		Button button = (Button) helpView.findViewById(R.id.btn_help);
		Locale l = Locale.getDefault();
		String currentLanguage = l.getLanguage();
		String lowerCurrentCountry = l.getCountry().toLowerCase();
		// Portuguese locales also get a region tag, but only the two Chinese tags pass the test
		// below.
		if (currentLanguage.equals("zh"))
		{
			if (lowerCurrentCountry.equals("cn"))
			{
				currentLanguage="zh-CN";
			}else if(lowerCurrentCountry.equals("tw")){
				currentLanguage="zh-TW";
			}
		}else if (currentLanguage.equals("pt"))
		{
			if (lowerCurrentCountry.equals("br"))
			{
				currentLanguage="pt-BR";
			}else if(lowerCurrentCountry.equals("pt")){
				currentLanguage="pt-PT";
			}
		}
		Boolean isSupportLanguage = currentLanguage == null ? false : (currentLanguage.trim().equals("zh-CN") || currentLanguage.trim().equals("zh-TW")) ? true
				: false;
		if (isSupportLanguage)
		{
			imageView.setBackgroundResource(R.drawable.shezhitupian);
		}
		else{
			imageView.setBackgroundResource(R.drawable.shezhitupian_en);
		}
		imageView.getLayoutParams().height = height;
		imageView.getLayoutParams().width = width;
		button.getLayoutParams().height = buttonHeight;
		button.getLayoutParams().width = width;
		button.setOnClickListener(new HelpClickListener(this));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0.8 darkens most of what lies behind the dialog.
		lp.dimAmount = 0.8f;
		getWindow().setAttributes(lp);
	}
}
