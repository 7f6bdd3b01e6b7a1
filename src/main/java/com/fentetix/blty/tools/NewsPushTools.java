/*
 * Posts a status-bar notification with sound, vibration and lights that opens the given intent
 * when tapped and clears itself.
 */
package com.fentetix.blty.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fentetix.blty.R;

public class NewsPushTools {
	public static void showMsg(Context context, String msgTitle,
			String title, String content, Intent intent, int id) {
		NotificationManager mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.icon = R.drawable.push_icon;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = msgTitle;
		// Request code 0 with FLAG_UPDATE_CURRENT means calls with equal intents share one
		// PendingIntent, and the latest extras replace earlier ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Posting under an id already showing replaces that notification rather than adding
		// another.
		notification.setLatestEventInfo(context, title, content, contentIntent);

		// 用mNM.notify(id, notification);也会触发一次提示音，所以短时间不要触发两次notify
		mNM.notify(id, notification);
	}
}
