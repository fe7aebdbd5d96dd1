/*
 * Base for the app's screens: a toast helper, a shared progress dialog and the "member" store that
 * decides who is logged in.
 */
package com.rs.bsx.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.Toast;

public abstract class BaseActivity extends Activity {
    protected AlertDialog myDialog;

    protected abstract void init();

    public void show(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** The logged-in member, stored by SMSLogActivity. */
    protected SharedPreferences member() {
        return getSharedPreferences("member", MODE_PRIVATE);
    }

    /**
     * True only when a non-empty phone has been saved under "name"; a fresh install gives "" and
     * so false.
     */
    public boolean isMember() {
        return getMemberName().length() > 0;
    }

    public String getMemberName() {
        return member().getString("name", "");
    }
}
