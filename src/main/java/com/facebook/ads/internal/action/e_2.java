package com.facebook.ads.internal.action;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class e_2 {
  public static Collection<String> a(JSONArray jsonArray) {
    if (jsonArray == null || jsonArray.length() == 0) {
      return null;
    }
    Set<String> packageNames = new HashSet<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      packageNames.add(jsonArray.optString(i));
    }
    return packageNames;
  }

  public static boolean a(
      Context context, a_2 installCondition, com.facebook.ads.internal.o.c_2 adSession) {
    d_2 requirement = installCondition.a();
    if (requirement == null || requirement == d_2.NONE) {
      return false;
    }
    Collection<String> packageNames = installCondition.b();
    if (packageNames == null || packageNames.isEmpty()) {
      return false;
    }
    boolean checkValue = false;
    for (String packageName : packageNames) {
      if (a(context, packageName)) {
        checkValue = true;
        break;
      }
    }

    if (checkValue == (requirement == d_2.INSTALLED)) {
      String token = installCondition.c();
      if (!TextUtils.isEmpty(token)) {
        adSession.b(token, null);
      } else {
        com.facebook.ads.internal.s.d.a_2.a(context, "api", com.facebook.ads.internal.s.d.b_2.j,
            new Exception("Ad is invalidated without token."));
      }
      return true;
    }

    return false;
  }

  public static boolean a(Context context, String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    } catch (RuntimeException e) {
      return false;
    }
  }

  public interface a_2 {
    d_2 a();

    Collection<String> b();

    String c();
  }
}
