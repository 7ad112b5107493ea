/*
 * Sends HTTPS requests to a backend service whose host and port come from ControllerUtilities,
 * using the single shared RestTemplate. sendRequest builds the URI, constructHttpEntity attaches
 * headers from createServiceHeaders, and those headers carry the static jsonWebToken.
 * createServiceHeaders logs in first when no token is held yet. On a client error, sendRequest
 * logs in again and retries the request once. loginToBackendService stores the token it receives
 * through updateJsonWebToken.
 */
package dorbevo.resttemplate;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

import dorbevo.utilities.ControllerConstants;
import dorbevo.utilities.ControllerUtilities;

public class RestTemplateUtilities {
	/**
	 * Static, so one token is shared by all instances; it stays null until a login response
	 * carries the AUTH_JWT header.
	 */
	public static String jsonWebToken;

	public <T, E> ResponseEntity<T> sendRequest(final Class<E> returnType,
			final HttpMethod httpMethod, T request, String requestPath,
			Map<String, Object> queryParameters,
			Map<String, String> uriParameters) {
		RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
		HttpEntity httpEntity = constructHttpEntity(request, httpMethod);
		ResponseEntity response = null;
		URI uri = null;

			// Integer.parseInt throws NumberFormatException when the configured port is not
			// numeric, and this happens before any request is sent.
			UriComponentsBuilder builder = UriComponentsBuilder.newInstance()
					.scheme("https")
					.host(ControllerUtilities.getRemoteHostIPAddress())
					.port(Integer.parseInt(ControllerUtilities
							.getRemoteHostPortNumber())).path(requestPath);

			if (queryParameters != null) {
				for (Map.Entry<String, Object> entry : queryParameters.entrySet()) {
					// A List value becomes a repeated parameter, so ids=[a, b] yields
					// ?ids=a&ids=b, while any other value is added once.
					if (entry.getValue() instanceof List) {
						List<?> objects = (List) entry.getValue();
						for (int i = 0; i < objects.size(); i++) {
							builder.queryParam(entry.getKey(),
									objects.get(i));
						}
					} else
						builder = builder.queryParam(entry.getKey(),
								entry.getValue());
				}
			}
			// With uriParameters, placeholders such as {id} in requestPath are filled in; without
			// them, any placeholder text is left unexpanded.
			if (uriParameters != null) {
				UriComponents uriComponent = builder
						.buildAndExpand(uriParameters);
				uri = uriComponent.toUri();
			} else {
				uri = builder.build(false).toUri();
			}

		try {
			response = restTemplate.exchange(uri, httpMethod, httpEntity,
					returnType);
		} catch (HttpClientErrorException e) {
			//the token may have expired: log in again and retry the request once
			loginToBackendService();
			// The entity is rebuilt so that the headers carry the token from the fresh login; a
			// second failure, or a failure inside the login itself, propagates to the caller.
			response = restTemplate.exchange(uri, httpMethod,
					constructHttpEntity(request, httpMethod), returnType);
		} catch (ResourceAccessException e) {
			//backend service is unreachable, send 503 back to the caller
			response = new ResponseEntity<T>((T) "{\"status\":\"FAIL\",\"returnMessage\":\"cannot.connect.to.backend.service\",\"errorFromStorageArray\":\"null\",\"returnObject\":\"null\"}", HttpStatus.SERVICE_UNAVAILABLE);
		}
		
		return response;
	}

	/**
	 * Only POST and PUT carry the request body; other methods send headers alone and ignore
	 * request. If building the headers throws, the error is logged and null is returned.
	 */
	private <T> HttpEntity constructHttpEntity(T request, HttpMethod httpMethod) {
		HttpEntity httpEntity = null;
			try {
				if (httpMethod.equals(HttpMethod.POST)
						|| httpMethod.equals(HttpMethod.PUT)) {
					httpEntity = new HttpEntity(request, createServiceHeaders());
				} else {
					httpEntity = new HttpEntity(createServiceHeaders());
				}
			} catch (Exception ex) {
				Logger.getLogger(RestTemplateUtilities.class.getName()).log(
						Level.SEVERE, null, ex);
			}

		return httpEntity;
	}

	public HttpHeaders createServiceHeaders() {
		// The login is lazy, so the first request made by the process pays for it.
		if (jsonWebToken == null) {
			loginToBackendService();
		}
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.add(ControllerConstants.AUTH_JWT,
				RestTemplateUtilities.jsonWebToken);
		requestHeaders.add("Accept",
				"application/json");
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		return requestHeaders;
	}

	/**
	 * Uses a bare HttpEntity with no headers rather than constructHttpEntity, which would call
	 * createServiceHeaders and, while the token is null, call back into this method. If the
	 * response lacks the AUTH_JWT header, the stored token is left unchanged.
	 */
	public void loginToBackendService() {
		List<String> tokenList = null;
		String newJsonWebToken = null;
		ResponseEntity response = null;
		String username = ControllerUtilities.getRESTUserUsername();
		String password = ControllerUtilities
				.getRESTUserPasswordWithoutEncoding();
		String requestBody = "{\"username\":\"" + escapeJson(username) + "\",\"password\":\""
				+ escapeJson(password) + "\"}";
		UriComponentsBuilder builder = UriComponentsBuilder.newInstance()
				.scheme("https")
				.host(ControllerUtilities.getRemoteHostIPAddress())
				.port(Integer.parseInt(ControllerUtilities
						.getRemoteHostPortNumber()))
				.path(ControllerConstants.LOGIN_TO_BACKEND_SERVICE_URL);
		HttpEntity httpEntity = new HttpEntity(requestBody);
		RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
		
		response = restTemplate.exchange(builder.build(false).toUri(),
				HttpMethod.POST, httpEntity, String.class);

		if (response != null && response.getHeaders() != null
				&& !response.getHeaders().isEmpty()
				&& response.getHeaders().containsKey(ControllerConstants.AUTH_JWT)) {
			tokenList = response.getHeaders().get(ControllerConstants.AUTH_JWT);
			if (tokenList != null && !tokenList.isEmpty()) {
				// Only the first value of the header is kept.
				newJsonWebToken = tokenList.get(0);

				updateJsonWebToken(newJsonWebToken);
			}
		}
	}

	// escapes backslashes and quotes so the value stays inside its JSON string
	private static String escapeJson(String value) {
		// Null passes through, and the concatenation in the login body then writes the text null
		// inside the quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first so the backslashes added for quotes are not doubled; a"b\
		// becomes a\"b\\.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public void updateJsonWebToken(String newToken) {
		RestTemplateUtilities.jsonWebToken = newToken;
	}

}
