// Stand-in for the Umeng push SDK's PushAgent: sends nothing and registers nothing.
package com.umeng.message;

import android.content.Context;

public final class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    /** Returns the one shared agent; the context is not kept. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** The real agent reports an app start; this one does nothing. */
    public void onAppStart() {
    }

    /**
     * Nothing is sent anywhere. The callback, if given, is called at once on the calling thread
     * with success and a message saying so.
     */
    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null) {
            // The real SDK answers later, on another thread.
            callback.onMessage(true, "alias " + alias + " (" + type + ") kept locally; nothing sent");
        }
    }
}
