package com.ixlelio.wsutils.objects;

import com.ixlelio.gntutils.network.GNTRequestUtils.GNTRequestCallback;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.WorldShakingSDK.InteractionCallback;

/**
 * Vote state of a content group item: its id, the number of votes and whether this user voted
 * (1) or not (0).
 */
public class Voting {

    private String id;
    private int count;
    private int voted;

    /**
     * A reply carrying an error reaches onError, as in Post.like.
     */
    public void vote(WorldShakingSDK sdk, final InteractionCallback callback) {
        sdk.vote(id, new GNTRequestCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction result) {
                if (result.getError() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new Throwable(result.getError()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getVoted() {
        return voted;
    }

    public void setVoted(int voted) {
        this.voted = voted;
    }
}
