package com.zennelor.nexsign.client.uaf.client.common.http;

import com.zennelor.nexsign.spec.uaf.protocol.TrustedFacetsList;
import com.zennelor.nexsign.spec.uaf.transport.ReturnUafRequest;

import kg.c0_2;

import unnamed.k0$b;
import unnamed.k0$g;
import unnamed.k0$p;
import unnamed.k0$z;

import yh.b_2;

/**
 * Each method receives its path as an argument. RetrofitClient supplies scheme and authority as
 * the base URL.
 */
public interface UafRetrofitAPI {
    @k0$g
    b_2<ReturnUafRequest> getRequest(@k0$z String path);

    @k0$g
    b_2<String> getResponse(@k0$z String path, @k0$b String body);

    @k0$g
    b_2<TrustedFacetsList> getTrustedFacetList(@k0$z String path);

    @k0$p
    b_2<String> posetResponse(@k0$z String path, @k0$b String body);

    @k0$p
    b_2<ReturnUafRequest> postRequest(@k0$z String path, @k0$b c0_2 body);
}
