package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for an interface that lives in a remote process. The binder to the remote process and the
 * interface descriptor are passed to the constructor. It provides helpers for building and sending
 * transactions.
 */
public class RemoteInterfaceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteInterfaceProxy(final IBinder binder, final String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Every request parcel starts with the interface token, which the receiving side checks before
     * it reads any arguments.
     */
    protected final Parcel createRequestParcel() {
        final Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Blocks until the remote side replies, and readException rethrows any exception written
     * there. Both parcels are recycled even when transact throws, so callers must not touch data
     * afterwards.
     */
    protected final void transactAndReadException(final int transactionCode, final Parcel data) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            binder.transact(transactionCode, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * The data parcel is recycled once sent. A RemoteException still escapes, unchecked, although
     * none is declared.
     */
    protected final void transactOneway(final int transactionCode, final Parcel data) {
        try {
            // One-way calls are sent with the passed transaction code
            try {
                binder.transact(transactionCode, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }
}
