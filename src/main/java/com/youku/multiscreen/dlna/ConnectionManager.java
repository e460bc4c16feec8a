/*
 * Adds MP4, FLV and HLS playlist MIME types to the sink protocol list that this UPnP connection
 * manager service advertises, so a controller can see which formats the renderer accepts. It also
 * logs three connection queries and then hands each one to the base class. The base results are
 * returned unchanged.
 */
package com.youku.multiscreen.dlna;

import android.util.Log;

import java.util.logging.Logger;

import org.jupnp.model.action.ActionException;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.csv.CSV;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.model.ConnectionInfo;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.util.MimeType;

public class ConnectionManager
        extends ConnectionManagerService
{
    private static final Logger log = Logger.getLogger(ConnectionManager.class.getName());
	public static final String TAG = "ConnectionManager" ;
    /**
     * Each ProtocolInfo is built from a MIME type alone. To accept another format, add one more
     * valueOf/add pair here.
     */
    public ConnectionManager()
    {
        MimeType mimeType = MimeType.valueOf("video/mp4");
        sinkProtocolInfo.add(new ProtocolInfo(mimeType));
        
        mimeType = MimeType.valueOf("video/x-flv");
        sinkProtocolInfo.add(new ProtocolInfo(mimeType));
        
        mimeType = MimeType.valueOf("application/vnd.apple.mpegurl");
        sinkProtocolInfo.add(new ProtocolInfo(mimeType));
    }

	@Override
	public synchronized ConnectionInfo getCurrentConnectionInfo(int connectionId)
			throws ActionException {
		// toString is called directly on the base result. A null ConnectionInfo would therefore
		// throw here rather than be returned.
		ConnectionInfo connectionInfo = super.getCurrentConnectionInfo(connectionId);
		Log.e(TAG, "!!--### ConnectionInfo ### " + connectionInfo.toString());
		return connectionInfo;
	}

	@Override
	public synchronized CSV<UnsignedIntegerFourBytes> getCurrentConnectionIDs() {
		CSV<UnsignedIntegerFourBytes> csv = super.getCurrentConnectionIDs();
		Log.e(TAG, "!!--### getCurrentConnectionIDs ### " + csv.toString());
		return csv;
	}

	@Override
	public synchronized void getProtocolInfo() throws ActionException {
		// Only logs the call. The base implementation still produces the protocol info response.
		Log.e(TAG, "!!--### getProtocolInfo ### " );
		super.getProtocolInfo();
	}
	

}
