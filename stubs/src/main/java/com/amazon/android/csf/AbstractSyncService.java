// Stand-in for the maker's sync framework library (com.amazon.android.csf): the service that hands the
// sync framework the binder of a sync adapter, which it creates with the service as its context and
// injects from the object graph.
package com.amazon.android.csf;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.Intent;
import android.os.IBinder;

import com.amazon.android.dagger.DaggerAndroid;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

public abstract class AbstractSyncService<T extends AbstractThreadedSyncAdapter> extends Service {
    private T syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        syncAdapter = createSyncAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @SuppressWarnings("unchecked")
    private T createSyncAdapter() {
        final Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        try {
            final Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            final T adapter = constructor.newInstance();
            // The adapter's constructor passes no context: it runs with this service's.
            final Field context = AbstractThreadedSyncAdapter.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(adapter, this);
            return DaggerAndroid.inject(adapter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create sync adapter " + type.getName(), e);
        }
    }
}
