/*
 * Builds the first settings page as a view inflated into itself. It wires a finish button and a
 * more-settings entry to helper click listeners and keeps a service check runnable that helpers
 * read through getPendingRunnable. Session changes arrive on the UI thread and dismiss the
 * progress dialog on logout. onServiceClosed informs the user, records the closed state, disables
 * external receivers and finishes the activity.
 */
package com.obvanex.spots;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.api.SpotsSession.SessionStateChangedListener;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.tutorial.FtueActivity;

import unnamed.FinishClickListener;
import unnamed.MoreSettingsClickListener;
import unnamed.ServiceCheckTask;

public class SpotsPreferencesInitialView extends RelativeLayout implements SessionStateChangedListener {

    public interface InitialPrefsListener {
        public void onMoreSettings();
    }

    /**
     * Static accessor so helper objects outside this class can read the private runnable; it
     * returns null after onServiceClosed.
     */
    public static Runnable getPendingRunnable(SpotsPreferencesInitialView view) {
        return view.pendingRunnable;
    }

    public Activity activity;
    InitialPrefsListener actionsListener;
    private ProgressDialog progressDialog;
    private Runnable pendingRunnable;
    /**
     * Snapshot of the session state at construction; onSessionStateChanged does not update it.
     */
    boolean loggedOut = false;

    public SpotsPreferencesInitialView(Context context) {
        super(context);
        loggedOut = (SpotsSession.getState() == SpotsSession.SESSION_STATE_LOGGED_OUT);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_spots_preferences_initial, this);
        setupListeners();
    }

    public void destroy() {
        SpotsSession.removeStateChangedListener(this);
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---------- InitialPrefsListener 															-------*/
    /*--------------------------------------------------------------------------------------------*/
    public void setActionsListener(InitialPrefsListener listener) {
        this.actionsListener = listener;
    }

    private void setupListeners() {
        findViewById(R.id.finishButton).setOnClickListener(new FinishClickListener(this));

        findViewById(R.id.moreSettingsView).setOnClickListener(new MoreSettingsClickListener(this));

        pendingRunnable = new ServiceCheckTask(this);
    }

    protected void showLogin() {
        Intent intent = new Intent(activity, FtueActivity.class);
        // CLEAR_TOP closes any activities above an existing FtueActivity in its task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void openMoreSettings() {
        // Does nothing until setActionsListener has been called.
        if (actionsListener != null) {
            actionsListener.onMoreSettings();
        }
    }

    protected void unregisterExternalReceivers() {
        SpotsApp.enableExternalReceivers(false);
    }

    public void onServiceClosed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(activity, activity.getString(R.string.preferences_appClosed_OnStop), Toast.LENGTH_LONG)
                .show();
        SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_APP_WAS_CLOSED, true);
        unregisterExternalReceivers();
        // Cleared so helpers reading it through getPendingRunnable get null once the page is
        // closing.
        pendingRunnable = null;
        activity.finish();
    }

    @Override
    public boolean dispatchSessionStateChangedOnUIThread() {
        // Returning true asks for onSessionStateChanged to be delivered on the UI thread, which
        // the dialog dismissal needs.
        return true;
    }

    @Override
    public void onSessionStateChanged(int previousState, int newState) {
        // The dialog is dismissed only on a change to LOGGED_OUT. The reference is kept afterwards.
        if (newState == SpotsSession.SESSION_STATE_LOGGED_OUT && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
