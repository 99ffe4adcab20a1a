/*
 * Provides the main screen's views as typed fields. inflate builds activity_main, and bind looks
 * up the greeting text, the logout, refresh and update buttons, the progress bar, the list and the
 * empty-state text, failing fast if any is absent. Its fields are final, so a holder stays tied to
 * the tree it was bound from; a newly inflated tree needs a new holder from bind.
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

public final class ActivityMainBinding implements ViewBinding {
	/**
	 * getRoot returns this with its LinearLayout type, so callers need no cast to use
	 * layout-specific methods.
	 */
	@NonNull private final LinearLayout rootView;
	@NonNull public final TextView btnLogout;
	@NonNull public final TextView btnRefresh;
	@NonNull public final TextView btnUpdate;
	@NonNull public final TextView empty;
	@NonNull public final RecyclerView list;
	@NonNull public final ProgressBar progress;
	@NonNull public final TextView txtHello;

	private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLogout, @NonNull TextView btnRefresh,
			@NonNull TextView btnUpdate, @NonNull TextView empty, @NonNull RecyclerView list,
			@NonNull ProgressBar progress, @NonNull TextView txtHello) {
		this.rootView = rootView;
		this.btnLogout = btnLogout;
		this.btnRefresh = btnRefresh;
		this.btnUpdate = btnUpdate;
		this.empty = empty;
		this.list = list;
		this.progress = progress;
		this.txtHello = txtHello;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
		// Shorthand for a detached root: null parent and no attaching, so the root carries no
		// layout params from a parent.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot is false so that inflate returns the new root itself. Attaching, if asked
		// for, happens on the next line and then requires a non-null parent.
		View root = inflater.inflate(R.layout.activity_main, parent, false);
		if (attachToParent) parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ActivityMainBinding bind(@NonNull View rootView) {
		// The chain checks all seven children in order. Reaching the end of the nested ifs without
		// a return means one was null, and the exception names it through id.
		int id = R.id.btnLogout;
		TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
		if (btnLogout != null) {
			id = R.id.btnRefresh;
			TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
			if (btnRefresh != null) {
				id = R.id.btnUpdate;
				TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
				if (btnUpdate != null) {
					id = R.id.empty;
					TextView empty = ViewBindings.findChildViewById(rootView, id);
					if (empty != null) {
						id = R.id.list;
						RecyclerView list = ViewBindings.findChildViewById(rootView, id);
						if (list != null) {
							id = R.id.progress;
							ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
							if (progress != null) {
								id = R.id.txtHello;
								TextView txtHello = ViewBindings.findChildViewById(rootView, id);
								if (txtHello != null) {
									// The cast assumes the activity_main root is a LinearLayout;
									// otherwise it throws ClassCastException rather than the
									// NullPointerException below.
									return new ActivityMainBinding((LinearLayout) rootView, btnLogout, btnRefresh, btnUpdate, empty, list, progress, txtHello);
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
