/*
 * Receives the broadcast that AlarmTools schedules and posts a recommendation notification that
 * opens WelcomeActivity.
 */
package com.fentetix.blty.alarmnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentetix.blty.activity.WelcomeActivity;
import com.fentetix.blty.tools.NewsPushTools;

public class AlarmReceive extends BroadcastReceiver {

    private static final String INTENTKEY = "cn.sina.skyproject.AlarmReceive";

    /**
     * Builds an action-only intent; AlarmTools uses this same action for scheduling and
     * cancelling, so the two PendingIntents match.
     */
    public static Intent getIntent() {
        return new Intent(INTENTKEY);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NewsPushTools.showMsg(context,
        		"心约网通知", "温馨提示", "心约给您推荐了最新的人气会员哦, 快去看看吧.",
                new Intent(context, WelcomeActivity.class), 2012);
    }

}
