/*
 * Passes every broadcast it receives to BroadcastHandler with only the context, and does not use
 * the intent's contents.
 */
package com.draretro.metaads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draretro.metaads.receiver.BroadcastHandler;

public class MetaReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BroadcastHandler.handle(context);
	}
}
