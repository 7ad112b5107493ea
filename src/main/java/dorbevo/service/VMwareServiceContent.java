/*
 * Keeps one process-wide vCenter login. The first getInstance call builds a SOAP port aimed at the
 * configured vCenter address, installs the default SSL socket factory, fetches the service content
 * and logs in with the configured credentials, storing port, content and session in static fields.
 * Later calls check the stored session and log in again when vCenter reports it inactive or
 * unauthenticated. Callers then read the shared port, content and session through the instance
 * getters. Because getInstance is synchronized, setup and session checks run one at a time.
 */
package dorbevo.service;

import com.vmware.vim25.InvalidLocaleFaultMsg;
import com.vmware.vim25.InvalidLoginFaultMsg;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.RuntimeFaultFaultMsg;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.UserSession;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VimService;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;

import dorbevo.securities.HttpsConnSocketFactory;

public final class VMwareServiceContent {

	public static final String VCENTER_REST_URL = "https://$ipAddress/sdk/vimService";
	/** The logger. */
	private static final Logger LOGGER = Logger.getLogger(VMwareServiceContent.class.getSimpleName());

	private static VMwareServiceContent vmwareServiceContentObj = null;
	private static ServiceContent serviceContent = null;
	private static VimPortType vimPort = null;
	private static UserSession session = null;

	private VMwareServiceContent() {
	}

	/**
	 * Returns the shared instance, logging in to vCenter on first use and
	 * re-checking the session on later calls.
	 * 
	 * @return the shared instance
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 * @throws RuntimeFaultFaultMsg
	 * @throws InvalidLocaleFaultMsg
	 * @throws InvalidLoginFaultMsg
	 */

	public static synchronized VMwareServiceContent getInstance()
			throws NoSuchAlgorithmException, KeyManagementException, RuntimeFaultFaultMsg, InvalidLocaleFaultMsg,
			InvalidLoginFaultMsg {

		if (vmwareServiceContentObj == null) {
			ManagedObjectReference SVC_INST_REF = new ManagedObjectReference();
			SVC_INST_REF.setType("ServiceInstance");
			SVC_INST_REF.setValue("ServiceInstance");

			VimService vimService = new VimService();
			vimPort = vimService.getVimPort();
			Map<String, Object> ctxt = ((BindingProvider) vimPort).getRequestContext();
			// The "$ipAddress" placeholder in the URL template is replaced with the address
			// returned by StorageService.getVCenterIP().
			String urlString = VCENTER_REST_URL.replace("$ipAddress", StorageService.getVCenterIP());

			ctxt.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, urlString);
			ctxt.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);

			// The default SSL socket factory is set before retrieveServiceContent makes the first
			// HTTPS request on the port.
			HttpsConnSocketFactory.setDefaultSSLSocketFactory();

			serviceContent = vimPort.retrieveServiceContent(SVC_INST_REF);

			session = vimPort.login(serviceContent.getSessionManager(), StorageService.getVCenterUsername(),
					StorageService.getVCenterPassword(), "en");

			// The instance is created only after login succeeds, so if any earlier step throws,
			// the field stays null and the next call repeats the whole setup.
			vmwareServiceContentObj = new VMwareServiceContent();

		} else {
			checkExistingSession();
		}
		return vmwareServiceContentObj;
	}

	private static void checkExistingSession() {

		try {
			// A false answer means the stored key and user name no longer name a live session, so
			// a fresh login replaces it.
			if (!vimPort.sessionIsActive(serviceContent.getSessionManager(), session.getKey(), session.getUserName())) {
				retryLogin();

			}
		} catch (SOAPFaultException ex) {

			// Other SOAP faults end the check without a new login.
			if (ex.getMessage() != null && ex.getMessage().contains("The session is not authenticated")) {
				retryLogin();

			}

		} catch (RuntimeFaultFaultMsg ex) {

			// The fault is only logged, so getInstance still returns the instance with the old
			// session.
			LOGGER.log(Level.SEVERE, ex.getMessage());

		}
	}

	private static void retryLogin() {
		// Login faults are only logged: the session keeps its previous value and the caller is not
		// told.
		try {
			session = vimPort.login(serviceContent.getSessionManager(), StorageService.getVCenterUsername(),
					StorageService.getVCenterPassword(), "en");
		} catch (InvalidLocaleFaultMsg ex) {
			LOGGER.log(Level.SEVERE, ex.getMessage());
		} catch (InvalidLoginFaultMsg ex) {
			LOGGER.log(Level.SEVERE, ex.getMessage());
		} catch (RuntimeFaultFaultMsg ex) {
			LOGGER.log(Level.SEVERE, ex.getMessage());
		}
	}

	/**
	 * The getters return static fields, so every caller shares one session, service content and
	 * port.
	 */
	public com.vmware.vim25.UserSession getSession() {

		return session;
	}

	public ServiceContent getServiceContent() {

		return serviceContent;
	}

	public VimPortType getVimPort() {

		return vimPort;
	}

}
