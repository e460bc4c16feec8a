package android.os;

/**
 * Stand-in for the vendor framework class android.os.DisplayOutputManager of K1 TV boxes (3D
 * output modes), which no registry serves. It stands for a device without that display-output
 * service: the constructor fails with RemoteException as the vendor class does when the service
 * is absent, so K1Switch3D reports no 3D support. On a K1 box the framework's own class is used.
 */
public class DisplayOutputManager {

    public DisplayOutputManager() throws RemoteException {
        throw new RemoteException("display output service not present");
    }

    /** Bitmask of the 3D modes the display supports. */
    public int get3DModes(int display, int type) {
        return 0;
    }

    public void set3DMode(int display, int type, int mode) {
    }
}
