package de.rentevia.fia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.rentevia.fia.R;

public class LoadingActivity extends android.support.v7.app.ActionBarActivity
{
    LoadingDialogFragment loadingDialog = null;

    public void showLoading(DialogInterface.OnCancelListener cancelListener)
    {
        // Only one dialog is shown at a time; later calls only replace the cancel listener.
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialogFragment();
            // Shown as show() does, but allowing state loss: the call may start after the user
            // left the screen and its state was saved.
            getSupportFragmentManager().beginTransaction().add(loadingDialog,
                    "LoadingDialogFragment").commitAllowingStateLoss();
        }

        loadingDialog.setOnCancelListener(cancelListener);
    }

    public void hideLoading()
    {
        if (loadingDialog != null)
        {
            // The answer may come after the user left the screen and its state was saved, or after
            // the screen was turned, which took the dialog's fragment manager away.
            if (loadingDialog.getFragmentManager() != null)
                loadingDialog.dismissAllowingStateLoss();
            // Cleared so that the next showLoading creates a new dialog.
            loadingDialog = null;
        }
    }

    public static class LoadingDialogFragment extends DialogFragment
    {
        DialogInterface.OnCancelListener cancelListener;

        public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener)
        {
            this.cancelListener = cancelListener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(getActivity().getLayoutInflater().inflate(
                    R.layout.dialog_loading, null));

            return builder.create();
        }

        @Override
        public void onCancel(DialogInterface dialog)
        {
            super.onCancel(dialog);

            ((LoadingActivity) getActivity()).loadingDialog = null;

            // The listener is optional; when it is null, the callback is skipped.
            if (cancelListener != null)
                cancelListener.onCancel(dialog);
        }
    }
}
