package ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A loading dialog: a spinner that the user cannot dismiss while the work runs.
 */
public class LoadProgressDialog extends DialogFragment {
    public static LoadProgressDialog newInstance() {
        LoadProgressDialog dialog = new LoadProgressDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setView(new ProgressBar(requireContext())).create();
    }
}
