// Stand-in for the Google+ API names that the sign-in client is built with.
package com.google.android.gms.plus;

public class Plus {
    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
