package dorbevo.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class exposes mostly static methods.
 *
 */
public final class ControllerUtilities {
  
  /**
   * A null field means "not loaded yet". A non-null value assigned here is returned as is, and
   * Config.properties is never read for it.
   */
  public static String remoteHostIpAddress;
  public static String remoteHostPortNumber;
  public static String backendServiceLoginUsername;
  public static String backendServiceLoginPassword;
   
   private ControllerUtilities() {

   }

    private static final Logger LOGGER = Logger.getLogger(ControllerUtilities.class.getSimpleName());
    
    public static String getRemoteHostIPAddress(){
      
      Properties prop;
      String propertyValue = "";

      // After an IOException the empty string is cached, so the file is not read again. A missing
      // key caches null, so the next call rereads the file.
      if (remoteHostIpAddress != null) {
        propertyValue = remoteHostIpAddress;
      } else {// Reading properties file only once
        prop = new Properties();
        try (InputStream in = ControllerUtilities.class.getResourceAsStream(ControllerConstants.CONFIG_PROPERTIES_FILE)) {
          prop.load(in);
          propertyValue = prop.getProperty("remote.host.ip");
        } catch (IOException ex) {
          LOGGER.log(Level.SEVERE, ex.getMessage());
        }

        remoteHostIpAddress = propertyValue;
      }
      return propertyValue;
    }
    
    public static String getRemoteHostPortNumber(){
      
      Properties prop;
      String propertyValue = "";

      if (remoteHostPortNumber != null) {
        propertyValue = remoteHostPortNumber;
      } else {// Reading properties file only once
        prop = new Properties();
        try (InputStream in = ControllerUtilities.class.getResourceAsStream(ControllerConstants.CONFIG_PROPERTIES_FILE)) {
          prop.load(in);
          propertyValue = prop.getProperty("remote.host.port");
        } catch (IOException ex) {
          LOGGER.log(Level.SEVERE, ex.getMessage());
        }

        remoteHostPortNumber = propertyValue;
      }
      return propertyValue;
    }

    /**
     * Gets the username of REST service account for authentication purpose, needed for this plugin app to authentiate as a client into web app.
     * @return username
     */
    public static String getRESTUserUsername(){
      
      Properties prop;
      String loginUsername = "";

      // The cache is set only inside the try, so a failed read leaves it null. Later calls retry
      // and return "" meanwhile.
      if (backendServiceLoginUsername != null) {
        return backendServiceLoginUsername;
      }

      prop = new Properties();
      try (InputStream in = ControllerUtilities.class.getResourceAsStream(ControllerConstants.CONFIG_PROPERTIES_FILE)) {
        prop.load(in);
        loginUsername = prop.getProperty("rest.user.username");
        backendServiceLoginUsername = loginUsername;
      } catch (IOException ex) {
        LOGGER.log(Level.SEVERE, ex.getMessage());
      }
      
      return loginUsername;
    }
    
    
    /**
     * Gets the password of REST service account for authentication purpose, needed for this plugin app to authentiate as a client into web app.
     * @return password
     */
    public static String getRESTUserPasswordWithoutEncoding(){

      Properties prop;
      String pwStr = "";

      // Same caching rule as the username: a failed read is retried on the next call, and a
      // missing key stays null.
      if (backendServiceLoginPassword != null) {
        return backendServiceLoginPassword;
      }

      prop = new Properties();
      try (InputStream in = ControllerUtilities.class.getResourceAsStream(ControllerConstants.CONFIG_PROPERTIES_FILE)) {
        prop.load(in);
        pwStr = prop.getProperty("rest.user.password");
        backendServiceLoginPassword = pwStr;
      } catch (IOException ex) {
        LOGGER.log(Level.SEVERE, ex.getMessage());
      }

      return pwStr;
    }
    
    /**
     * An utility method to get the base request URL to be used by this plugin app to send REST service client requests.
     * @return The base URL string
     */
    public static String getBaseRequestURL(){
      
      String remoteHostIP = getRemoteHostIPAddress();
      String remoteHostPort = getRemoteHostPortNumber();
      
      String urlStr = MessageFormat.format(ControllerConstants.BASE_URL, new Object[] {
            remoteHostIP, remoteHostPort
      });
      return urlStr;
    }

}
