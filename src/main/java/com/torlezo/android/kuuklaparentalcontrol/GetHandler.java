package com.torlezo.android.kuuklaparentalcontrol;

import android.os.Handler;

/**
 * Handler Singleton
 */
public class GetHandler {
    private static Handler singleton = null;

    /* A private Constructor prevents any other class from instantiating.*/
    private GetHandler()
    {
    }

    /**
     * Lazily creates one shared Handler, bound to the Looper of the thread that makes the first
     * call.
     */
    public static Handler getHandler()
    {
        if(singleton == null) {
            synchronized(GetHandler.class)
            {
                if(singleton == null)
                    singleton = new Handler();
            }
        }
        return singleton;
    }
}
