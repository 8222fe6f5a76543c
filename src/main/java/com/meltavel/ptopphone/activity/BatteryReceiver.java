/*
 * Turns each battery broadcast into one of seven icons in the activity's power view. An unknown or
 * charging status gets the charging icon. Any other status gets a level icon chosen from the
 * charge percentage.
 */
package com.meltavel.ptopphone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.meltavel.jjm.R;

class BatteryReceiver extends BroadcastReceiver {

    final PlayActivity activity;

    BatteryReceiver(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras read as -1, so a broadcast without level or scale still reaches the icon
        // choice.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        // An unknown status shows the charging icon too.
        if ((status == BatteryManager.BATTERY_STATUS_UNKNOWN) || (status == BatteryManager.BATTERY_STATUS_CHARGING)) {
            this.activity.powerView.setImageResource(R.drawable.battery_charge);
        } else {
            // Percent stays -1 when the level is missing or the scale is zero or missing, so the
            // division never divides by zero and the empty icon is shown.
            int percent = -1;
            if ((level >= 0) && (scale > 0)) {
                // Integer division truncates: level 179 of scale 200 gives 89, which lands on
                // battery4, not battery5.
                percent = level * 100 / scale;
            }
            if (percent >= 90) {
                this.activity.powerView.setImageResource(R.drawable.battery5);
            } else if (percent >= 75) {
                this.activity.powerView.setImageResource(R.drawable.battery4);
            } else if (percent >= 50) {
                this.activity.powerView.setImageResource(R.drawable.battery3);
            } else if (percent >= 35) {
                this.activity.powerView.setImageResource(R.drawable.battery2);
            } else if (percent >= 15) {
                this.activity.powerView.setImageResource(R.drawable.battery1);
            } else {
                this.activity.powerView.setImageResource(R.drawable.battery0);
            }
        }
    }
}
