package app.fragment;

import android.os.IBinder;

import ipc.RemoteInterfaceProxy;

/**
 * The ObjectWrapper of another process, reached through its binder.
 */
final class ObjectWrapperProxy extends RemoteInterfaceProxy implements ObjectWrapper {

    ObjectWrapperProxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
