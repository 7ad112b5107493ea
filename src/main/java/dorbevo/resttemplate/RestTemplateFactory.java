package dorbevo.resttemplate;

import org.springframework.web.client.RestTemplate;

/**
 * Holds one RestTemplate shared by every caller. The private constructor leaves getRestTemplate as
 * the only way in.
 */
public final class RestTemplateFactory {

	private static RestTemplate restTemplateInstance = null;

	private RestTemplateFactory(){
		super();
	}

	/**
	 * This method will instantiate the RestTemplate class when the first request is made
	 * Once RestTemplate is instantiated RestTemplate reference is returned on 
	 * every request.
	 * 
	 * @return RestTempate
	 */
	public static RestTemplate getRestTemplate() {
		if (restTemplateInstance == null) {
			restTemplateInstance = new RestTemplate();
		}
		return restTemplateInstance;
	}

}
