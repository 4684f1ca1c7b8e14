// Stand-in for the Drive API's scope names (not served here).
package com.google.android.gms.drive;

public class Drive {
    public static final String SCOPE_APPFOLDER = "drive.appfolder";
}
