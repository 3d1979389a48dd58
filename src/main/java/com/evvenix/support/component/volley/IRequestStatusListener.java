package com.evvenix.support.component.volley;

/**
 * {@link ApiResultListener} under the name the list pages implement.
 */
public interface IRequestStatusListener extends ApiResultListener {
}
