// Stand-in for the Facebook SDK 3 Graph user: the user that /me answers.
package com.facebook.model;

/**
 * Declares only getId, where the SDK's GraphUser also has the name and other profile getters.
 */
public interface GraphUser {

    String getId();
}
