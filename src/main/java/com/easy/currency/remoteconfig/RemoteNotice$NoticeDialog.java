/*
 * Shows the notice as a dialog fragment with a request button and a later button, each wired to a
 * NoticeDialogClickListener that gets the hosting activity. Cancelling the dialog marks the notice
 * as dismissed in AppSettings.
 */
package com.easy.currency.remoteconfig;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.easy.currency.pro.R;

import unnamed.AlertDialogs;
import unnamed.AppSettings;
import unnamed.NoticeDialogClickListener;

/**
 * Dialog for the notice itself.
 */
public class RemoteNotice$NoticeDialog extends DialogFragment {

    public static final int noticeCode = 0;

    @Override
    public final void onCancel(DialogInterface dialog) {
        final Activity activity = getActivity();
        // Saves only on the first cancel, so AppSettings.save isn't repeated once the flag is set.
        if (!AppSettings.noticeDismissed) {
            AppSettings.noticeDismissed = true;
            AppSettings.save(activity);
        }
        super.onCancel(dialog);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        // getActivity supplies both the builder's context and the listeners' activity, so this
        // must run while the fragment is attached.
        final AlertDialog.Builder builder = AlertDialogs.newBuilder(activity);
        builder.setTitle(R.string.pro_notice_title);
        builder.setMessage(R.string.pro_notice_message);
        builder.setPositiveButton(R.string.pro_notice_button_request, new NoticeDialogClickListener(activity, (byte) 0));
        builder.setNegativeButton(R.string.pro_notice_button_later, new NoticeDialogClickListener(activity, (byte) 1));
        return builder.create();
    }
}
