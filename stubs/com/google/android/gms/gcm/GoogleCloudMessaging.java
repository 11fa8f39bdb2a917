/*
 * Stand-in for Google's GoogleCloudMessaging (play-services-gcm), which no package registry serves
 * and whose push service can't be reached here. It holds only what com.galdato.tools.Push calls:
 * register() throws IOException, as the real one does when no push service answers.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
