package com.albetec.quadcoptercamerasimultor.Utility;

public class Glob {
    /** The app's id in the app catalog. */
    public static String appID = "com.albetec.quadcoptercamerasimultor";
    /** The app-catalog server's base URL; the system property catalog.url points it elsewhere. */
    public static String baseUrl = System.getProperty("catalog.url", "http://appcatalog.example/");
}
