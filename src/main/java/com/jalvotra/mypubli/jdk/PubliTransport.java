/*
 * Holds the fields of one server query result, each marked with Gson's @Expose so that a Gson
 * instance set to require that annotation includes them.
 */
package com.jalvotra.mypubli.jdk;

import cat.lib.utils.StringUtils;

import com.google.gson.annotations.Expose;

public class PubliTransport {
    // STRUCT TO TRANSPORT DATA FROM INTERNET QUERY
    @Expose private String api = null;
    @Expose private String result = null;
    @Expose private String newPackage = null;
    @Expose private String publiNetwork = null;
    @Expose private String variables = null;
	@Expose private int versio = 0;

	
	public PubliTransport() {

    }


	/**
	 * The package, network and variables setters pass values through StringUtils.notEmpty, while
	 * setApi and setResult store them unchanged.
	 */
	public void setPackage(String value) {
		newPackage = StringUtils.notEmpty(value);
	}


	public void setPubliNetwork(String value) {
		publiNetwork = StringUtils.notEmpty(value);
	}


    public void setVariables(String value) {
        variables = StringUtils.notEmpty(value);
    }


    /**
     * Nulls each element of the given array in place and ignores a null array; none of this
     * object's fields are touched.
     */
    public void clearArray(Object[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				array[i] = null;
			}
		}
	}


	/**
	 * Resets the five string fields but leaves versio at its last value.
	 */
	public void clear() {
		api = null;
		result = null;
		newPackage = null;
		publiNetwork = null;
        variables = null;
	}


	public String getApi() {
		return api;
	}


	public String getPackage() {
		return newPackage;
	}


	public String getPubliNetwork() {
		return publiNetwork;
	}


	public String getResult() {
		return result;
	}


    public String getVariables() {
        return variables;
    }



    public int getVersio() {
		return versio;
	}


	public void setApi(String value) { api = value; }


	public void setResult(String value) {
		result = value;
	}


	public void setVersio(int value) {
		versio = value;
	}
}
