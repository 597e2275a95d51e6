package org.melrerel.lissi.ubistruct.dpws.client;

import java.util.Collection;
import java.util.Map;

import org.ws4d.java.service.parameter.ParameterValue;
import org.ws4d.java.types.QName;
import org.ws4d.java.util.Log;

/**
 * The Service Access Point is used to target not only a devices Interface with
 * it but which Services are available. It means, a device could have one
 * interface which could be accessbale on the device or on a device via
 * different services.
 * 
 * Multiple Service Access Points pointing by different ID could refer one to an
 * other, it means there will be more SAP than Device connected. It can achieve
 * by setting a given search Parameter that has the same Device Id but a
 * different service Uri.
 */

class DefaultServiceAccessPoint extends AbstractAccessPoint implements ServiceAccessPoint {

  /**
   * Built with AccessPointType.SERVICE, so the facade looks it up with searchService and fills it
   * through serviceFound.
   */
  public DefaultServiceAccessPoint(String serviceName, String nameSpace) {
    super(AccessPointType.SERVICE, serviceName, nameSpace);
  }

  @Override
  public ParameterValue callAction(String actionName, Map<String, Object> params) {
    return callAction(getQName(), actionName, params);
  }

  /**
   * Returns null both when the access point is not ready and when no service is attached, so
   * callers cannot tell these cases apart from the result.
   */
  private ParameterValue callAction(QName serviceQName, String actionName, Map<String, Object> params) {
    if (!isReady()) {
      Log.warn(getId() + " is not ready.");
      return null;
    }
    if (getService() != null) {
      return callAction(getService(), serviceQName, actionName, params);
    }
    return null;
  }

  @Override
  public EventSubscription createEventSubscription(String address, String eventName, boolean autoSubscribe) {
    if (!isReady()) {
      Log.warn(getId() + " is not ready.");
      return null;
    }
    // Uses the namespace of this access point's own QName, so the subscription URI becomes
    // nameSpace + "/" + address + "/" + eventName.
    return createEventSubscription(getQName().getNamespace(), address, eventName, autoSubscribe);
  }

  @Override
  public EventSubscription createEventSubscription(String nameSpace, String address, String eventName, boolean autoSubscribe) {
    if (!isReady()) {
      Log.warn(getId() + " is not ready.");
      return null;
    }
    EventSubscription eventSubscription = buildEventSubscription(getService(), nameSpace, address, eventName, autoSubscribe);
    // Subscriptions are keyed by their URI string, so a second call with the same namespace,
    // address and event name is stored under the same key.
    clientSubscription.put(eventSubscription.getUri().toString(), eventSubscription);
    return eventSubscription;
  }

  @Override
  public Collection<EventSubscription> createAllEventSubscription(boolean autoSubscribe, CallBack callBack) {
    if (!isReady()) {
      Log.warn(getId() + " is not ready. Create All Events is aborted.");
      return null;
    }
    return createAllEventSubscription(getService(), autoSubscribe, callBack);
  }

  @Override
  public Map<String, Collection<String>> getAllOperations() {
    if (!isReady()) {
      Log.warn(getId() + " is not ready.");
      return null;
    }
    return getAllOperations(getService());
  }


}
