/*
 * Wraps one event subscription: it checks and stores the namespace, service name and event name,
 * builds a service QName and a URI from them, and holds the JMEDS ClientSubscription, callback and
 * renewal settings. The constructor fills these fields through validating setters. setDuration
 * renews the live subscription. setClientSubscription tears down the previous one before storing a
 * new one, and endSubscription passes null to tear it down. getEventSource looks up the service's
 * event source using the stored QName and event name.
 */
package org.melrerel.lissi.ubistruct.dpws.client;

import java.io.IOException;

import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.eventing.ClientSubscription;
import org.ws4d.java.eventing.EventSource;
import org.ws4d.java.eventing.EventingException;
import org.ws4d.java.service.Service;
import org.ws4d.java.types.QName;
import org.ws4d.java.types.URI;
import org.ws4d.java.util.Log;

/**
 * an Event Subscribtion facade to ease its management.
 * 
 */
public class EventSubscription {

  // The identifier of the event
  private String id;
  // The local DPWS object that handles the event
  private ClientSubscription clientSubscription;
  // The DPWS URI associated to the eventSubscription
  private URI uri;
  // The duration in second
  private int duration;
  // When true, the event subscription is renewed
  private boolean autoSubscribe;
  // The callback to execute when the event occured
  private CallBack callback;
  //associated service
  private Service service;
  //associated namespace
  private String nameSpace;
  //associated serviceName
  private String serviceName;
  //associated eventName
  private String eventName;
  //Identifier for the service
  private QName qname;
  
  

  EventSubscription(Service service, 
		  			String nameSpace, 
		  			String serviceName, 
		  			String eventName) {
	// The setters run in order, and the first null or empty name throws; the exception is only
	// logged. For example, an empty eventName stops at setEventName, so qname, uri, id and service
	// stay null while namespace and service name are already set.
	try {
		setNameSpace(nameSpace);
		setServiceName(serviceName);
		setEventName(eventName);
		setQname(new QName(getServiceName(), getNameSpace()));
		// With namespace "ns", service "Svc" and event "Evt", the URI is "ns/Svc/Evt"; the id at
		// setId is the same string.
		setUri(new URI(nameSpace + "/" + serviceName + "/" + eventName));
		setAutoSubscribe(true);
		setId(getUri().toString());
		// The service is set last, so a null service is only rejected after the names, URI and id
		// are already stored.
		setService(service);
	} catch (NullPointerException e) {
		Log.warn(e.getMessage());
	} catch (IllegalArgumentException e) {
		Log.warn(e.getMessage());
	}
    // This runs outside the try, so duration is 0 even when construction failed;
    // clientSubscription is still null here, so no renewal is attempted.
    setDuration(0);
  }

  public URI getUri() {
    return uri;
  }

  public int getDuration() {
    return duration;
  }

  public ClientSubscription getClientSubscription() {
    return clientSubscription;
  }

  public boolean isAutoSubscribe() {
    return autoSubscribe;
  }


  protected void setUri(URI uri) {
    this.uri = uri;
  }

  /**
   * A negative value is clamped, so -5 is stored and renewed as 0. Renewal failures are only
   * printed, so the stored duration is kept even when the remote renew fails.
   */
  public void setDuration(int duration) {
    if (duration < 0) {
      duration = 0;
    }
    this.duration = duration;
    if (clientSubscription != null) {
      try {
        clientSubscription.renew(duration);
      } catch (EventingException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (CommunicationException e) {
        e.printStackTrace();
      }
    }
  }

  protected void setClientSubscription(ClientSubscription clientSubscription) {
    // The previous subscription is unsubscribed and its event sink closed before it is replaced;
    // an EventingException there is ignored.
    if (this.clientSubscription != null) {
      try {
        this.clientSubscription.unsubscribe();
      } catch (EventingException e) {

      } catch (IOException e) {
        e.printStackTrace();
      } catch (CommunicationException e) {
        e.printStackTrace();
      }
      this.clientSubscription.getEventSink().close();
    }
    this.clientSubscription = clientSubscription;
  }

  public void setAutoSubscribe(boolean autoSubscribe) {
    this.autoSubscribe = autoSubscribe;
  }

  public String getId() {
    return id;
  }

  public CallBack getCallback() {
    return callback;
  }

  /**
   * Only null is rejected; an empty id is accepted.
   */
  public void setId(String id) throws NullPointerException {
    if (id == null) {
      throw new NullPointerException("The identifier of Event can not be null.");
    }
    this.id = id;
  }

  public void setCallback(CallBack callBack) {
    this.callback = callBack;
  }

  /**
   * Passing null unsubscribes and closes the current sink, then leaves clientSubscription null, so
   * a second call does nothing.
   */
  public void endSubscription() {
    setClientSubscription(null);
  }

Service getService() {
	return service;
}

/**
 * Depends on the constructor having set service and qname; the two trailing arguments are passed
 * as null.
 */
EventSource getEventSource() {
	return getService().getEventSource(getQname(), getEventName(), null, null);
}
private void setService(Service service) throws NullPointerException {
	if (service == null) {
		throw new NullPointerException("the service is null.");
	}
	this.service = service;
}

private String getNameSpace() {
	return nameSpace;
}

private void setNameSpace(String nameSpace) {
	if (nameSpace == null) {
		throw new NullPointerException("The nameSpace can not be null.");
	}
	if (nameSpace.isEmpty()) {
		throw new IllegalArgumentException("The nameSpace can not be empty.");
	}
	this.nameSpace = nameSpace;
}

private String getServiceName() {
	return serviceName;
}

private void setServiceName(String serviceName)
		throws NullPointerException, IllegalArgumentException {
	if (serviceName == null) {
		throw new NullPointerException("The serviceName can not be null.");
	}
	if (serviceName.isEmpty()) {
		throw new IllegalArgumentException("The serviceName can not be empty.");
	}
	this.serviceName = serviceName;
}

private String getEventName() {
	return eventName;
}

private void setEventName(String eventName) {
	if (eventName == null) {
		throw new NullPointerException("The eventName can not be null.");
	}
	if (eventName.isEmpty()) {
		throw new IllegalArgumentException("The eventName can not be empty.");
	}
	this.eventName = eventName;
}

private QName getQname() {
	return qname;
}

private void setQname(QName qname) {
	this.qname = qname;
}

}
