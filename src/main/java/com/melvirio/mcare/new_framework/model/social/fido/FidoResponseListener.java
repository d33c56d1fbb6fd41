/*
 * A single callback that receives a login type, an outcome and a map of result values keyed by
 * FidoResultItem.
 */
package com.melvirio.mcare.new_framework.model.social.fido;

import java.util.Map;

public interface FidoResponseListener {

    void onResult(
            FidoLoginType fidoLoginType,
            FidoResultType fidoResultType,
            Map<FidoResultItem, Object> fidoResultItems);
}
