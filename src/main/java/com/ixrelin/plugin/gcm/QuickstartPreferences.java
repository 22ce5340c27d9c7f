/*
 * Holds string keys for push registration state: token sent, registration complete, and the token.
 */
package com.ixrelin.plugin.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String GCM_TOKEN = "gcmToken";
}
