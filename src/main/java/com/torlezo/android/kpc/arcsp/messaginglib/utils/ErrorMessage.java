/*
 * Builds an error record of five string fields, each empty by default, filled by constructors from
 * a text, a pair of texts or an exception, and serialized to JSON. Constructors take their error
 * and message labels from ResultsEnum names, and the exception constructors flatten the stack
 * trace into the description. Both JSON methods copy only non-empty fields, so a default instance
 * yields {}.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.utils;

import org.json.JSONObject;

public class ErrorMessage {

	private String error = "";
	private String code = "";
	private String subCode = "";
	private String message = "";
	private String description = "";

	public ErrorMessage() {

	}

	public ErrorMessage(Exception exception) {
		setError(ResultsEnum.exception.getMethodName());
		setMessage(ResultsEnum.FAIL.getMethodName());
		String stackTrace = "";
		// Each frame is followed by a space; a null exception message is concatenated as the text
		// null before the trace.
		for (StackTraceElement line : exception.getStackTrace()) {
			stackTrace += line.toString() + " ";
		}
		setDescription(exception.getMessage() + " Stack Trace Info: "
				+ stackTrace);
	}

	public ErrorMessage(String description) {
		setError(ResultsEnum.FAIL.getMethodName());
		setDescription(description);
	}

	public ErrorMessage(String description, Exception exception) {
		setError(ResultsEnum.exception.getMethodName());
		setMessage(description);
		String stackTrace = "";
		for (StackTraceElement line : exception.getStackTrace()) {
			stackTrace += line.toString() + " ";
		}
		setDescription(exception.getMessage() + " Stack Trace Info: "
				+ stackTrace);
	}

	/**
	 * The first argument becomes message and the second becomes description, which is the reverse
	 * of what the parameter names suggest.
	 */
	public ErrorMessage(String description, String error) {
		setError(ResultsEnum.FAIL.getMethodName());
		setDescription(error);
		setMessage(description);
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSubCode() {
		return subCode;
	}

	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return toJSONString();
	}

	public String toJSONString() {
		JSONObject json = new JSONObject();
		// A field set to null through its setter makes length() throw inside the try; the
		// exception is printed and only the fields checked before it are put.
		try {
			if (error.length() > 0)
				json.put("error", error);
			if (code.length() > 0)
				json.put("code", code);
			if (subCode.length() > 0)
				json.put("subCode", subCode);
			if (message.length() > 0)
				json.put("message", message);
			if (description.length() > 0)
				json.put("description", description);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Applies the same non-empty filtering as toJSONString but returns the object, so callers can
	 * add keys before serializing.
	 */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			if (error.length() > 0)
				json.put("error", error);
			if (code.length() > 0)
				json.put("code", code);
			if (subCode.length() > 0)
				json.put("subCode", subCode);
			if (message.length() > 0)
				json.put("message", message);
			if (description.length() > 0)
				json.put("description", description);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

}
