/*
 * Keeps the application context from whatever Context is passed in, so it does not hold on to an
 * activity.
 */
package com.example.zrzr.traffichiddenhandpat.quanxian;

import android.content.Context;

/**
 * 管理系统权限的对象, 由 MainActivity 用自己创建
 */
public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        mContext = context.getApplicationContext();
    }
}
