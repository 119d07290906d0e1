/*
 * Declares static native callbacks with no Java bodies, so each call hands its arguments across
 * JNI to a native implementation. Results come back as int codes, success or error flags, strings,
 * parallel string arrays, or a float cost with a thread id and service level.
 */
package org.cocos2dx.cpp;

public class AndroidBridge {

    public static native void didFacebookLoginFinished(final int resultCode);
    public  static native void didFBShareFinished(final int resultCode);
    public static native void didFTPFile(final boolean result, final String fileName);
    public static native void didVerifyAddress(final boolean error, final String line1, final String line2, final String city, final String state, final String zip);
    public static native void didSendEmail(final boolean opened, final String receiver);
    public static native void didSelectPicture(final boolean result);
    public static native void didGetContacts(final String[] contactNames, final String[] contactAddresses, final String[] contactIds);
    public static native void didTakePicture(final boolean result);
    public static native void didGetCCNonce(final String nonce);
    public static native void didGetShippingCost(final int threadId, final float cost, final String serviceLevel);
    public static native void didSubmitCalmeniaOrder(final boolean success);
}
