// Stand-in for the maker's library com.ecgmonitorhd.core (wait dialog control), written from the app's calls.
package com.ecgmonitorhd.core.dialog;

public interface DialogControl {

    void hideWaitDialog();

    WaitDialog showWaitDialog();

    WaitDialog showWaitDialog(int resid);

    WaitDialog showWaitDialog(String text);
}
