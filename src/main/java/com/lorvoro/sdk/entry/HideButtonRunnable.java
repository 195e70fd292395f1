/*
 * Posted to the button's handler to put back the default voice background, remove the button from
 * layout (GONE) and redraw it.
 */
package com.lorvoro.sdk.entry;

import android.view.View;

class HideButtonRunnable implements Runnable {
    final VoiceButton button;

    HideButtonRunnable(final VoiceButton button) {
	this.button = button;
    }

    @Override
    public void run() {
	button.setBackgroundResource(R.drawable.mmiqplus_btn_voice);
	button.setVisibility(View.GONE);
	button.invalidate();
    }
}
