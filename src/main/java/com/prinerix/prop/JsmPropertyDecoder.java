/*
 * Spring placeholder configurer that passes the value of every property whose name starts with
 * enc. through BlowFishUtil.dec, and returns all other values unchanged.
 */
package com.prinerix.prop;

import com.prinerix.utils.BlowFishUtil;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * 加密解密的property
 */
public class JsmPropertyDecoder extends PropertyPlaceholderConfigurer {

    @Override
    protected String convertProperty(String propertyName, String propertyValue) {
        /*以"enc."开头的为加密参数*/
        if(propertyName.startsWith("enc.")){
            // The key keeps its enc. prefix and only the value is replaced, so placeholders still
            // refer to the full enc. name.
            return BlowFishUtil.dec(propertyValue);
        }
        return propertyValue;
    }
}
