/*
 * Loads the properties resource when the class initializes and exposes its REST base URL as a
 * static field.
 */
package org.bi.webbace.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read once from initParam.properties on the classpath.
 */
public class InitParamUtil {
	public static String CITIC_OC_REST_URL;

	static {
		Properties props=new Properties();
		try(InputStream in=InitParamUtil.class.getResourceAsStream("/initParam.properties")){
			props.load(in);
		}catch(IOException e){
			// Wrapping stops class initialization, so later uses of the class fail with
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
		// Null when the key is absent.
		CITIC_OC_REST_URL=props.getProperty("CITIC_OC_REST_URL");
	}
}
