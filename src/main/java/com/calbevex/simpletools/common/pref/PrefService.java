/*
 * Binder interface for reading and writing preferences across processes. The stub turns incoming
 * transaction codes into calls to its own put and get methods, and the proxy packs each call into
 * Parcels for a remote binder. Both sides must agree on the descriptor, the transaction codes and
 * the field order: interface token, then key, then value, with each reply starting with an
 * exception header.
 */
package com.calbevex.simpletools.common.pref;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PrefService extends IInterface {
	
	public abstract int putString(String key, String value) throws RemoteException;
	
	public abstract int putLong(String key, long value) throws RemoteException;
	
	public abstract int putInt(String key, int value) throws RemoteException;
	
	public abstract String getString(String key) throws RemoteException;
	
	public abstract long getLong(String key) throws RemoteException;
	
	public abstract int getInt(String key) throws RemoteException;
	
	public static abstract class PrefServiceStub extends Binder implements PrefService {

		private static final String DESCRIPTOR = "com.calbevex.simpletools.common.pref.IServiceInterface";
		
		/**
		 * Attaching the interface lets queryLocalInterface return this object to callers in the
		 * same process.
		 */
		public PrefServiceStub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Same-process callers get the stub itself with no parceling; other processes get a proxy
		 * around the binder.
		 */
		public static PrefService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof PrefService) {
				return (PrefService) iface;
			}
			
			return new PrefServiceProxy(obj);
		}
		
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each case checks the interface token before reading, then reads fields in the order the
		 * proxy wrote them. Unknown codes fall through to Binder's default handling.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			
			switch(code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_writeString: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					String value = data.readString();
					int ret = this.putString(key, value);
					reply.writeNoException();
					reply.writeInt(ret);
					return true;
				}
				case TRANSACTION_writeLong: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					long value = data.readLong();
					int ret = this.putLong(key, value);
					reply.writeNoException();
					reply.writeInt(ret);
					return true;
				}
				case TRANSACTION_writeInt: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					int value = data.readInt();
					int ret = this.putInt(key, value);
					reply.writeNoException();
					reply.writeInt(ret);
					return true;
				}
				case TRANSACTION_readString: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					String value = this.getString(key);
					reply.writeNoException();
					reply.writeString(value);
					return true;
				}
				case TRANSACTION_readLong: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					long value = this.getLong(key);
					reply.writeNoException();
					reply.writeLong(value);
					return true;
				}
				case TRANSACTION_readInt: {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					int value = this.getInt(key);
					reply.writeNoException();
					reply.writeInt(value);
					return true;
				}
			}
			
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Client side of the interface. Every method obtains a request Parcel and a reply Parcel
		 * and recycles both in finally, even when transact throws.
		 */
		private final static class PrefServiceProxy implements PrefService {

			private IBinder remote;
			
			PrefServiceProxy(IBinder obj) {
				this.remote = obj;
			}
			
			public final IBinder asBinder() {
				return remote;
			}
			
			public final int putString(String key, String value) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					_data.writeString(value);
					// Flag 0 makes this a blocking call that waits for the reply.
					remote.transact(TRANSACTION_writeString, _data, _reply, 0);
					// Rethrows any exception the remote side wrote before the result.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public final int putLong(String key, long value) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					_data.writeLong(value);
					remote.transact(TRANSACTION_writeLong, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public final int putInt(String key, int value) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					_data.writeInt(value);
					remote.transact(TRANSACTION_writeInt, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public final String getString(String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					remote.transact(TRANSACTION_readString, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public final long getLong(String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					remote.transact(TRANSACTION_readLong, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public final int getInt(String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					remote.transact(TRANSACTION_readInt, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
		}
		
		/**
		 * Codes are fixed offsets from FIRST_CALL_TRANSACTION; the stub and proxy in both
		 * processes must use the same numbering.
		 */
		private final static int TRANSACTION_writeString = FIRST_CALL_TRANSACTION;
		private final static int TRANSACTION_writeLong = FIRST_CALL_TRANSACTION + 1;
		private final static int TRANSACTION_writeInt = FIRST_CALL_TRANSACTION + 2;
		private final static int TRANSACTION_readString = FIRST_CALL_TRANSACTION + 3;
		private final static int TRANSACTION_readLong = FIRST_CALL_TRANSACTION + 4;
		private final static int TRANSACTION_readInt = FIRST_CALL_TRANSACTION + 5;
	}
}
