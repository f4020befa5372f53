package com.tortebex.virtualpet.util;

/** Hands out the app's Google Play licence key (base64 RSA public key), against which purchases are verified. */
public class SecurePublicKeyHelper {

    public String returnSecurekey() {
        return "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    }
}
