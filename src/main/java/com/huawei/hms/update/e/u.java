/*
 * Routes messages posted to this handler to the t instance held in a. Each message's obj is read
 * as a Bundle and, for what codes 101, 102 and 103, handed with that instance to one of three
 * static methods on t. Other codes are ignored.
 */
package com.huawei.hms.update.e;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class u extends Handler {
    final /* synthetic */ t a;

    u(t outer) {
        super();
        this.a = outer;
    }

    @Override
    public void handleMessage(Message message) {
        // The cast runs before the switch, so an obj that is not a Bundle throws here even for an
        // unhandled code.
        Bundle data = ((Bundle) message.obj);
        switch (message.what) {
            case 101: {
                t.access$2400(this.a, data);
                break;
            }
            case 102: {
                t.access$2600(this.a, data);
                break;
            }
            case 103: {
                t.access$2700(this.a, data);
                break;
            }
        }
    }
}
