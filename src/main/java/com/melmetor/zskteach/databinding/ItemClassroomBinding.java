/*
 * Binds one classroom row. inflate builds item_classroom, and bind resolves its meta, name and
 * state text views into final fields, so a caller can fill a row without repeated id lookups. bind
 * also accepts a row view that was already inflated, as long as it contains all three ids and its
 * root is a LinearLayout.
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

public final class ItemClassroomBinding implements ViewBinding {
	@NonNull private final LinearLayout rootView;
	@NonNull public final TextView txtMeta;
	@NonNull public final TextView txtName;
	@NonNull public final TextView txtState;

	private ItemClassroomBinding(@NonNull LinearLayout rootView, @NonNull TextView txtMeta, @NonNull TextView txtName,
			@NonNull TextView txtState) {
		this.rootView = rootView;
		this.txtMeta = txtMeta;
		this.txtName = txtName;
		this.txtState = txtState;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ItemClassroomBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ItemClassroomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// With a parent and attachToParent false, the row gets the parent's layout params but is
		// not added. A RecyclerView adds item views itself, so they must not already be attached.
		View root = inflater.inflate(R.layout.item_classroom, parent, false);
		if (attachToParent) parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ItemClassroomBinding bind(@NonNull View rootView) {
		// Missing any of the three views throws, and id then names the missing one; for example, a
		// row lacking txtState reports txtState.
		int id = R.id.txtMeta;
		TextView txtMeta = ViewBindings.findChildViewById(rootView, id);
		if (txtMeta != null) {
			id = R.id.txtName;
			TextView txtName = ViewBindings.findChildViewById(rootView, id);
			if (txtName != null) {
				id = R.id.txtState;
				TextView txtState = ViewBindings.findChildViewById(rootView, id);
				if (txtState != null) {
					// The row's root must be a LinearLayout for this cast.
					return new ItemClassroomBinding((LinearLayout) rootView, txtMeta, txtName, txtState);
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}
}
