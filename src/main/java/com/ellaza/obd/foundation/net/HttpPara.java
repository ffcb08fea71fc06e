/*
 * Map of string request parameters, filled through a chaining builder.
 */
package com.ellaza.obd.foundation.net;

import java.util.HashMap;

/**
 * http参数封装
 */
public class HttpPara extends HashMap<String, String> {

	public static class Builder {
		private HttpPara httpPara = new HttpPara();
		
		public Builder put(String key, String value) {
			httpPara.put(key, value);
			return Builder.this;
		}

		/**
		 * get returns the builder's own map, so puts made afterwards still change it.
		 */
		public HttpPara get() {
			return httpPara;
		}
	}
}
