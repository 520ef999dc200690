// Stands in for the openinstall SDK install report a.f: no openinstall service, nothing is reported.
package com.fm.openinstall.a;

import java.util.HashMap;

final class f implements Runnable {

    f(HashMap<String, Object> params) {
    }

    @Override
    public void run() {
    }
}
