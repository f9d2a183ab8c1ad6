/*
 * Button listener that cancels its dialog, triggering the dialog's cancel listener.
 */
package com.ixbetix.user.account.ui

import android.content.DialogInterface

internal class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

}
