package com.lanrano.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the given looper that passes each message to its callback together with the number
 * of messages it has handled so far, this one included.
 */
public class HN extends Handler
{
	public interface HNCallback
	{
		public void onHNMessage(Message msg, int count);
	}

	private final HNCallback callback;
	/**
	 * Only touched on the looper's thread.
	 */
	private int count;

	public HN(Looper looper, HNCallback callback)
	{
		super(looper);
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Pre-increment, so the first message gets count 1.
		callback.onHNMessage(msg, ++count);
	}
}
