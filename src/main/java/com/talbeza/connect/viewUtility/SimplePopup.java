/*
 * Shows an AlertDialog whose message and two button labels come from public fields that the caller
 * sets before showing it. onSaveInstanceState stores the fields in the bundle and onCreateDialog
 * reads them back when the fragment is recreated, so the same text survives a configuration
 * change.
 */
package com.talbeza.connect.viewUtility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class SimplePopup extends DialogFragment
{

    public String message = null;

    public String positiveButtonText = null;

    public String negativeButtonText = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The fields are read here and kept across recreation, so set them before the dialog is shown.
        if (savedInstanceState != null)
        {
            // These keys must match the ones written in onSaveInstanceState; a missing key yields
            // null, the same as an unset field.
            message = savedInstanceState.getString("message");
            positiveButtonText = savedInstanceState.getString("positiveButtonText");
            negativeButtonText = savedInstanceState.getString("negativeButtonText");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Add the message and buttons
        builder.setMessage(message)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener()
                {
                    // Both listeners do nothing: the dialog closes on either button and the caller
                    // gets no result back.
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // User clicked OK button
                    }
                })
                .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // User cancelled the dialog
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // super runs first so that the fragment's own state is saved alongside the three strings.
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putString("positiveButtonText", positiveButtonText);
        outState.putString("negativeButtonText", negativeButtonText);
    }
}
