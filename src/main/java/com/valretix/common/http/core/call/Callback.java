package com.valretix.common.http.core.call;

import com.valretix.common.http.core.Response;

public interface Callback {
    void onFailure(Exception e);

    void onResponse(Response response);
}
