/*
 * Fetches the apps under one parent app id through the SDK and shows them in a vertical list, with
 * a loading wheel, an empty view and a pull-to-refresh layout. A factory method stores the SDK,
 * either a parent id or hot menu settings, the click listener and the top-margin flag before the
 * fragment is shown. onCreateView builds and wires the views once and caches them in mView.
 * onResume calls getApps whenever the adapter is empty, and the request's answer arrives in
 * mCallback, which fills the adapter and switches between list, empty view and wheel. While
 * scrolling, the listener reports movement to the activity and applies a parallax shift to each
 * visible app image.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

public class WSAppsFragment extends WSFragment
{
	protected View mView;
	protected ProgressWheel mLoadingWheel;
	protected GNTRecyclerView mRecyclerView;
	protected TextView mEmptyView;
	protected SwipeRefreshLayout mRefreshLayout;

	protected WorldShakingSDK mSDK;
	protected AppAdapter mAppAdapter;
	protected AppAdapter.OnItemClickListener mOnItemClickListener;

	protected String mParentAppId;
	protected boolean mHasTopMargin;
	protected WSSettings.WSMenuSettings mHotMenuSettings;
	protected int mDisplayType;

	/**
	 * Shared by every request getApps sends, so the initial load and a swipe refresh update the
	 * same adapter and views.
	 */
	protected GNTRequestUtils.GNTRequestCallback<ArrayList<App>> mCallback = new GNTRequestUtils.GNTRequestCallback<ArrayList<App>>()
	{
		@Override
		public void onSuccess(ArrayList<App> result)
		{
			// The adapter is cleared only when new items arrived, so an empty result keeps any
			// items already listed and shows the empty view over them.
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
			// Stops the swipe spinner when the load came from onRefresh; on the first load it is
			// already stopped.
			mRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onError(Throwable throwable)
		{
			// The list is hidden so only the empty view and no stale items remain visible after a
			// failed request.
			mRecyclerView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mLoadingWheel.setVisibility(View.GONE);
		}
	};

	/**
	 * Builds a fragment for an explicit parent id; no menu settings are set, so getApps sends this
	 * id.
	 */
	public static WSAppsFragment newInstance(WorldShakingSDK main_activity, String parent_app_id, AppAdapter.OnItemClickListener listener, boolean has_top_margin)
	{
		WSAppsFragment fragment = new WSAppsFragment();
		fragment.setSDK(main_activity);
		fragment.setParentAppId(parent_app_id);
		fragment.setListener(listener);
		fragment.setHasTopMargin(has_top_margin);

		return fragment;
	}

	/**
	 * Builds a fragment from hot menu settings; getApps sends the settings' parent id, which takes
	 * precedence over any parent id set later.
	 */
	public static WSAppsFragment newInstance(WorldShakingSDK main_activity, WSSettings.WSMenuSettings hot_menu_settings, AppAdapter.OnItemClickListener listener, boolean has_top_margin)
	{
		WSAppsFragment fragment = new WSAppsFragment();
		fragment.setSDK(main_activity);
		fragment.setHotMenuSettings(hot_menu_settings);
		fragment.setListener(listener);
		fragment.setHasTopMargin(has_top_margin);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		try
		{
			// The view is built once and reused, so returning to this fragment keeps its adapter,
			// items and listeners instead of wiring them again.
			if (mView == null)
			{
				mView = inflater.inflate(R.layout.fragment_contents, container, false);
				mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
				mRecyclerView = (GNTRecyclerView) mView.findViewById(R.id.recycler_view);
				mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
				mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);

				LinearLayoutManager layout_manager = new LinearLayoutManager(mActivity);			// Use linear layout manager
				mAppAdapter = new AppAdapter(mActivity, mHasTopMargin, mOnItemClickListener);

				// Adjust margin for empty view
				RelativeLayout.LayoutParams empty_params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
				empty_params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);
				mEmptyView.setLayoutParams(empty_params);

				// Setup recycler view
				mRecyclerView.setLayoutManager(layout_manager);
				// Declares that adapter changes never change the RecyclerView's own size, so item
				// updates skip a full relayout.
				mRecyclerView.setHasFixedSize(true);
				mRecyclerView.setEmptyView(mEmptyView);
				mRecyclerView.setAdapter(mAppAdapter);
				mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());
				mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
				{
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy)
					{
						super.onScrolled(recyclerView, dx, dy);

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

							// visibleItemCount is last minus first, so the loop covers first
							// through last. For example, first 3 and last 7 give 4, and
							// positions 3 to 7 are processed. With no items, both positions are -1
							// and the loop does not run.
							int firstItem = layoutManager.findFirstVisibleItemPosition();
							int visibleItemCount = Math.abs(firstItem - layoutManager.findLastVisibleItemPosition());
							for (int i = firstItem; firstItem != RecyclerView.NO_POSITION && i <= firstItem + visibleItemCount; i++)
							{
								// The tag of each item view holds its AppEntryViewHolder; a
								// position with no laid-out view or another tag throws, and the
								// catch below ends this pass.
								ImageView app_image = ((AppEntryViewHolder) recyclerView.getLayoutManager().findViewByPosition(i).getTag()).mAppImage;
								GNTUIUtils.setParallaxEffect(app_image, dy);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});

				// Scales the spinner in and lets it travel from 0 down to the top margin.
				mRefreshLayout.setProgressViewOffset(true, 0, GNTDefaultSettings.getInstance().getTopMargin(mActivity));
				mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
				{
					@Override
					public void onRefresh()
					{
						getApps();
					}
				});
				// The swipe gesture stays off, so onRefresh fires only after other code enables
				// this layout.
				mRefreshLayout.setEnabled(false);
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

		// The adapter exists only once onCreateView has run; an empty adapter triggers a load,
		// while a resume with items, e.g. 12 listed, skips the request.
		if (mAppAdapter != null && mAppAdapter.getItemCount() <= 0)
		{
			getApps();
		}
	}

	protected void getApps()
	{
		try
		{
			// Without an SDK no request is sent and the loading wheel stays visible.
			if (mSDK != null)
			{
				ArrayMap<String, String> options = new ArrayMap<>();
				// Menu settings, when present, supply the parent id; otherwise the id set by the
				// first factory or setParentAppId is sent.
				options.put("parent_app_id", mHotMenuSettings != null ? mHotMenuSettings.getParent_app_id() : mParentAppId);
				mSDK.getApps(options, mCallback);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before onResume, since getApps reads mSDK.
	 */
	@Override
	public void setSDK(WorldShakingSDK sdk)
	{
		this.mSDK = sdk;
	}
	
	public void setHotMenuSettings(WSSettings.WSMenuSettings hotMenuSettings)
	{
		this.mHotMenuSettings = hotMenuSettings;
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
	
	public void setDisplayType(int display)
	{
		this.mDisplayType = display;
	}
}
