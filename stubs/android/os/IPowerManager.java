/*
 * Stand-in for the compiler only: the phone ROM's power service interface, which adds
 * setPowerSaveMode(int). At run time Android's own IPowerManager is loaded in its place.
 */
package android.os;

public interface IPowerManager {

    void setPowerSaveMode(int mode) throws RemoteException;

    abstract class Stub {

        public static IPowerManager asInterface(IBinder obj) {
            // A remote binder yields null in this stub, where AIDL-generated asInterface returns a
            // proxy.
            return obj == null ? null : (IPowerManager) obj.queryLocalInterface("android.os.IPowerManager");
        }
    }
}
