/*
 * Gives typed access to the summary panel. inflate builds view_summary, and bind resolves three
 * LinearLayout boxes (boxPeak, boxSection and boxType) and four text views (txtDur, txtFalse,
 * txtTotal and txtUpdated). Unlike the row bindings, three of the fields are LinearLayout
 * containers rather than text views. The panel root is a LinearLayout returned by getRoot, ready
 * to be placed wherever the caller needs it.
 */
package com.melmetor.zskteach.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetor.zskteach.R;

public final class ViewSummaryBinding implements ViewBinding {
	@NonNull private final LinearLayout rootView;
	/**
	 * The three box fields are typed as LinearLayout, so the layout must declare them with that
	 * type or the lookups in bind return the wrong kind of view.
	 */
	@NonNull public final LinearLayout boxPeak;
	@NonNull public final LinearLayout boxSection;
	@NonNull public final LinearLayout boxType;
	@NonNull public final TextView txtDur;
	@NonNull public final TextView txtFalse;
	@NonNull public final TextView txtTotal;
	@NonNull public final TextView txtUpdated;

	private ViewSummaryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout boxPeak,
			@NonNull LinearLayout boxSection, @NonNull LinearLayout boxType, @NonNull TextView txtDur,
			@NonNull TextView txtFalse, @NonNull TextView txtTotal, @NonNull TextView txtUpdated) {
		this.rootView = rootView;
		this.boxPeak = boxPeak;
		this.boxSection = boxSection;
		this.boxType = boxType;
		this.txtDur = txtDur;
		this.txtFalse = txtFalse;
		this.txtTotal = txtTotal;
		this.txtUpdated = txtUpdated;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ViewSummaryBinding inflate(@NonNull LayoutInflater inflater) {
		// A detached inflate with no parent. The panel root has no layout params from a container
		// until one adds it.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ViewSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot stays false, so this call returns the panel root for bind. The later
		// addView does the attaching and needs a non-null parent when attachToParent is true.
		View root = inflater.inflate(R.layout.view_summary, parent, false);
		if (attachToParent) parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ViewSummaryBinding bind(@NonNull View rootView) {
		// All seven ids must resolve. The chain stops at the first missing one, and because id
		// holds that value the message names it; for example, a layout without boxType reports
		// boxType even if the text views exist.
		int id = R.id.boxPeak;
		LinearLayout boxPeak = ViewBindings.findChildViewById(rootView, id);
		if (boxPeak != null) {
			id = R.id.boxSection;
			LinearLayout boxSection = ViewBindings.findChildViewById(rootView, id);
			if (boxSection != null) {
				id = R.id.boxType;
				LinearLayout boxType = ViewBindings.findChildViewById(rootView, id);
				if (boxType != null) {
					id = R.id.txtDur;
					TextView txtDur = ViewBindings.findChildViewById(rootView, id);
					if (txtDur != null) {
						id = R.id.txtFalse;
						TextView txtFalse = ViewBindings.findChildViewById(rootView, id);
						if (txtFalse != null) {
							id = R.id.txtTotal;
							TextView txtTotal = ViewBindings.findChildViewById(rootView, id);
							if (txtTotal != null) {
								id = R.id.txtUpdated;
								TextView txtUpdated = ViewBindings.findChildViewById(rootView, id);
								if (txtUpdated != null) {
									// The root is cast to LinearLayout, so the view_summary root
									// must be one or bind throws ClassCastException.
									return new ViewSummaryBinding((LinearLayout) rootView, boxPeak, boxSection, boxType, txtDur, txtFalse, txtTotal, txtUpdated);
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
