/*
 * Callback that receives an AccessPointEvent describing an access point's status change.
 */
package org.melrerel.lissi.ubistruct.dpws.client.event;

import java.util.EventListener;

public interface AccessPointListener extends EventListener {

	public void accessPointStatusChanged(AccessPointEvent e);

}
