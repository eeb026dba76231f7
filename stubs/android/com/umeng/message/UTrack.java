// Stand-in for the Umeng push SDK's UTrack: only holds the alias callback interface.
package com.umeng.message;

public final class UTrack {
    private UTrack() {
    }

    /** Result of an alias call. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
