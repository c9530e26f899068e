package com.obvanex.spots;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.obvanex.spots.GetGoogleTokenTask.GoogleTokenCallback;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.HttpRequestExecutor;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.api.SpotsSession.SessionStateChangedListener;
import com.obvanex.spots.api.login.LoginInfo;
import com.obvanex.spots.ui.PersistentToast;
import com.obvanex.spots.util.AsyncUtils;
import com.obvanex.spots.util.log.LogUtils;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.CloseDialogRunnable;
import unnamed.LoginActivityHelper;

/**
 * Runs Google and Facebook sign-in, then passes the account and token to SpotsSession.login,
 * showing a progress dialog and tracking each step.
 */
public class BaseLoginActivity extends BaseSpotsActivity implements GoogleTokenCallback, SessionStateChangedListener
{
    ProgressDialog loginDialog;
    // login method: 0 none, 1 email, 2 Facebook, 3 Google
    int loginMethod = 0;
    String facebookToken;
    int facebookRequestCode;
    String googleToken;
    private String accountName;
    private boolean loggingIn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Only the Google path needs Play Services, so only it is rechecked when the activity
        // resumes.
        if (loginMethod == LoginInfo.LOGIN_TYPE_GOOGLE)
        {
            checkPlayServices();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
        // The Facebook session gets every result, including request codes handled below, so it can
        // finish its own flow.
        final Session session = Session.getActiveSession();
        if (session != null)
        {
            session.onActivityResult(this, requestCode, resultCode, data);
        }

        // After the Google permission screen is approved, the token is requested again for the
        // same account.
        if (requestCode == GetGoogleTokenTask.AUTH_REQUEST_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Google", "Application Approved");
                getGoogleTokenForChosenAccount(false);
            }
            else
            {
                AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Google", "Application Declined");
                AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Cancel", "Google: Didn't approve application");
            }
        }
        else if (requestCode == 658)
        {
            if (resultCode == RESULT_OK)
            {
                // 658 is the code onGoogleLogin passes to the account picker. The name must be
                // stored before the token request, which reads it.
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                getGoogleTokenForChosenAccount(false);
                AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Google", "Account chosed");
            }
            else
            {
                loggingIn = false;
                AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Google", "Account cancel");
                AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Cancel", "Google: Didn't choose account");
            }
        }
        else if (requestCode == facebookRequestCode)
        {
            if (resultCode == RESULT_OK)
            {
                AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Facebook", "Application Approved");
            }
            else
            {
                AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Facebook", "Application Declined");
                AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Cancel", "Facebook: Didn't approve application");
            }
        }
        else if (requestCode == 659)
        {
            // On OK, login is retried with whatever token and account are currently held.
            if (resultCode == RESULT_OK)
            {
                startLoginWithCachedToken();
            }
        }
    }

    /**
     *
     *
     * @return true if Google Services is available
     */
    protected boolean checkPlayServices()
    {
        boolean available = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        657).show();
            }
        }
        else
        {
            available = true;
        }
        return available;
    }

    /**
     * forceInvalidate is set by onLoginFailed after a Google 400. The task runs asynchronously and
     * reports through onGoogleTokenReady or onGoogleAuthError.
     */
    protected void getGoogleTokenForChosenAccount(boolean forceInvalidate)
    {
        GetGoogleTokenTask getTokenTask = new GetGoogleTokenTask(this, accountName, this, forceInvalidate);
        AsyncUtils.executeAsyncTask(getTokenTask);
    }

    public void onGoogleLogin()
    {
        loggingIn = true;
        loginMethod = LoginInfo.LOGIN_TYPE_GOOGLE;
        AnalyticsUtil.trackEvent(mGaTracker, getAnalyticsLoginCategory(), "Click", "Google");
        if (!checkPlayServices())
        {
            loggingIn = false;
            AnalyticsUtil.trackEvent(mGaTracker, "Application", "Config",
                    "No Google play services installed");
            return;
        }
        else
        {
            ArrayList<String> accountList = new ArrayList<String>();
            String[] validAccountTypes = { "com.google" };
            Account[] accountsArray = AccountManager.get(this).getAccountsByType("com.google");
            accountList.clear();

            // The picker is limited to Google accounts. Its result returns with code 658.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, validAccountTypes, false, null,
                    null, null, null);
            for (Account account : accountsArray)
            {
                accountList.add(account.name);
            }

            startActivityForResult(intent, 658);
        }

    }

    @Override
    public void onGoogleTokenReady(String token)
    {
        // The method is set here as well, so the login below is always sent as Google, whichever
        // path fetched the token.
        loginMethod = LoginInfo.LOGIN_TYPE_GOOGLE;
        googleToken = token;
        startLoginWithCachedToken();
        AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Google", "Got token");
    }

    @Override
    public void onGoogleAuthError(int authErrorCode, String authError)
    {
        int messageResId;
        // Codes 1 and 401 get their own messages; any other code gets the generic login error.
        if (authErrorCode == HttpDefs.ERROR_NO_CONNECTION)
        {
            messageResId = R.string.error_no_connection_signin;
        }
        else if (authErrorCode == HttpDefs.ERROR_FAILED_AUTHENTICATION)
        {
            messageResId = R.string.google_login_error;
        }
        else
        {
            messageResId = R.string.login_error;
        }
        Toast.makeText(this, getString(messageResId), Toast.LENGTH_LONG).show();
        closeLoginDialog();
        AnalyticsUtil.trackEvent(mGaTracker, getAnalyticsLoginCategory(), "Failed", "Google");
        AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Google", "Error: " + getString(messageResId));
        AnalyticsUtil.trackEvent(mGaTracker, "Error", "Login: Google", getString(messageResId));
    }    

    public void startLoginWithCachedToken()
    {
        // The listener is registered once, before login, so the outcome reaches
        // onSessionStateChanged once.
        SpotsSession.removeStateChangedListener(this);
        SpotsSession.addStateChangedListener(this);
        // The token argument is googleToken, or for Facebook the session's access token, with
        // facebookToken sent as the account name. For methods 0 and 1 the account name is empty.
        String token = googleToken;
        String accountName = "";
        if (loginMethod == LoginInfo.LOGIN_TYPE_GOOGLE)
        {
            accountName = this.accountName;
        }
        else if (loginMethod == LoginInfo.LOGIN_TYPE_FACEBOOK)
        {
            accountName = facebookToken;
            token = Session.getActiveSession().getAccessToken();
        }

        SpotsSession.login(accountName, token, loginMethod);
        // googleToken is used once. A repeat call without a new token sends null.
        googleToken = null;
        showLoginDialog();
    }

    /**
     * Any previous dialog is dismissed first, so at most one is shown.
     */
    protected void showLoginDialog()
    {
        if (loginDialog != null)
        {
            loginDialog.dismiss();
        }
        loginDialog = ProgressDialog.show(BaseLoginActivity.this, "Login", "Logging in...");
    }

    protected void closeLoginDialog()
    {
        SpotsApp.post(new CloseDialogRunnable(this));
    }

    /**
     * Run by CloseDialogRunnable: the dialog is dismissed and the attempt is over, so the login
     * buttons answer again.
     */
    public static void dismissLoginDialog(BaseLoginActivity activity)
    {
        if (activity.loginDialog != null)
        {
            activity.loginDialog.dismiss();
            activity.loginDialog = null;
        }
        activity.loggingIn = false;
    }

    public static void setFacebookToken(BaseLoginActivity activity, String token)
    {
        activity.facebookToken = token;
    }

    public static String getFacebookToken(BaseLoginActivity activity)
    {
        return activity.facebookToken;
    }

    private String getProviderName()
    {
        if (loginMethod == LoginInfo.LOGIN_TYPE_GOOGLE)
        {
            return "Google";
        }
        else if (loginMethod == LoginInfo.LOGIN_TYPE_FACEBOOK)
        {
            return "Facebook";
        }
        return "";
    }

    private void logLoginError(int errorCode)
    {
        AnalyticsUtil.trackEvent(mGaTracker, "Error", "Spots_Login: " +
                getProviderName(), String.valueOf(errorCode));
        AnalyticsUtil.trackEvent(mGaTracker, getAnalyticsLoginCategory(), "Failed", getProviderName());
        AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Spots_Auth: " +
                getProviderName(), String.valueOf(errorCode));
    }

    /**
     * On first start, external receivers are enabled before the service starts. A running service
     * is instead sent command 9722 through EXTRA_SP_COMMAND.
     */
    protected void startMainService()
    {
        if (!SpotsService.isRunning())
        {
            SpotsApp.enableExternalReceivers(true);
            startService(new Intent(this, SpotsService.class));
        }
        else
        {
            Intent serviceIntent = new Intent(this, SpotsService.class);
            serviceIntent.putExtra(SpotsService.EXTRA_SP_COMMAND, 9722);
            startService(serviceIntent);

        }
    }

    public void openTermsOfService()
    {
        openUrl(R.string.terms_url);
        AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "View", "Terms");
    }

    public void openPrivacySettings()
    {
        openUrl(R.string.privacy_url);
        AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "View", "Privacy");
    }

    public void openThirdLink()
    {
    }

    private void openUrl(int urlId)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getString(urlId)));
        // NEW_TASK opens the link in its own task, not on this activity's stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public void onFacebookLogin()
    {
        loggingIn = true;
        loginMethod = LoginInfo.LOGIN_TYPE_FACEBOOK;
        AnalyticsUtil.trackEvent(mGaTracker, getAnalyticsLoginCategory(), "Click", "Facebook");
        List<String> permissions = new ArrayList<String>();
        permissions.add("email");
        OpenRequest openRequest = new OpenRequest(this).setPermissions(permissions).
                setCallback(new LoginActivityHelper(this));
        Session session = new Session.Builder(this).build();
        Session.setActiveSession(session);
        session.openForRead(openRequest);
    }

    /**
     * Overridden to learn the Facebook SDK's request code: any started activity whose class name
     * contains "facebook" sets facebookRequestCode.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
        ComponentName component;
        if (intent != null && (component = intent.getComponent()) != null &&
                component.getClassName().contains("facebook"))
        {
            facebookRequestCode = requestCode;
            AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Facebook", "Start auth activity");
        }

        if (requestCode == GetGoogleTokenTask.AUTH_REQUEST_CODE)
        {
            // The login dialog is closed before Google's permission screen covers this activity.
            closeLoginDialog();
            AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Google", "Start auth activity");
        }
        else if (requestCode == 658)
        {
            AnalyticsUtil.trackEvent(mGaTracker, "Login Info", "Google", "Start pick activity");
        }
    }

    @Override
    public void onAcquiringToken()
    {
        showLoginDialog();
    }

    @Override
    public boolean dispatchSessionStateChangedOnUIThread()
    {
        return true;
    }

    @Override
    public void onSessionStateChanged(int oldState, int newState)
    {
        // Only a change from LOGGING_IN is acted on. LOGGED_IN leads to onSuccessfulLogin and
        // LOGIN_ERROR to onLoginFailed; other new states are ignored.
        if (oldState == SpotsSession.SESSION_STATE_LOGGING_IN)
        {
            if (newState == SpotsSession.SESSION_STATE_LOGGED_IN)
            {
                onSuccessfulLogin();
            }
            else if (newState == SpotsSession.SESSION_STATE_LOGIN_ERROR)
            {
                onLoginFailed(SpotsSession.getLastError());
            }
        }
    }

    public void onSuccessfulLogin()
    {
        AnalyticsUtil.trackEvent(mGaTracker, getAnalyticsLoginCategory(), "Success", getProviderName());
        closeLoginDialog();
        // A service that already runs registers for pushes now that there is a user.
        startMainService();
    }

    /**
     * Chooses the message and toast length from the error code and the login method. The length
     * stays 0 unless a branch sets it.
     */
    public void onLoginFailed(int errorCode)
    {
        int errorTextId = R.string.login_error;
        int toastSeconds = 0;

        // A 401 gets specific text only for email and Facebook. For Google it keeps the generic
        // message.
        if (errorCode == HttpDefs.ERROR_FAILED_AUTHENTICATION)
        {
            if (loginMethod == LoginInfo.LOGIN_TYPE_SIMPLE)
            {
                errorTextId = R.string.login_error_wrong_token;
            }
            else if (loginMethod == LoginInfo.LOGIN_TYPE_FACEBOOK)
            {
                errorTextId = R.string.login_error_wrong_facebook;
                toastSeconds = 8;
            }
        }
        else if (loginMethod == LoginInfo.LOGIN_TYPE_GOOGLE && errorCode == 400)
        {
            LogUtils.log(LogUtils.LEVEL_WARNING, LogUtils.FLAG_SHOW_APP_FLOW, "Login", "Got 400 for exisiting google token. Invalidating token");
            getGoogleTokenForChosenAccount(true);
            return;
        }
        else if (errorCode == HttpDefs.ERROR_NO_CONNECTION)
        {
            errorTextId = R.string.error_no_connection_signin;
            toastSeconds = 6;
        }
        else if (errorCode != HttpRequestExecutor.INVALID_RESPONSE_DATA)
        {
            toastSeconds = 5;
        }

        closeLoginDialog();
        PersistentToast toast = new PersistentToast();
        toast.show(this, toastSeconds, getString(errorTextId));
        logLoginError(errorCode);
    }



    public boolean isLoggingIn()
    {
        return loggingIn;
    }

    public String getAnalyticsLoginCategory()
    {
        return "First Login";
    }

}
