package com.seltenia.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Posts actions to mHandler, CountKing's handler, so the views change on the main thread. The
 * action goes in the message's data under HANDLE_KEY_ACT, beside an optional value.
 */
public class HandlerManager {
	
	public static final String HANDLE_KEY_ACT = "HANDLE_KEY_ACT";
	
	public static Handler mHandler = null;
	
	public static void setHandlerMessage(int act) {
		sendMessage(act, new Bundle());
	}
	
	public static void setHandlerMessage(int act, String key, String value) {
		Bundle data = new Bundle();
		data.putString(key, value);
		sendMessage(act, data);
	}
	
	public static void setHandlerMessage(int act, String key, int value) {
		Bundle data = new Bundle();
		data.putInt(key, value);
		sendMessage(act, data);
	}
	
	private static void sendMessage(int act, Bundle data) {
		data.putInt(HANDLE_KEY_ACT, act);
		Message msg = mHandler.obtainMessage();
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
