/*
 * Posted to the button's handler to put back the default voice background, make the button visible
 * again and redraw it.
 */
package com.lorvoro.sdk.entry;

import android.view.View;

class ShowButtonRunnable implements Runnable {
    final VoiceButton button;

    ShowButtonRunnable(final VoiceButton button) {
	this.button = button;
    }

    @Override
    public void run() {
	button.setBackgroundResource(R.drawable.mmiqplus_btn_voice);
	button.setVisibility(View.VISIBLE);
	button.invalidate();
    }
}
