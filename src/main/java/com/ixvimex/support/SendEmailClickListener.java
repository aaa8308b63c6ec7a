/*
 * Positive-button handler for the too-many-devices dialog; tapping it posts a local broadcast
 * whose extra tags the request as the exceeded-device case, for whichever receiver listens to that
 * action.
 */
package com.ixvimex.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

final class SendEmailClickListener implements DialogInterface.OnClickListener {

	final ExceededDevicesDialog parent;
	SendEmailClickListener(ExceededDevicesDialog pt) 
	{ 
	    parent = pt;
	}
	public void onClick(DialogInterface dialog, int id) {
		// Send broadcast intent
    	Log.d("sender", "Broadcasting message");
    
    	Intent eventIntent = new Intent("Gec_Event_SendEmailSupport");
    	eventIntent.putExtra("Gec_Message_RequestSendMail", 
    							"Gec_Message_SendMailExceededDevice");
    	// Local broadcasts stay inside this app's process.
    	LocalBroadcastManager.getInstance(parent.owner.activity).sendBroadcast(eventIntent);
	}
}
