/*
 * Runs on the button's handler to put back the default voice background and redraw, leaving
 * visibility unchanged.
 */
package com.lorvoro.sdk.entry;

class ResetBackgroundRunnable implements Runnable {
    final VoiceButton button;

    ResetBackgroundRunnable(final VoiceButton button) {
	this.button = button;
    }

    @Override
    public void run() {
	button.setBackgroundResource(R.drawable.mmiqplus_btn_voice);
	button.invalidate();
    }
}
