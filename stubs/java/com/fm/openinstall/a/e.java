// Stands in for the openinstall SDK channel report a.e: no openinstall service, nothing is reported.
package com.fm.openinstall.a;

import java.util.HashMap;

final class e implements Runnable {

    e(HashMap<String, Object> params) {
    }

    @Override
    public void run() {
    }
}
