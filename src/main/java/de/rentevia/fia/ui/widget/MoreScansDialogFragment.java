package de.rentevia.fia.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.Logger;

/**
 * Dialog shown after a scan that asks whether another code should be scanned.
 * 
 * The answer goes to the NoticeDialogListener the activity registered in its listeners map.
 */
public class MoreScansDialogFragment extends DialogFragment {

	/**
	 * Callbacks for the answers of the dialog.
	 */
	public interface NoticeDialogListener {
		/**
		 * The user wants to scan another code.
		 */
		void onDialogPositiveClick(DialogFragment dialog);

		/**
		 * The user does not want to scan another code.
		 */
		void onDialogNegativeClick(DialogFragment dialog);

		/**
		 * The user wants to go on scanning without being asked again.
		 */
		void doNotAskAgain();
	}

	/* 
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NoticeDialogListener listener = getListener();
				if (listener == null) {
					return;
				}
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					listener.onDialogNegativeClick(MoreScansDialogFragment.this);
				} else {
					// "Do not ask again" is remembered first, then scanning goes on.
					if (which == DialogInterface.BUTTON_NEUTRAL) {
						listener.doNotAskAgain();
					}
					listener.onDialogPositiveClick(MoreScansDialogFragment.this);
				}
			}
		};
		return new AlertDialog.Builder(getActivity()).setMessage("Weiteren Code scannen?")
				.setPositiveButton("Ja", answer).setNegativeButton("Nein", answer)
				.setNeutralButton("Nicht mehr fragen", answer).create();
	}

	/**
	 * Looked up on each click rather than kept, because a scan button built later replaces the
	 * registered listener.
	 */
	NoticeDialogListener getListener() {
		Object listener = null;
		if (getActivity() instanceof WidgetActivity) {
			listener = ((WidgetActivity) getActivity()).listeners.get(NoticeDialogListener.class);
		}
		if (listener instanceof NoticeDialogListener) {
			return (NoticeDialogListener) listener;
		}
		Logger.error("No NoticeDialogListener registered in the activity.");
		return null;
	}
}
