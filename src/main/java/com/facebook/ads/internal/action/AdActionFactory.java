package com.facebook.ads.internal.action;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdActionFactory {
    private static final String a = AdActionFactory.class.getSimpleName();

    @Nullable
    public static b_2 a(Context context, com.facebook.ads.internal.o.c_2 adSession, String tokenPayload, Uri actionUri, Map<String, String> intentExtras) {
      return a(context, adSession, tokenPayload, actionUri, intentExtras, false);
    }

    @Nullable
    public static b_2 a(Context context, com.facebook.ads.internal.o.c_2 adSession, String tokenPayload, Uri actionUri, Map<String, String> intentExtras, boolean allowSideChannelRedirect) {
        if (actionUri == null) {
            return null;
        } else {
            String actionType = actionUri.getAuthority();
            String videoUrl = actionUri.getQueryParameter("video_url");
            String jsonData = actionUri.getQueryParameter("data");
            if(!TextUtils.isEmpty(jsonData)) {
                try {
                    JSONObject jsonDataMap = new JSONObject(actionUri.getQueryParameter("data"));
                    Iterator keyIterator = jsonDataMap.keys();

                    while(keyIterator.hasNext()) {
                        String dataKey = (String)keyIterator.next();
                        intentExtras.put(dataKey, jsonDataMap.getString(dataKey));
                    }
                } catch (JSONException e) {
                    Log.w(a, "Unable to parse json data in AdActionFactory.", e);
                }
            }

            l actionLogger = l.a(adSession, com.facebook.ads.internal.s.a.a_2.a());
            byte actionIndex;
            switch(actionType.hashCode()) {
                case -1458789996:
                    if(actionType.equals("passthrough")) {
                        actionIndex = 2;
                        break;
                    }
                case 109770977:
                    if(actionType.equals("store")) {
                        actionIndex = 0;
                        break;
                    }
                case 1546100943:
                    if(actionType.equals("open_link")) {
                        actionIndex = 1;
                        break;
                    }
                default:
                    actionIndex = -1;
            }

            b_2 returnValue;
            switch(actionIndex) {
                case 0:
                    if(videoUrl != null) {
                        returnValue = null;
                    } else {
                        returnValue = new f_2(context, adSession, tokenPayload, actionUri, intentExtras, actionLogger, allowSideChannelRedirect);
                    }
                    break;
                case 1:
                    returnValue = new i(context, adSession, tokenPayload, actionUri, intentExtras, actionLogger);
                    break;
                case 2:
                    returnValue = new j(context, adSession, tokenPayload, actionUri, intentExtras);
                    break;
                default:
                    returnValue = new k(context, adSession, tokenPayload, actionUri);
            }

            return returnValue;
        }
    }

    public static boolean a(String actionType) {
        return "store".equalsIgnoreCase(actionType) || "open_link".equalsIgnoreCase(actionType);
    }
}
