/*
 * Describes an access point's status change for listeners as a local status, a remote status and
 * an optional comment. The setters are coupled: setting a remote status switches the status to
 * REMOTE_STATUS, and setting any status other than CONNECTED resets the remote status to
 * UNDEFINED.
 */
package org.melrerel.lissi.ubistruct.dpws.client.event;

import java.util.EventObject;

import org.melrerel.lissi.ubistruct.dpws.client.AccessPoint;

public class AccessPointEvent extends EventObject {

	private static final long serialVersionUID = 7719113261309801864L;

	private AccessPoint accessPoint;
	private AccessPointStatus status;
	private AccessPointRemoteStatus remoteStatus;
	/**
	 * Stays null until setComment is called; setComment turns a null argument into an empty
	 * string.
	 */
	private String comment;

	/**
	 * Passing CONNECTED leaves remoteStatus null, while any other status sets it to UNDEFINED.
	 */
	public AccessPointEvent(Object source, AccessPoint accessPoint, AccessPointStatus status) {
		super(source);
		setAccessPoint(accessPoint);
		setStatus(status);
	}

	public AccessPoint getAccessPoint() {
		return accessPoint;
	}

	public AccessPointStatus getStatus() {
		return status;
	}

	public AccessPointRemoteStatus getRemoteStatus() {
		return remoteStatus;
	}

	public String getComment() {
		return comment;
	}

	public void setAccessPoint(AccessPoint accessPoint) {
		this.accessPoint = accessPoint;
	}

	public void setStatus(AccessPointStatus status) {
		// Any status other than CONNECTED clears the remote status;
		// the given status is then applied over REMOTE_STATUS.
		if (status != AccessPointStatus.CONNECTED) {
			setRemoteStatus(AccessPointRemoteStatus.UNDEFINED);
		}
		this.status = status;
	}

	public void setRemoteStatus(AccessPointRemoteStatus remoteStatus) {
		this.remoteStatus = remoteStatus;
		this.status = AccessPointStatus.REMOTE_STATUS;
	}

	public void setComment(String comment) {
		if (comment == null) {
			comment = "";
		}
		this.comment = comment;
	}

}
