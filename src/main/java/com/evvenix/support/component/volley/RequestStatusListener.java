package com.evvenix.support.component.volley;

/**
 * {@link ApiResultListener} under the name the user pages implement.
 */
public interface RequestStatusListener extends ApiResultListener {
}
