package org.melrerel.lissi.ubistruct.dpws.client;

import java.util.Collection;
import java.util.Map;

import org.ws4d.java.service.parameter.ParameterValue;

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

public interface ServiceAccessPoint extends AccessPoint {

  /**
   * Calls an action on the service of this Access Point.
   * 
   * @param action
   *          the name of the action to execute.
   * @param input
   *          the input map of parameters.
   * @return null if action not found or <code>null</code> if an exception
   *         occurs.
   */
  public ParameterValue callAction(String action, Map<String, Object> input);

  /**
   * Created a new Event Subscription for a given address and event using the
   * default nameSpace of the AccessPoint.
   * 
   * @param address
   *          the name of the address to register.
   * @param eventName
   *          the name of the event to subscribe to.
   * @param autoSubscribe
   *          if given is true the subscription will be automatically renewed.
   * @return the created event subscription, or <code>null</code> if the
   *         Access Point is not ready.
   */
  public EventSubscription createEventSubscription(String address, String eventName, boolean autoSubscribe);

  /**
   * Created a new Event Subscribtion for a given nameSpace, service and event.
   * 
   * @param nameSpace
   *          the nameSpace of the service to register.
   * @param address
   *          the name of the service to register.
   * @param eventName
   *          the name of the event to subscribe to.
   * @param autoSubscribe
   *          if given is true the subscription will be automatically
   *          renewed.
   * @return the created event subscription, or <code>null</code> if the
   *         Access Point is not ready.
   */
  public EventSubscription createEventSubscription(String nameSpace, String address, String eventName, boolean autoSubscribe);


  /**
   * Create subscriptions for all events on the service
   * 
   * @param autoSubscribe
   *          -if given is true the subscription will be automatically renewed.
   * @param defaultCallBack
   *          is called when an event is received.
   * @return the collection of created subscriptions.
   */
  public Collection<EventSubscription> createAllEventSubscription(boolean autoSubscribe, CallBack defaultCallBack);

  /**
   * Get All Operations availables for the Service of this Access Point.
   * 
   * @return An Hash Map of the Collection of Operations where Key is the name
   *         of the NameSpace of each Operation.
   */
  public Map<String, Collection<String>> getAllOperations();


}
