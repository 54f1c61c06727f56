/*
 * Writes log messages under the single tag bbclog.
 */
package com.belviro.main.common.util;

import android.util.Log;

/**
 * 添加LOG
 */
public class LogTrace {

    private final static String TAGINFO = "bbclog";

    public static void trace(String msg) {
        if (msg == null) {
            // A null message is logged as this placeholder text rather than passed to Log.e.
            msg = "java.lang.NullPointerException";
        }
        Log.e(TAGINFO, msg);
    }

    /**
     * Turns the int into its decimal string and logs it at error level.
     */
    public static void trace(int msg){
        trace(msg+"");
    }

    // level：1 info，2 warn，3 error，其它 info
    public static void trace(String msg,int level){
        // Unlike trace(String), a null message is dropped without logging.
        if(msg!=null){
            switch (level){
                case 1:
                    Log.i(TAGINFO,msg);
                    break;
                case 2:
                    Log.w(TAGINFO,msg);
                    break;
                case 3:
                    Log.e(TAGINFO,msg);
                    break;
                default:
                    Log.i(TAGINFO,msg);
                    break;
            }
        }
    }
}
