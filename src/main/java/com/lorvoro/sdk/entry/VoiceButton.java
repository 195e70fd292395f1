/*
 * Draggable image button that registers itself as a chat listener with the SDK singleton on
 * construction and unregisters when detached. Each touch move shifts the view's layout by the
 * finger's movement, kept inside the screen. Once the gesture strays more than 5 pixels it is
 * marked as moved, so the click listeners skip drags. Some callbacks post runnables to the handler
 * to change the background or visibility. The button starts visible only when the SDK reports mini
 * mode.
 */
package com.lorvoro.sdk.entry;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

public class VoiceButton extends ImageButton implements ChatListener {
	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;
	private int lastRawX;
	private int lastRawY;
	private int screenWidth;
	private int screenHeight;

	private int startRawX;
	private int startRawY;
	boolean moved = false ;

	/**
	 * Created on the constructing thread, so posted runnables run on that thread's looper,
	 * normally the UI thread.
	 */
	private Handler handler = new Handler() ;
	
	public VoiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LorvoroSDK.getInstance().addChatListener(this);
		setBackgroundResource(R.drawable.mmiqplus_btn_voice) ;
		DisplayMetrics metrics = getResources().getDisplayMetrics();  
		this.screenWidth = metrics.widthPixels ;
		this.screenHeight = metrics.heightPixels ;
		showAnimation = new AlphaAnimation(1.0f, 0.5f);
		hideAnimation = new AlphaAnimation(0.5f, 1.0f);
		// The XML-inflated button uses VoiceClickListener, which also sets the pressed background;
		// the code-created button below uses BlockedClickListener.
		setOnClickListener(new VoiceClickListener(this, context));
		if ( LorvoroSDK.getInstance().isMiniModel() )
			setVisibility(VISIBLE) ;
		else
			setVisibility(GONE) ;
	}

	public VoiceButton(Context context) {
		super(context);
		LorvoroSDK.getInstance().addChatListener(this);
		setBackgroundResource(R.drawable.mmiqplus_btn_voice) ;
		DisplayMetrics metrics = getResources().getDisplayMetrics();  
		this.screenWidth = metrics.widthPixels ;
		this.screenHeight = metrics.heightPixels ;
		showAnimation = new AlphaAnimation(1.0f, 0.5f);
		hideAnimation = new AlphaAnimation(0.5f, 1.0f);
		setOnClickListener(new BlockedClickListener(this, context));
		if ( LorvoroSDK.getInstance().isMiniModel() )
			setVisibility(VISIBLE) ;
		else
			setVisibility(GONE) ;
	}

	private void onPressDown() {
	}

	private void onPressUp() {
	}
	
	/**
	 * Calls onClick on the loaded VoiceButtonProxy singleton; any reflection failure, including an
	 * unset class loader, yields false.
	 */
	boolean invokeProxyClick() {
        boolean result = false ;
        try {
        	Class<?> clazz = LorvoroSDK.globalDexClassLoader.loadClass("com.mmi.sdk.lorvoro.proxy.VoiceButtonProxy");
        	Object obj = clazz.getDeclaredMethod("getInstance").invoke(null);
        	result = (Boolean)clazz.getDeclaredMethod("onClick").invoke(obj);
        } catch(Exception e) {
            e.printStackTrace() ;
        }
        return result ;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			moved = false ;
			this.lastRawX = (int) ev.getRawX();
			this.lastRawY = (int) ev.getRawY();
			startRawX = lastRawX ;
			startRawY = lastRawY ;
			onPressDown();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Deltas are measured from the previous event rather than from the gesture start, so
			// the view follows the finger step by step.
			int x = (int) ev.getRawX() - this.lastRawX;
			int y = (int) ev.getRawY() - this.lastRawY;
			int left = getLeft() + x;
			int top = getTop() + y;
			int right = x + getRight() ;
			int bottom = y + getBottom() ;
			// Clamps against the display size while keeping width and height. For example, with
			// width 80 and screenWidth 720, a right of 730 becomes 720 and left becomes 640.
			if ( left < 0 ) {
				left = 0 ;
				right = left + getWidth() ;
			}
			if ( right > screenWidth ) {
				right = screenWidth ;
				left = right - getWidth() ;
			}
			if ( top < 0 ) {
				top = 0 ;
				bottom = top + getHeight() ;
			}
			if ( bottom > screenHeight ) {
				bottom = screenHeight ;
				top = bottom - getHeight() ;
			}
			layout(left, top, right, bottom);
			this.lastRawX = (int) ev.getRawX();
			this.lastRawY = (int) ev.getRawY();
			// Measured from the DOWN point: a finger at 104 after starting at 100 still counts as
			// a click, while at 106 it counts as a move.
			moved = Math.abs(this.lastRawX-startRawX) > 5 || Math.abs(this.lastRawY-startRawY) > 5 ; 
			break;
		}
		case MotionEvent.ACTION_UP: {
			onPressUp();
			break;
		}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pairs with the constructor's addChatListener, so a detached button no longer receives
		// callbacks.
		LorvoroSDK.getInstance().removeChatListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onError(int code) {
	}

	protected void onExitMini() {
		handler.post(new HideButtonRunnable(this)) ;
	}
	
	protected void onHide() {
		handler.post(new ShowButtonRunnable(this)) ;
	}
	
	@Override
	public void onStartVoice(int userId, String nickName) {
		// For userId 105 the SDK stops voice at once; other ids are ignored.
		switch(userId) {
		case 105:
			LorvoroSDK.getInstance().stopVoice() ;
			break ;
		default:
			break ;
		}
	}
	
	@Override
	public void onStopVoice(String audioPath) {
		handler.post(new ResetBackgroundRunnable(this)) ;
	}
	
}
