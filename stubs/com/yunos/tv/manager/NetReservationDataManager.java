// Stand-in for the host's reservation store: the reserved ids.
package com.yunos.tv.manager;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetReservationDataManager {
    private static final NetReservationDataManager sInstance = new NetReservationDataManager();
    private final Set<String> mIds = new CopyOnWriteArraySet<>();

    public static NetReservationDataManager getInstance() {
        return sInstance;
    }

    public void addId(String id) {
        mIds.add(id);
        Log.i("NetReservation", "add " + id + " " + mIds);
    }

    public void removeId(String id) {
        mIds.remove(id);
        Log.i("NetReservation", "remove " + id + " " + mIds);
    }
}
