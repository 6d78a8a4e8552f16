/*
 * Binder interface for sending events across processes, in the shape of an AIDL interface.
 * RemoteAgentStub runs on the receiving side and turns each transaction code into a call on the
 * concrete implementation. Proxy runs on the calling side and packs the same arguments in the same
 * order into a Parcel. The write order in Proxy and the read order in onTransact must therefore
 * stay identical. asInterface chooses between a direct local object and a Proxy.
 */
package com.zennora.data.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteAgent extends IInterface {

    void recordEvent(String funId, int optCode, long tsp)
            throws RemoteException;

    void recordEventWithDuration(String funId, int optCode, long tsp, long duration)
            throws RemoteException;

    String getAgentInfo() throws RemoteException;

    static abstract class RemoteAgentStub extends Binder implements RemoteAgent {
        public RemoteAgentStub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it
            // within the same process.
            attachInterface(this, "com.zennora.data.open.IRemoteAgentInterface");
        }

        public static RemoteAgent asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Same-process callers get the stub itself and skip parceling, while a foreign binder
            // is wrapped in a Proxy. A null binder yields null.
            IInterface iin = obj.queryLocalInterface("com.zennora.data.open.IRemoteAgentInterface");
            if (iin != null && iin instanceof RemoteAgent) {
                return ((RemoteAgent) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the same string the proxy writes
                // as its token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.zennora.data.open.IRemoteAgentInterface");
                    return true;
                }
                case TRANSACTION_recordEvent: {
                    // enforceInterface rejects a parcel whose token does not match, before any
                    // argument is read.
                    data.enforceInterface("com.zennora.data.open.IRemoteAgentInterface");
                    String funId = data.readString();
                    int optCode = data.readInt();
                    // Fields are read in the order Proxy writes them: string, int, long.
                    long tsp = data.readLong();
                    this.recordEvent(funId, optCode, tsp);
                    // Writes the success marker that the proxy's readException expects to find
                    // first in the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recordEventWithDuration: {
                    data.enforceInterface("com.zennora.data.open.IRemoteAgentInterface");
                    String funId = data.readString();
                    int optCode = data.readInt();
                    long tsp = data.readLong();
                    long duration = data.readLong();
                    this.recordEventWithDuration(funId, optCode, tsp, duration);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAgentInfo: {
                    data.enforceInterface("com.zennora.data.open.IRemoteAgentInterface");
                    String _result = this.getAgentInfo();
                    reply.writeNoException();
                    // The result follows the success marker, matching Proxy's readException and
                    // then readString.
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements RemoteAgent {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void recordEvent(String funId, int optCode, long tsp)
                    throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.zennora.data.open.IRemoteAgentInterface");
                    _data.writeString(funId);
                    _data.writeInt(optCode);
                    _data.writeLong(tsp);
                    // Flag 0 makes a blocking call that waits for the reply.
                    this.remote.transact(RemoteAgentStub.TRANSACTION_recordEvent, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side; otherwise it returns
                    // normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void recordEventWithDuration(String funId, int optCode, long tsp, long duration)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.zennora.data.open.IRemoteAgentInterface");
                    _data.writeString(funId);
                    _data.writeInt(optCode);
                    _data.writeLong(tsp);
                    // duration is the extra trailing long that the stub reads last.
                    _data.writeLong(duration);
                    this.remote.transact(RemoteAgentStub.TRANSACTION_recordEventWithDuration, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String getAgentInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.zennora.data.open.IRemoteAgentInterface");
                    this.remote.transact(RemoteAgentStub.TRANSACTION_getAgentInfo, _data, _reply, 0);
                    _reply.readException();
                    // The string is read before finally recycles the reply parcel.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and go up by one in declaration order, and both
         * sides use these same constants.
         */
        static final int TRANSACTION_recordEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_recordEventWithDuration = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getAgentInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
}
