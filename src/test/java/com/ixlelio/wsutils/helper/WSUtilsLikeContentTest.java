/*
 * Tests WSUtils.likeContent with a WorldShakingSDK subclass whose like answers at once, on the
 * calling thread, with JSON that each test sets. Because of that the callback has finished when
 * likeContent returns, and the assertions can follow directly. The fixture is a Content with 12
 * likes that is not yet liked, held at position 0 of a minimal adapter. The fake SDK records which
 * type and id it was asked to like.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.gntutils.network.GNTRequestUtils.GNTRequestCallback;
import com.ixlelio.wsutils.ModelTestHostActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * Liking a content row: the count shown afterwards is the one the Interaction answer carries; an
 * answer with an error leaves the row as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class WSUtilsLikeContentTest {

    /** Answers like with fixed JSON, parsed as the SDK parses it. */
    static class LikeSDK extends WorldShakingSDK<Object> {
        /**
         * Set by each test before likeContent is called, and parsed into an Interaction with Gson
         * just as a server answer would be.
         */
        String answer;
        String likedId;

        LikeSDK(Activity activity) {
            super(activity, "3");
        }

        @Override
        public void like(boolean like, String type, String item_id, GNTRequestCallback<Interaction> callback) {
            // Joins type and id with a slash, so the fixture gives "content/7".
            likedId = type + "/" + item_id;
            callback.onSuccess(new Gson().fromJson(answer, Interaction.class));
        }
    }

    private ModelTestHostActivity mActivity;
    private LikeSDK mSDK;
    private Content mContent;
    private GNTBaseRecyclerViewAdapter mAdapter;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(ModelTestHostActivity.class).create().get();
        mSDK = new LikeSDK(mActivity);
        mContent = new Gson().fromJson("{\"id\":\"7\",\"type\":\"content\",\"num_likes\":12,\"liked\":0}", Content.class);
        // The adapter only needs to hold the item. Both of its abstract methods return null.
        mAdapter = new GNTBaseRecyclerViewAdapter() {
            @Override
            public ArrayList<Object> filterData(String charSequence) {
                return null;
            }

            @Override
            public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }
        };
        mAdapter.add(mContent);
    }

    @Test
    public void likeTakesTheCountOfTheAnswer() {
        mSDK.answer = "{\"action\":\"like\",\"count\":13}";

        WSUtils.likeContent(mActivity, mContent, mSDK, mAdapter, 0);

        assertEquals("content/7", mSDK.likedId);
        // The new count comes from the answer's count field, 13, and is not the 12 from the
        // fixture.
        assertEquals(13, mContent.getNum_likes());
        assertEquals(1, mContent.isLiked());
    }

    @Test
    public void answerWithErrorLeavesTheRow() {
        mSDK.answer = "{\"error\":\"not_found\"}";

        WSUtils.likeContent(mActivity, mContent, mSDK, mAdapter, 0);

        // With an error answer, num_likes stays at the fixture's 12 and liked stays 0.
        assertEquals(12, mContent.getNum_likes());
        assertEquals(0, mContent.isLiked());
    }
}
