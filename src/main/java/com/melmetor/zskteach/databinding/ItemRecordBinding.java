/*
 * Binds one record row. inflate creates item_record, and bind finds six text views (txtDay,
 * txtTime, txtType, txtDur, txtVideo and txtFalse), then stores them with the LinearLayout root. A
 * caller fills the fields for each record. bind can also wrap a row view inflated elsewhere, as
 * long as it has all six ids.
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

public final class ItemRecordBinding implements ViewBinding {
	@NonNull private final LinearLayout rootView;
	@NonNull public final TextView txtDay;
	@NonNull public final TextView txtDur;
	@NonNull public final TextView txtFalse;
	@NonNull public final TextView txtTime;
	@NonNull public final TextView txtType;
	@NonNull public final TextView txtVideo;

	private ItemRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView txtDay, @NonNull TextView txtDur,
			@NonNull TextView txtFalse, @NonNull TextView txtTime, @NonNull TextView txtType,
			@NonNull TextView txtVideo) {
		this.rootView = rootView;
		this.txtDay = txtDay;
		this.txtDur = txtDur;
		this.txtFalse = txtFalse;
		this.txtTime = txtTime;
		this.txtType = txtType;
		this.txtVideo = txtVideo;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching so the row root is returned; with a parent, the row gets that
		// parent's layout params. If attachToParent is true, the parent must be non-null for
		// addView.
		View root = inflater.inflate(R.layout.item_record, parent, false);
		if (attachToParent) parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ItemRecordBinding bind(@NonNull View rootView) {
		// Lookups follow the order txtDay through txtVideo. The first null skips the rest, and id,
		// last set to that view's id, becomes the resource name in the exception.
		int id = R.id.txtDay;
		TextView txtDay = ViewBindings.findChildViewById(rootView, id);
		if (txtDay != null) {
			id = R.id.txtDur;
			TextView txtDur = ViewBindings.findChildViewById(rootView, id);
			if (txtDur != null) {
				id = R.id.txtFalse;
				TextView txtFalse = ViewBindings.findChildViewById(rootView, id);
				if (txtFalse != null) {
					id = R.id.txtTime;
					TextView txtTime = ViewBindings.findChildViewById(rootView, id);
					if (txtTime != null) {
						id = R.id.txtType;
						TextView txtType = ViewBindings.findChildViewById(rootView, id);
						if (txtType != null) {
							id = R.id.txtVideo;
							TextView txtVideo = ViewBindings.findChildViewById(rootView, id);
							if (txtVideo != null) {
								// bind's root must be a LinearLayout for this cast to succeed; a
								// row built on another root type throws ClassCastException.
								return new ItemRecordBinding((LinearLayout) rootView, txtDay, txtDur, txtFalse, txtTime, txtType, txtVideo);
							}
						}
					}
				}
			}
		}
		// getResourceName turns the numeric id into its resource name so the message shows which
		// view was missing.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}
}
