/*
 * Stores small app settings in SharedPreferences through paired getters and setters, each pair
 * using its own preference file and key, except that the company picture, name and phone share the
 * "CompanyInfo" file. Missing string values read as "". The token, phone, dealer and company
 * methods return "" or do nothing when the context is null, while the first-launch and agreement
 * methods have no null check and need a non-null context. Every setter writes with commit(), which
 * saves synchronously on the calling thread and ignores the returned result.
 */
package com.lorletro.steel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Returns true until setFirstIn stores a value, because true is the default when the key is
     * absent.
     */
    public static boolean isFirstIn(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("isFirstIn", true);
    }

    /**
     * Requires a non-null context; it writes to the same "setting" file and key that isFirstIn
     * reads.
     */
    public static void setFirstIn(Context context, boolean isFirstIn) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        sp.edit().putBoolean("isFirstIn", isFirstIn).commit();
    }

    /**
     * Defaults to false, so the result is false until setAgree(context, true) has been called.
     */
    public static boolean isAgree(Context context) {
        return context.getSharedPreferences("yinsi", Context.MODE_PRIVATE).getBoolean("yinsi", false);
    }

    /**
     * Requires a non-null context; the file and the key are both named "yinsi", matching isAgree.
     */
    public static void setAgree(Context context, boolean agree) {
        SharedPreferences sp = context.getSharedPreferences("yinsi", Context.MODE_PRIVATE);
        sp.edit().putBoolean("yinsi", agree).commit();
    }

    /*获取token*/
    public static String readToaken(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("access_token", Context.MODE_PRIVATE);
        return sp.getString("Toaken", "");
    }
    /*存储token*/
    public static void setToaken(Context context, String token) {
        // With a null context the token is silently not saved.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("access_token", Context.MODE_PRIVATE);
            sp.edit().putString("Toaken", token).commit();
        }
    }
    /*获取手机号*/
    public static String readPhone(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("mine_phone", Context.MODE_PRIVATE);
        return sp.getString("phone", "");
    }
    /*存储手机号*/
    public static void setPhone(Context context, String phone) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("mine_phone", Context.MODE_PRIVATE);
            sp.edit().putString("phone", phone).commit();
        }
    }

    /**
     * File and key are both "DealerSelect", matching setDealerSelect.
     */
    public static String readDealerSelect(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("DealerSelect", Context.MODE_PRIVATE);
        return sp.getString("DealerSelect", "");
    }

    public static void setDealerSelect(Context context, String DealerSelect) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("DealerSelect", Context.MODE_PRIVATE);
            sp.edit().putString("DealerSelect", DealerSelect).commit();
        }
    }
    /**保存公司图片*/
    public static void setCompanyPic(Context context, String imgUrl) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("CompanyInfo", Context.MODE_PRIVATE);
            sp.edit().putString("CompanyPic", imgUrl).commit();
        }
    }
    public static String getCompanyPic(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("CompanyInfo", Context.MODE_PRIVATE);
        return sp.getString("CompanyPic", "");
    }
    /** 公司名称*/
    public static String getCompanyName(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("CompanyInfo", Context.MODE_PRIVATE);
        return sp.getString("CompanyName", "");
    }
    /** 公司名称*/
    public static void setCompanyName(Context context, String CompanyName) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("CompanyInfo", Context.MODE_PRIVATE);
            sp.edit().putString("CompanyName", CompanyName).commit();
        }
    }
    /**公司电话 */
    public static String getCompanyPhone(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("CompanyInfo", Context.MODE_PRIVATE);
        return sp.getString("CompanyPhone", "");
    }

    /**
     * Writes the key that getCompanyPhone reads, in the same "CompanyInfo" file.
     */
    public static void setCompanyPhone(Context context, String companyPhone) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("CompanyInfo", Context.MODE_PRIVATE);
            sp.edit().putString("CompanyPhone", companyPhone).commit();
        }
    }
}
