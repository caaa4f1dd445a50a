/*
 * Declares a Binder interface and its stub base. asInterface returns the same-process
 * implementation when queryLocalInterface finds one under the descriptor, and otherwise wraps the
 * binder in an ObjectWrapperProxy.
 */
package app.fragment;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.zzb;

public interface ObjectWrapper extends IInterface {
    static abstract class ObjectWrapperStub extends zzb implements ObjectWrapper {
        public static ObjectWrapper asInterface(IBinder iBinder) {
            // A null binder yields null rather than a proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) queryLocalInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }

        public ObjectWrapperStub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }
}
