/*
 * Defines a Binder interface with a single call, send, that carries a Bundle across processes.
 * asInterface returns the local implementation when the binder lives in this process, and
 * otherwise wraps it in a proxy. The proxy writes the Bundle into a Parcel and runs transaction
 * code 1. If the remote side reports the transaction as unhandled, the proxy hands the call to the
 * shared defaultImpl when one is set.
 */
package app.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SdkService extends IInterface {

    void send(Bundle bundle) throws RemoteException;

    abstract class SdkServiceStub extends Binder implements SdkService{

        private static final String DESCRIPTOR="com.mcs.aidl.IMcsSdkService";

        public static SdkService asInterface(IBinder obj){
            if(obj==null)
                return null;
            // queryLocalInterface yields an object only for a binder created in this process under
            // the same descriptor, which lets same-process callers skip Parcel marshalling.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if(iface!=null && iface instanceof SdkService){
                return (SdkService) iface;
            }
            return new SdkServiceProxy(obj);
        }

        public static SdkService getDefaultImpl() {
            return SdkServiceProxy.defaultImpl;
        }

        private static class SdkServiceProxy implements  SdkService{
            private IBinder remote;
            /**
             * Static, so one fallback serves every proxy instance; getDefaultImpl reads it.
             */
            public static SdkService defaultImpl;

            SdkServiceProxy(IBinder remote){
                this.remote=remote;
            }

            @Override
            public void send(Bundle data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token lets the receiving side check that the Parcel was written for this
                    // descriptor before reading it.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A leading int flag of 1 or 0 tells the reader whether a Bundle follows, so a
                    // null argument arrives as null.
                    if ((data!=null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // 1 为 send 的事务码
                    boolean _status = remote.transact(1, _data, _reply, 0);
                    // transact returns false when the remote side did not handle code 1. Only
                    // then, and only when defaultImpl is set, is the call redirected locally and
                    // the reply skipped.
                    if (!_status) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().send(data);
                            return;
                        }
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both Parcels come from a pool and go back to it even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
