package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;

/**
 * The user agreement pages (0 the one-tap login's, 1 privacy policy, 2 registration agreement),
 * the agreement dialog, and whether the user has accepted it (kept across starts).
 */
public class AgreementManager {

    private static final String KEY_AGREEMENT_CHECKED = "KEY_AGREEMENT_CHECKED";

    private static AgreementManager instance;

    private SQAgreementDialog agreementDialog;

    private AgreementManager() {
    }

    public static synchronized AgreementManager getInstance() {
        if (instance == null) {
            instance = new AgreementManager();
        }
        return instance;
    }

    public String getUserAgreementUrl(int type) {
        // For example, type 2 gives URL_AGREEMENT with type=2 added to its query, after any query
        // it already has.
        return Uri.parse(UrlManager.getInstance().getUrlByName("URL_AGREEMENT")).buildUpon()
                .appendQueryParameter("type", String.valueOf(type)).toString();
    }

    public boolean isAgreementChecked() {
        // This is false until the first acceptance. It reads through SDKAppManager's context, so a
        // context must be set first.
        return ApplicationPrefUtils.getBoolean(SDKAppManager.getInstance().getContext(), KEY_AGREEMENT_CHECKED, false);
    }

    public void setAgreementChecked(boolean checked) {
        ApplicationPrefUtils.setBoolean(SDKAppManager.getInstance().getContext(), KEY_AGREEMENT_CHECKED, checked);
    }

    /**
     * Shows the agreement dialog over activity with url, or the privacy policy when url is empty.
     */
    public void showAgreementView(Activity activity, SQAgreementDialog.DialogDismissCallback callback, String url) {
        // Only one agreement dialog exists at a time; an earlier one is dismissed first.
        destroyDialog();
        agreementDialog = new SQAgreementDialog(activity);
        agreementDialog.setOwnerActivity(activity);
        agreementDialog.setDismissListn(callback);
        agreementDialog.show();
        agreementDialog.loadUrl(TextUtils.isEmpty(url) ? getUserAgreementUrl(1) : url);
    }

    public void destroyDialog() {
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        agreementDialog = null;
    }
}
