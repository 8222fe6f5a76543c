/*
 * Handles the four items of the program screen's popup menu. Item1 shows an info dialog with the
 * MAC value and remaining days. Item2 opens a password dialog whose buttons go to
 * PasswordConfirmListener and PasswordCancelListener. Item3 runs an update check and Item4 opens
 * the quit dialog. onMenuItemClick returns false for every item, so no click is reported as
 * consumed.
 */
package com.meltavel.ptopphone.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.meltavel.jjm.R;
import com.meltavel.ptopphone.config.AppConfig;
import com.meltavel.ptopphone.update.UpdateChecker;

class ProgramMenuListener implements PopupMenu.OnMenuItemClickListener {

    final ProgramActivity activity;

    ProgramMenuListener(ProgramActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        AlertDialog.Builder builder;
        switch (item.getItemId()) {
            case R.id.Item1: {
                builder = new AlertDialog.Builder(this.activity);
                // The dialog shows the MAC value and the number of days left from
                // AppConfig.outDay.
                builder.setMessage(this.activity.macFlag + "\n" + this.activity.getString(R.string.end_data) + " " + AppConfig.outDay + " "
                        + this.activity.getString(R.string.day));
                // Shown straight from the builder, with no buttons set, so the dialog is closed by
                // touching outside it or by pressing back.
                builder.show();
                return false;
            }
            case R.id.Item2:
                builder = new AlertDialog.Builder(this.activity);
                builder
                        .setTitle(R.string.input_you_password);
                View passwordView = LayoutInflater.from(this.activity).inflate(
                        R.layout.password_edit, null);
                // The confirm listener receives this listener and the EditText, not the activity
                // itself.
                EditText passwordEdit = passwordView
                        .findViewById(R.id.input_password);
                builder.setView(passwordView);
                builder.setPositiveButton(
                        R.string.update_apk_ok, new PasswordConfirmListener(this, passwordEdit));
                builder.setNegativeButton(
                        R.string.update_apk_cancel, new PasswordCancelListener(this));
                builder.create().show();
                break;
            case R.id.Item3:
                // A new UpdateChecker is built for each press.
                new UpdateChecker(this.activity, false).checkUpdate();
                return false;
            case R.id.Item4:
                // Uses the same confirmation dialog as the back key, so the menu cannot end the
                // activity without it.
                this.activity.showQuitDialog();
                return false;
        }
        return false;
    }
}
