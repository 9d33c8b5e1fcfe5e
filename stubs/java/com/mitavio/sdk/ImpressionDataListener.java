// Stand-in for the mediation SDK's impression listener (com.mitavio.sdk.ImpressionDataListener).
package com.mitavio.sdk;

import com.mitavio.sdk.utils.error.Error;

public interface ImpressionDataListener {
    void onImpression(Error error, ImpressionData impressionData);
}
