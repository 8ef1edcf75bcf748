/*
 * Shows the root-detail layout as a dialog placed in a system window layer above other apps. Both
 * buttons dismiss it. The close button and the checkbox both write the "show_root_datail_explain"
 * preference, and the checkbox always stores the opposite of its checked state.
 */
package com.calbevex.easytouch.ui350;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.calbevex.simpletools.common.pref.PrefUtils;

public class RootDetailActivity extends ListenHomeDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

    protected RootDetailActivity()
    {
        super(null, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DeviceSettings.getInstance();
        // Both window types are system layers above ordinary app windows. TYPE_SYSTEM_ERROR is the
        // higher one and can appear over the lock screen, so it is used only when the
        // show-when-screen-off setting is on.
        if (DeviceSettings.isShowWhenScreenOff())
        {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }
        else
        {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        
        // A transparent window background means only the layout's own drawing is visible around
        // the dialog content.
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        
        setContentView(R.layout.activity_show_root_detail);
        
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_already_know).setOnClickListener(this);
        
        ((CheckBox)findViewById(R.id.checkBox_root_notip)).setOnCheckedChangeListener(this);
    }
    

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_close:
				// closing also turns the explanation off, then dismisses like "already know"
				PrefUtils.putBoolean("show_root_datail_explain", false);
				
			// Reached both directly and by falling through from the close case, so both buttons
			// share this one dismiss.
			case R.id.btn_already_know:
				this.dismiss();
				break;

			default:
				break;
		}

	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		
		// Checking the box stores false and unchecking stores true. The key must match the close
		// button's key character for character, odd spelling included, or the two writes would
		// land in different preferences.
		PrefUtils.putBoolean("show_root_datail_explain", !isChecked);

	}
}
