package org.melrerel.lissi.ubistruct.dpws.client;

import java.util.Collection;
import java.util.Map;

import org.ws4d.java.communication.CommunicationException;
import org.ws4d.java.service.parameter.ParameterValue;

/**
 * The Device Access Point is used to target a device with its Services. Multiple Device could be
 * targeted by a single Device Access Point with a unique given Search Parameter.
 * 
 * Multiple Device Access Points pointing by different ID could refer one to an other, it means
 * there will be more SAP than Device connected. It can achieve by setting a given search Parameter
 * that has the same Device Id but a different service Uri.
 */

public interface DeviceAccessPoint extends AccessPoint {

  /**
   * Calls an action on a given service.
   * 
   * @param serviceNameSpace the nameSpace of the service to call.
   * @param service the name of the service to call.
   * @param action the name of the action to execute.
   * @param input the input map of parameters.
   * @return null if action not found or <code>null</code> if an exception occurs.
   */
  public ParameterValue callAction(String serviceNameSpace, String service, String action,
      Map<String, Object> input);

  /**
   * Calls an action on a given service using the default nameSpace of the AccessPoint.
   * 
   * @param service the name of the service to call.
   * @param action the name of the action to execute.
   * @param input the input map of parameters.
   * @return null if action not found or <code>null</code> if an exception occurs.
   */
  public ParameterValue callAction(String service, String action, Map<String, Object> input);

  /**
   * Created a new Event Subscribtion for a given service and event using the default nameSpace of
   * the AccessPoint.
   * 
   * @param service the name of the service to register.
   * @param action the name of the event to subscribe to.
   * @param autoSubscribe if given is true the subscription will be automatically renewed.
   * @return the created event subscription.
   */
  public EventSubscription createEventSubscription(String service, String action,
      boolean autoSubscribe) throws NullPointerException, IllegalArgumentException,
      CommunicationException;

  /**
   * Created a new Event Subscribtion for a given nameSpace, service and event.
   * 
   * @param nameSpace the nameSpace of the service to register.
   * @param service the name of the service to register.
   * @param action the name of the event to subscribe to.
   * @param autoSubscribe if given is true the subscription will be automatically renewed.
   * @return the created event subscription.
   */
  public EventSubscription createEventSubscription(String nameSpace, String service, String action,
      boolean autoSubscribe) throws NullPointerException, IllegalArgumentException,
      CommunicationException;

  /**
   * Create subscriptions for all events on the service
   * 
   * @param service -the name of the service to register.
   * @param autoSubscribe -if given is true the subscription will be automatically renewed.
   * @param defaultCallBack is called when an event is received.
   * @return the collection of created subscriptions.
   * @throws CommunicationException
   * @throws IllegalArgumentException
   * @throws NullPointerException
   */
  public Collection<EventSubscription> createAllEventSubscription(String service,
      boolean autoSubscribe, CallBack defaultCallBack) throws NullPointerException,
      IllegalArgumentException, CommunicationException;

  /***
   * Get All Services availables for the Access Point.
   * 
   * @return An Hash Map of the Collection of Services where Key is the name of the NameSpace of
   *         each Service.
   */
  public Map<String, Collection<String>> getAllServices();

  /**
   * Get All Operations availables for a specific Service.
   * 
   * @param service
   * @return An Hash Map of the Collection of Operations where Key is the name of the NameSpace of
   *         each Operation.
   * @throws CommunicationException
   * @throws IllegalArgumentException
   * @throws NullPointerException
   */
  public Map<String, Collection<String>> getAllOperations(String service)
      throws NullPointerException, IllegalArgumentException, CommunicationException;


}
