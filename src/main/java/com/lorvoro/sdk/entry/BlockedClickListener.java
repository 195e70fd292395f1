/*
 * Click handler that ignores a click ending a drag (the button's moved flag) and otherwise
 * forwards it to the loaded proxy, showing a short toast when the proxy returns false.
 */
package com.lorvoro.sdk.entry;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class BlockedClickListener implements View.OnClickListener {
    final VoiceButton button;
    private final Context context;

    BlockedClickListener(VoiceButton voiceButton, Context context) {
	this.button = voiceButton;
	this.context = context;
    }

    @Override
    public void onClick(View v) {
	if (!button.moved) {
	    if (!button.invokeProxyClick())
		Toast.makeText(context, "当前不在最小化状态", Toast.LENGTH_SHORT).show();
	}
    }
}
