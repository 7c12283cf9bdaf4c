package com.lanrato.h5gamessdk.manager;

import android.content.Context;

import com.lanrato.h5gamessdk.model.Account;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device, last used first, kept in the preferences; and the init
 * config's switches for guest login and the logo.
 */
public class AccountManager {

    private static final String TAG = "AccountManager";
    private static final String KEY_ACCOUNTS = "KEY_ACCOUNT_LIST";

    private static AccountManager instance;

    /**
     * Guest login starts allowed and the logo hidden until the init config sets them.
     */
    private boolean guestModel = true;
    private boolean logoModel = false;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Checks the saved list; an unreadable one is dropped so that logins can save again.
     */
    public synchronized void initAccount() {
        Context context = SDKAppManager.getInstance().getContext();
        try {
            // This parses only to check the stored text; the result is dropped.
            new JSONArray(ApplicationPrefUtils.getString(context, KEY_ACCOUNTS, "[]"));
        } catch (Exception e) {
            Logger.e(TAG, "saved accounts unreadable, dropped: " + e);
            ApplicationPrefUtils.setString(context, KEY_ACCOUNTS, "[]");
        }
    }

    /**
     * The saved accounts, last used first; empty when there are none.
     */
    public synchronized List<Account> getAccountsList(Context context) {
        // A new list is built on every call, so changing it does not touch what is saved.
        return load(context);
    }

    /**
     * Saves the account as the last used one, replacing a saved account of the same name.
     */
    public synchronized void addAccount(Context context, Account account) {
        List<Account> accounts = load(context);
        // Names compare with equals, case-sensitive. A saved account with the same name is dropped
        // before the new one goes to the front, e.g. [b, a] plus a gives [a, b].
        remove(accounts, account.getName());
        accounts.add(0, account);
        save(context, accounts);
    }

    public synchronized void removeAccount(Context context, Account account) {
        List<Account> accounts = load(context);
        remove(accounts, account.getName());
        save(context, accounts);
    }

    public boolean isGuestModel() {
        return guestModel;
    }

    public void setGuestModel(boolean guestModel) {
        this.guestModel = guestModel;
    }

    public boolean isShowLogo() {
        return logoModel;
    }

    public void setLogoModel(boolean logoModel) {
        this.logoModel = logoModel;
    }

    /**
     * Without the logo the float menu keeps to its plain items.
     */
    public boolean isNoLogoAndFloatStyle() {
        return !logoModel;
    }

    private void remove(List<Account> accounts, String name) {
        // Iterating backwards keeps removals from skipping the next entry.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getName().equals(name)) {
                accounts.remove(i);
            }
        }
    }

    private List<Account> load(Context context) {
        List<Account> accounts = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(ApplicationPrefUtils.getString(context, KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Entries lacking name or pwd still load, with that field empty.
                accounts.add(new Account(item.optString("name"), item.optString("pwd")));
            }
        } catch (Exception e) {
            // A bad entry partway through stops the loop, and the accounts read before it are
            // still returned.
            Logger.e(TAG, "saved accounts unreadable: " + e);
        }
        return accounts;
    }

    private void save(Context context, List<Account> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (Account account : accounts) {
                array.put(new JSONObject().put("name", account.getName()).put("pwd", account.getPwd()));
            }
        } catch (Exception e) {
            // Accounts put before the failure are still saved below.
            Logger.e(TAG, "accounts not saved: " + e);
        }
        // This always writes, replacing the stored list with whatever the array holds.
        ApplicationPrefUtils.setString(context, KEY_ACCOUNTS, array.toString());
    }
}
