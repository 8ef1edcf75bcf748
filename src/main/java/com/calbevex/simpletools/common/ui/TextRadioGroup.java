/*
 * Makes the TextView children of this LinearLayout behave as a single-choice group by using each
 * view's selected state. On attach it collects the children, gives them one shared click handler,
 * and selects the child whose id equals checkedId. A click on an unselected child deselects the
 * others, records its id and then selects it.
 */
package com.calbevex.simpletools.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TextRadioGroup extends LinearLayout {
    
    /**
     * Filled in child order on attach; every child must be a TextView, or the cast throws
     * ClassCastException.
     */
    ArrayList<TextView> radioButtons;

    /**
     * Id of the selected child, compared with each child id on attach.
     */
    private int checkedId;

    private boolean initialized = false;

    private SelectionListener listener;

    public TextRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static void deselectButton(TextView radio) {
        radio.setSelected(false);
    }

    final void selectButton(TextView radio) {
        radio.setSelected(true);
        System.out.println("radio.setSelected(true);");
        if (listener != null) {
            SelectionListener l = listener;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            RadioClickListener l = new RadioClickListener();

            radioButtons = new ArrayList<TextView>();
            int lenght = this.getChildCount();
            for (int i = 0; i < lenght; i++) {
                TextView radio = (TextView) this.getChildAt(i);
                radio.setOnClickListener(l);
                radioButtons.add(radio);

                if (checkedId == radio.getId()) {
                    selectButton(radio);
                } else {
                    radio.setSelected(false);
                }
            }
        }
    }


    private class RadioClickListener implements OnClickListener {
        public void onClick(View v) {
            TextView radio = (TextView) v;
            // A click on the already selected child does nothing, so clicking cannot clear the
            // selection.
            if (!radio.isSelected()) {
                // only one button of the group stays selected
                for (TextView other : radioButtons) {
                    if (other != radio) {
                        deselectButton(other);
                    }
                }
                // The id is stored before selectButton runs.
                checkedId = v.getId();
                TextRadioGroup.this.selectButton(radio);
            }

        }
    }

}
