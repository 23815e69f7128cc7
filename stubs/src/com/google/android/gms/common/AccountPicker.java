// Stand-in for the Google sign-in library (com.google.android.gms.common): builds the intent
// that lets the user choose an account, using the platform's account chooser.
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/** Creates intents for choosing an account. */
public final class AccountPicker {

    private AccountPicker() {
    }

    /**
     * Returns an intent for the platform's account chooser; the arguments are passed on
     * unchanged to {@link AccountManager#newChooseAccountIntent}.
     */
    public static Intent newChooseAccountIntent(Account selectedAccount,
            ArrayList<Account> allowableAccounts, String[] allowableAccountTypes,
            boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures,
            Bundle addAccountOptions) {
        return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts,
                allowableAccountTypes, alwaysPromptForAccount, descriptionOverrideText,
                addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions);
    }
}
