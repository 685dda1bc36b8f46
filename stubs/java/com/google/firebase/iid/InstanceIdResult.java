package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id result: the device's push token.
 */
public interface InstanceIdResult {

    String getToken();
}
