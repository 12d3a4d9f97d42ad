// Stand-in for the maker's library com.ecgmonitorhd.core (wait dialog), written from the app's calls.
package com.ecgmonitorhd.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tortenix.cr.R;

/**
 * A small dialog with a spinner and a message.
 */
public class WaitDialog extends Dialog {

    private final TextView messageView;

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.core_dialog_wait);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.core_wait_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
