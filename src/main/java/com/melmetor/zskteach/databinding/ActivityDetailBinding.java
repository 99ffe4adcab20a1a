/*
 * Binds the detail screen layout to typed view references. inflate builds the view tree from
 * activity_detail and hands its root to bind. bind looks up the title, the live bar with its hint
 * and button, the refresh button, the progress bar, the record list and the empty-state text by
 * id, and packs them into one holder whose fields never change. Callers then reach views through
 * the public fields and show getRoot() as the screen content. A missing view makes bind throw
 * instead of returning a partly filled holder.
 */
package com.melmetor.zskteach.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetor.zskteach.R;

public final class ActivityDetailBinding implements ViewBinding {
	/**
	 * Kept private and exposed through getRoot, so callers see the root as a LinearLayout rather
	 * than a plain View.
	 */
	@NonNull private final LinearLayout rootView;
	/**
	 * Each public field refers to a view found by bind and is fixed once the constructor runs.
	 */
	@NonNull public final TextView btnLive;
	@NonNull public final TextView btnRefresh;
	@NonNull public final TextView empty;
	@NonNull public final RecyclerView list;
	@NonNull public final LinearLayout liveBar;
	@NonNull public final ProgressBar progress;
	@NonNull public final TextView txtLiveHint;
	@NonNull public final TextView txtTitle;

	private ActivityDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLive, @NonNull TextView btnRefresh,
			@NonNull TextView empty, @NonNull RecyclerView list, @NonNull LinearLayout liveBar,
			@NonNull ProgressBar progress, @NonNull TextView txtLiveHint, @NonNull TextView txtTitle) {
		this.rootView = rootView;
		this.btnLive = btnLive;
		this.btnRefresh = btnRefresh;
		this.empty = empty;
		this.list = list;
		this.liveBar = liveBar;
		this.progress = progress;
		this.txtLiveHint = txtLiveHint;
		this.txtTitle = txtTitle;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the root gets no layout params from a container. Use the three-argument
		// form when the root will live inside one.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot is false even when attaching, so inflate returns the new root itself and
		// bind receives it; a non-null parent still supplies layout params. Passing attachToParent
		// true needs a non-null parent, because addView is called on it.
		View root = inflater.inflate(R.layout.activity_detail, parent, false);
		if (attachToParent) parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ActivityDetailBinding bind(@NonNull View rootView) {
		// id always holds the last id tried, so the thrown message names the first view that was
		// not found. For example, if btnLive and btnRefresh resolve but empty does not, the
		// message names empty.
		int id = R.id.btnLive;
		TextView btnLive = ViewBindings.findChildViewById(rootView, id);
		if (btnLive != null) {
			id = R.id.btnRefresh;
			TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
			if (btnRefresh != null) {
				id = R.id.empty;
				TextView empty = ViewBindings.findChildViewById(rootView, id);
				if (empty != null) {
					id = R.id.list;
					RecyclerView list = ViewBindings.findChildViewById(rootView, id);
					if (list != null) {
						id = R.id.liveBar;
						LinearLayout liveBar = ViewBindings.findChildViewById(rootView, id);
						if (liveBar != null) {
							id = R.id.progress;
							ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
							if (progress != null) {
								id = R.id.txtLiveHint;
								TextView txtLiveHint = ViewBindings.findChildViewById(rootView, id);
								if (txtLiveHint != null) {
									id = R.id.txtTitle;
									TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
									if (txtTitle != null) {
										// The cast requires the layout root to be a LinearLayout;
										// any other root type throws ClassCastException here.
										return new ActivityDetailBinding((LinearLayout) rootView, btnLive, btnRefresh, empty, list, liveBar, progress, txtLiveHint, txtTitle);
									}
								}
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}
}
