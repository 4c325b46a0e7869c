package com.cg.android.babynursingrel.utils;

import android.content.Context;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

/**
 * A Chronometer that counts on the wall clock: its base is a System.currentTimeMillis() value, so
 * a base saved in the preferences still holds after the app or the device restarts. It shows the
 * time since the base and ticks once a second through ChronometerTickHandler while it is started
 * and attached to a visible window.
 */
public class CgChronometer extends Chronometer {

	private long mBase;
	private boolean mStarted;
	private boolean mVisible;
	boolean mRunning;
	private final ChronometerTickHandler mHandler = new ChronometerTickHandler(this);

	public CgChronometer(Context context) {
		this(context, null);
	}

	public CgChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBase = System.currentTimeMillis();
		updateText(mBase);
	}

	@Override
	public void setBase(long base) {
		mBase = base;
		dispatchChronometerTick();
		updateText(System.currentTimeMillis());
	}

	@Override
	public long getBase() {
		return mBase;
	}

	@Override
	public void start() {
		mStarted = true;
		updateRunning();
	}

	@Override
	public void stop() {
		mStarted = false;
		updateRunning();
	}

	/** Counts as shown from attach on, until the window says otherwise. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mVisible = true;
		updateRunning();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mVisible = false;
		updateRunning();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == View.VISIBLE;
		updateRunning();
	}

	/** Shows the whole seconds from the base to now. */
	void updateText(long now) {
		long seconds = (now - mBase) / 1000;
		setText(DateUtils.formatElapsedTime(Math.max(seconds, 0)));
	}

	void dispatchChronometerTick() {
		OnChronometerTickListener listener = getOnChronometerTickListener();
		if (listener != null) {
			listener.onChronometerTick(this);
		}
	}

	private void updateRunning() {
		boolean running = mVisible && mStarted;
		if (running != mRunning) {
			if (running) {
				updateText(System.currentTimeMillis());
				dispatchChronometerTick();
				mHandler.sendMessageDelayed(Message.obtain(mHandler, 2), 1000);
			} else {
				mHandler.removeMessages(2);
			}
			mRunning = running;
		}
	}
}
