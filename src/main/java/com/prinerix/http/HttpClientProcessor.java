package com.prinerix.http;

import org.apache.http.HttpResponse;

/**
 * HttpClient请求回调处理接口
 * 
 *
 */
public interface HttpClientProcessor {

	/**
	 * process:调用回调方法 
	 * @param httpResponse
	 */
	public void process(HttpResponse httpResponse);
	
}
