/*
 * Static debug, error and info logging calls; every method body is empty, so calls record nothing.
 */
package com.renvadex.review;

public class AppLogger
{
    public AppLogger ()
    {

    }

    public static void logDebug (String tag, String message)
    {
    }

    public static void logError (String tag, Exception e)
    {
    }

    public static void logInfo (String tag, String message)
    {
    }

}
