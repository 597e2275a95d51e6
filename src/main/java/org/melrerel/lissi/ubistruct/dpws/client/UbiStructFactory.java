package org.melrerel.lissi.ubistruct.dpws.client;

import org.ws4d.java.JMEDSFramework;
import org.ws4d.java.util.Log;

/**
 * access point factory. it help simplify use the dpws protocol.
 * 
 */
public class UbiStructFactory {
  private static UbiStructFactory factoryInstance;

  private static DPWSFacade dpwsFacadeInstance;

  static {
    // Runs once when the class loads, so the first use of UbiStructFactory starts JMEDS and
    // creates the facade.
    factoryInstance = new UbiStructFactory();
  }

  private UbiStructFactory() {
    // Set the JMEDS log level
    Log.setLogLevel(1);
    // JMEDS system start
    JMEDSFramework.start(null);
    // A client is need to specify how I want to discover services and devices
    dpwsFacadeInstance = new UbiStructDPWSFacade();
  }

  /**
   * return a instance of the factory.
   * 
   * @return the factory instance.
   */
  public static UbiStructFactory getInstance() {
    return factoryInstance;
  }

  /**
   * return the DPWS facade instance.
   * 
   * @return the DPWS facade.
   */
  public DPWSFacade getDPWSFacadeInstance() {
    // Shared by every caller; the static initializer sets it before getInstance can return.
    return dpwsFacadeInstance;
  }

  /**
   * return a Service Access Point. <br>
   * the access point is registered to the facade and searched.
   * 
   * @return a Service Access Point.
   */
  public ServiceAccessPoint newServiceAccessPoint(String name, String nameSpace) {
    ServiceAccessPoint accessPoint = new DefaultServiceAccessPoint(name, nameSpace);
    // Registering triggers the search right away, so it may connect before this returns.
    dpwsFacadeInstance.addAccessPoint(accessPoint);
    return accessPoint;
  }

  /**
   * return a device Access Point. <br>
   * the access point is registered to the facade and searched.
   * 
   * @return a device Access Point.
   */
  public DeviceAccessPoint newDeviceAccessPoint(String name, String nameSpace) {
    DeviceAccessPoint accessPoint = new DefaultDeviceAccessPoint(name, nameSpace);
    dpwsFacadeInstance.addAccessPoint(accessPoint);
    return accessPoint;
  }

  /**
   * Force the system to stop.
   */
  public static void stopSystem() {
    // Need to unsubscribe each access point create
    dpwsFacadeInstance.reset();
    // Stop Jmeds
    JMEDSFramework.stop();
    // Calling stopSystem first loads the class, which starts the framework before it is stopped.
    // The reset above runs first so unsubscribing happens while JMEDS is still running.
    JMEDSFramework.kill();
  }
}
