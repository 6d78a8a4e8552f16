package com.elbebex.auth.app;

import android.content.DialogInterface;

final class FailClickListener implements DialogInterface.OnClickListener {
    final WkApiImpl flow;

    FailClickListener(WkApiImpl impl) {
        flow = impl;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Always reports 1006, whichever button index i was clicked.
        flow.authListener.onResult(1006, null);
    }
}
