/*
 * Callback contract for consuming an Apache HttpClient response.
 */
package com.prinerix.http;

import org.apache.http.HttpResponse;

public interface HttpClientProccessor {
    
    /**
     * Returns nothing, so results flow through side effects.
     */
    public void proccess(HttpResponse response);
    
}
