/*
 * Wraps the live-view screen layout. inflate builds the activity_live tree and passes its root to
 * bind, which finds the progress bar, the back text, the name text and the WebView by id and
 * stores them in final fields. The screen reaches its WebView and header views through this
 * holder, and getRoot returns the LinearLayout to set as content.
 */
package com.melmetor.zskteach.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetor.zskteach.R;

public final class ActivityLiveBinding implements ViewBinding {
	@NonNull private final LinearLayout rootView;
	@NonNull public final ProgressBar progress;
	@NonNull public final TextView txtBack;
	@NonNull public final TextView txtName;
	@NonNull public final WebView web;

	private ActivityLiveBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progress, @NonNull TextView txtBack,
			@NonNull TextView txtName, @NonNull WebView web) {
		this.rootView = rootView;
		this.progress = progress;
		this.txtBack = txtBack;
		this.txtName = txtName;
		this.web = web;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// A given parent only lends layout params here. addView attaches afterwards, so bind
		// receives the inflated root itself. Passing attachToParent true with a null parent fails
		// at addView.
		View root = inflater.inflate(R.layout.activity_live, parent, false);
		if (attachToParent) parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ActivityLiveBinding bind(@NonNull View rootView) {
		// Lookups run in field order and stop at the first miss. id still names that view for the
		// exception message, so a layout without web reports web.
		int id = R.id.progress;
		ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
		if (progress != null) {
			id = R.id.txtBack;
			TextView txtBack = ViewBindings.findChildViewById(rootView, id);
			if (txtBack != null) {
				id = R.id.txtName;
				TextView txtName = ViewBindings.findChildViewById(rootView, id);
				if (txtName != null) {
					id = R.id.web;
					WebView web = ViewBindings.findChildViewById(rootView, id);
					if (web != null) {
						// bind only succeeds when the layout root is a LinearLayout; any other
						// root fails this cast.
						return new ActivityLiveBinding((LinearLayout) rootView, progress, txtBack, txtName, web);
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}
}
