// Stand-in for the GoogleDirection library's DirectionCallback (com.akexorcist.googledirection), which no registry serves.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {

    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
