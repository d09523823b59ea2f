/*
 * Holds the sender id, hub name and listen connection string as mutable static strings for push
 * registration.
 */
package com.quamefen.notification;

public class NotificationSettings {

    public static String SenderId = "YOUR_SENDER_ID";
    public static String HubName = "YOUR_HUB_NAME";
    public static String HubListenConnectionString = "Endpoint=sb://notification-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";

}
