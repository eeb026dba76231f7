// Stand-in for the obfuscated Huawei HMS update class t: only the three bridge methods that the
// handler u calls, each doing nothing.
package com.huawei.hms.update.e;

import android.os.Bundle;

class t {
    static void access$2400(t target, Bundle data) {
    }

    static void access$2600(t target, Bundle data) {
    }

    static void access$2700(t target, Bundle data) {
    }
}
