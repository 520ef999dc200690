/*
 * Parameterless callback that DialogHelper runs after a button closes its dialog.
 */
package com.hello.octopus.dialog;

public interface DialogListener {
    void handleMessage();
}
