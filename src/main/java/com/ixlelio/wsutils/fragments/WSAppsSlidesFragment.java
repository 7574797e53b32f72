/*
 * Fetches the apps under a menu's parent app id through the SDK and shows them in a two-column
 * grid with a loading wheel and an empty view. newInstance stores the SDK, menu settings, click
 * listener and top-margin flag before the fragment is shown. onCreateView builds and wires the
 * views once and caches them in mView. onResume calls getApps whenever the adapter is empty, and
 * mCallback fills the adapter or shows the empty view when the answer arrives. The scroll listener
 * tells the activity how far the grid moved and gives each visible app image a parallax shift.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.AppAdapter;
import com.ixlelio.wsutils.adapter.viewholder.AppEntryViewHolder;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.App;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class WSAppsSlidesFragment extends WSFragment
{
	private View mView;
	private ProgressWheel mLoadingWheel;
	private GNTRecyclerView mRecyclerView;
	private TextView mTitle;
	private TextView mEmptyView;

	private WorldShakingSDK mSDK;
	private AppAdapter mAppAdapter;
	private AppAdapter.OnItemClickListener mOnItemClickListener;

	private WSSettings.WSMenuSettings mMenuSettings;
	private String mParentAppId;
	private boolean mHasTopMargin;

	/**
	 * Unlike the list fragment there is no refresh layout here, so a completed request only swaps
	 * views and hides the wheel.
	 */
	private GNTRequestUtils.GNTRequestCallback<ArrayList<App>> mCallback = new GNTRequestUtils.GNTRequestCallback<ArrayList<App>>()
	{
		@Override
		public void onSuccess(ArrayList<App> result)
		{
			// The adapter is cleared only when new items arrived, so an empty result keeps earlier
			// items and shows the empty view.
			if (result.size() > 0)
			{
				mAppAdapter.clear();
				mEmptyView.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
				mAppAdapter.addAll(result);
			}
			else
			{
				mEmptyView.setVisibility(View.VISIBLE);
			}

			mLoadingWheel.setVisibility(View.GONE);
		}

		@Override
		public void onError(Throwable throwable)
		{
			// The grid is hidden so that only the empty view is shown after a failed request.
			mRecyclerView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mLoadingWheel.setVisibility(View.GONE);
		}
	};

	/**
	 * The settings' parent id is what getApps sends, since these settings take precedence over
	 * mParentAppId.
	 */
	public static WSAppsSlidesFragment newInstance(WorldShakingSDK main_activity, WSSettings.WSMenuSettings settings, AppAdapter.OnItemClickListener listener, boolean has_top_margin)
	{
		WSAppsSlidesFragment fragment = new WSAppsSlidesFragment();
		fragment.setSDK(main_activity);
		fragment.setMenuSettings(settings);
		fragment.setListener(listener);
		fragment.setHasTopMargin(has_top_margin);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		try
		{
			// The view is built once and reused, so recreating the fragment's view keeps its
			// adapter and listeners.
			if (mView == null)
			{
				mView = inflater.inflate(R.layout.fragment_apps_slides, container, false);
				mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
				mRecyclerView = (GNTRecyclerView) mView.findViewById(R.id.recycler_view);
				mEmptyView = (TextView) mView.findViewById(R.id.empty_view);

				// Use two-column grid layout manager
				GridLayoutManager layout_manager = new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false);
				mAppAdapter = new AppAdapter(mActivity, mHasTopMargin, mOnItemClickListener, 1, 2);

				// Adjust margin for empty view
				RelativeLayout.LayoutParams empty_params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
				// The empty text is pushed down by the shared top margin so it lines up with
				// content placed below that offset.
				empty_params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);
				mEmptyView.setLayoutParams(empty_params);

				// Setup recycler view
				mRecyclerView.setLayoutManager(layout_manager);
				mRecyclerView.setEmptyView(mEmptyView);
				mRecyclerView.setAdapter(mAppAdapter);
				mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());
				mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
				{
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy)
					{
						super.onScrolled(recyclerView, dx, dy);

						// GridLayoutManager extends LinearLayoutManager, so this cast works for
						// the grid and gives access to the first and last visible positions.
						LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

						try
						{
							View view = recyclerView.getChildAt(0);
							if (view != null)
							{
								// The activity gets the scroll delta and the first child's top
								// offset so it can show or hide its action bar.
								mActivity.showHideActionBar(dy, view.getTop());
							}

							// Positions count items, not rows. With two columns, first 0 and last
							// 5 give 5, so items 0 to 5 are processed.
							int firstItem = layoutManager.findFirstVisibleItemPosition();
							int visibleItemCount = Math.abs(firstItem - layoutManager.findLastVisibleItemPosition());
							for (int i = firstItem; i <= firstItem + visibleItemCount; i++)
							{
								View view_tag = recyclerView.getLayoutManager().findViewByPosition(i);
								// Only cells tagged with an AppEntryViewHolder get the parallax
								// shift; cells with other tags are skipped without a cast.
								if(view_tag.getTag() instanceof AppEntryViewHolder){
									ImageView app_image = ((AppEntryViewHolder) recyclerView.getLayoutManager().findViewByPosition(i).getTag()).mAppImage;
									GNTUIUtils.setParallaxEffect(app_image, dy);
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		return mView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The adapter exists only after onCreateView; a resume with items already in the grid
		// sends no new request.
		if (mAppAdapter != null && mAppAdapter.getItemCount() <= 0)
		{
			getApps();
		}
	}

	private void getApps()
	{
		try
		{
			// Without an SDK no request is sent and the loading wheel stays visible.
			if (mSDK != null)
			{
				ArrayMap<String, String> options = new ArrayMap<>();
				// newInstance always stores settings, so mParentAppId is sent only when those
				// settings were null and an id came through setParentAppId.
				options.put("parent_app_id", mMenuSettings != null ? mMenuSettings.getParent_app_id() : mParentAppId);
				mSDK.getApps(options, mCallback);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Must be set before onResume, because getApps reads mSDK.
	 */
	@Override
	public void setSDK(WorldShakingSDK sdk)
	{
		this.mSDK = sdk;
	}

	public void setMenuSettings(WSSettings.WSMenuSettings menuSettings)
	{
		this.mMenuSettings = menuSettings;
	}

	public void setListener(AppAdapter.OnItemClickListener listener)
	{
		this.mOnItemClickListener = listener;
	}

	public String getParentAppId()
	{
		return mParentAppId;
	}

	public void setParentAppId(String parentAppId)
	{
		this.mParentAppId = parentAppId;
	}

	public boolean hasTopMargin()
	{
		return mHasTopMargin;
	}

	public void setHasTopMargin(boolean hasTopMargin)
	{
		this.mHasTopMargin = hasTopMargin;
	}
}
