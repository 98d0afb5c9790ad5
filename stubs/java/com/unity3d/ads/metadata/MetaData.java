/* Stand-in for com.unity3d.ads.metadata.MetaData (Unity Ads SDK, not served): counts the metadata objects made. */
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public static int created;

    public MetaData(Context context) {
        created++;
    }
}
