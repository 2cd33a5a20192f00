/*
 * Watches the device SMS store for a new message with a four-digit verification code and passes
 * the code to a VerifyCodeListener. init checks the READ_SMS permission and, only if it is
 * granted, builds a Handler and a ContentObserver. register and unregister attach and detach that
 * observer, and the observing flag makes repeated calls do nothing. On each change the observer
 * reads the newest message from the last minute, extracts the code and signals the Handler, which
 * calls the listener.
 */
package com.garletor.session;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.garletor.callback.VerifyCodeListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmsCodeReader {
    private static Uri SMS_URI = Uri.parse("content://sms/");

    private Context appContext;
    private String verifyCode;
    private VerifyCodeListener verifyListener;
    private Handler verifyHandler;
    private ContentObserver smsObserver;
    private Boolean observing;

    public SmsCodeReader() {
        observing = false;
    }

    public final void init(Context context, VerifyCodeListener listener) {
        // Keeps the application context so the reader does not hold on to an Activity.
        appContext = context.getApplicationContext();
        verifyListener = listener;

        PackageManager pm = appContext.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_SMS", appContext.getPackageName()));
        // Without permission smsObserver stays null, so register later returns without observing
        // anything.
        if (permission == false) {
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper. init must therefore run on
        // a thread that has one, and the listener is called on that thread.
        verifyHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The code is read from the field rather than the message, and an empty or missing
                // code is never delivered.
                if (verifyListener != null && verifyCode != null && verifyCode.length() > 0) {
                    verifyListener.setVerifyCode(verifyCode);
                }
            }
        };

        // Passing verifyHandler makes onChange run on that handler's thread.
        smsObserver = new ContentObserver(verifyHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                try {
                    ContentResolver cr = appContext.getContentResolver();
                    String[] projection = new String[]{"body"};
                    // only messages received within the last minute
                    String where = " date >  " + (System.currentTimeMillis() - 60 * 1000);
                    // If now is 1,000,000 ms, only rows with date above 940,000 are returned,
                    // newest first.
                    Cursor cur = cr.query(SMS_URI, projection, where, null, "date desc");
                    if (cur == null) {
                        return;
                    }
                    try {
                        // Only the newest matching row is examined.
                        if (cur.moveToNext()) {
                            String body = cur.getString(cur.getColumnIndex("body"));
                            Pattern pattern = Pattern.compile("验证码是[0-9]{4}");
                            Matcher matcher = pattern.matcher(body);
                            if (matcher.find()) {
                                // the four digits following the four-character prefix
                                verifyCode = matcher.group().substring(4, 8);
                                // The empty message only triggers handleMessage, which reads
                                // verifyCode from the field.
                                if (verifyHandler != null) {
                                    verifyHandler.sendEmptyMessage(0);
                                }
                            }
                        }
                    } finally {
                        cur.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Does nothing until init has succeeded. Passing true also reports changes to URIs beneath the
     * SMS root.
     */
    public final void register() {
        if (appContext == null || smsObserver == null || observing) {
            return;
        }
        observing = true;
        ContentResolver cr = appContext.getContentResolver();
        cr.registerContentObserver(SMS_URI, true, smsObserver);
    }

    /**
     * Leaves the observer in place for a later register, because init's objects are kept.
     */
    public final void unregister() {
        if (appContext == null || smsObserver == null || !observing) {
            return;
        }
        observing = false;
        ContentResolver cr = appContext.getContentResolver();
        cr.unregisterContentObserver(smsObserver);
    }
}
