// Stand-in for Google Cloud Messaging, which no registry serves: the token scope alone.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
